/*
 * Draws each log entry as a numbered row with its timestamp and message, inflating a row only when
 * no recycled one is given.
 */
package com.elvitia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elvitia.R;
import com.elvitia.models.Log;

import java.util.List;

/**
 * Log rows: position number, date and message.
 */
public class LogAdapter extends ArrayAdapter<Log> {

    public LogAdapter(Context context, List<Log> logs) {
        super(context, R.layout.list_item_log, logs);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Reusing convertView avoids an inflate per row; every text view is then overwritten.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.list_item_log, parent, false);
        // The number is the list position plus one, not the database id, so it stays 1, 2, 3 after
        // deletes.
        Log log = getItem(position);
        ((TextView) row.findViewById(R.id.log_index)).setText(String.valueOf(position + 1));
        ((TextView) row.findViewById(R.id.log_date)).setText(log.getTimestamp());
        ((TextView) row.findViewById(R.id.log_message)).setText(log.getMessage());
        return row;
    }
}
