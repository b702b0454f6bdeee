/*
 * Draws each API user as a numbered row with the name and an enabled box, reusing recycled rows
 * when Android passes one in.
 */
package com.elvitia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elvitia.R;
import com.elvitia.models.User;

import java.util.ArrayList;

/**
 * API user rows: position number, name and the enabled box (shown, not edited here).
 */
public class CustomUserListAdapter extends ArrayAdapter<User> {

    public CustomUserListAdapter(Context context, ArrayList<User> users) {
        super(context, R.layout.custom_users_list, users);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused, and every field is reset below so old values never linger.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.custom_users_list, parent, false);
        // The index shown is position + 1, so the first user displays as 1.
        User user = getItem(position);
        ((TextView) row.findViewById(R.id.tvIndex)).setText(String.valueOf(position + 1));
        ((TextView) row.findViewById(R.id.userName)).setText(user.getName());
        ((CheckBox) row.findViewById(R.id.isCheckedUser)).setChecked(user.getChecked());
        // The box reflects the stored flag only; no listener is attached here.
        return row;
    }
}
