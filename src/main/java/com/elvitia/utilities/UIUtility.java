/*
 * Shows custom-styled toasts and a yes/no confirmation dialog. The toast helpers inflate
 * R.layout.custom_toast, colour the text with colorAccent for errors, and differ only in how long
 * the toast stays. showConfirmationDialog inflates R.layout.dialog_confirm into an AlertDialog
 * with a transparent window. For either button it runs the matching Runnable and then dismisses.
 */
package com.elvitia.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elvitia.R;

public class UIUtility {

    /**
     * duration is passed straight to Toast, so use Toast.LENGTH_SHORT or LENGTH_LONG, as the two
     * wrappers do. Non-error text keeps the colour set in the layout.
     */
    public static void showMessage(Context context, String message, int duration, boolean isError) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_toast, null);

        TextView text = layout.findViewById(R.id.toast_message);
        if (isError)
            text.setTextColor(context.getResources().getColor(R.color.colorAccent));
        text.setText(message);

        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(layout);

        toast.show();
    }

    public static void showShort(Context context, String message, boolean isError) {
        showMessage(context, message, Toast.LENGTH_SHORT, isError);
    }

    public static void showLong(Context context, String message, boolean isError) {
        showMessage(context, message, Toast.LENGTH_LONG, isError);
    }

    /**
     * Either Runnable may be null. Because the dialog is cancelable, Back or a tap outside closes
     * it without running onCancelled; only the No button runs that Runnable.
     */
    public static void showConfirmationDialog(
            Context context,
            String title,
            String message,
            Runnable onConfirmed,
            Runnable onCancelled
    ) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_confirm, null);

        TextView titleView = layout.findViewById(R.id.dialog_confirm_title);
        TextView messageView = layout.findViewById(R.id.dialog_confirm_message);
        Button yesButton = layout.findViewById(R.id.dialog_confirm_yes);
        Button noButton = layout.findViewById(R.id.dialog_confirm_no);

        titleView.setText(title);
        messageView.setText(message);

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setCancelable(true)
                .create();

        // The transparent window leaves only the layout's own background visible.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        yesButton.setOnClickListener(v -> {
            if (onConfirmed != null) {
                onConfirmed.run();
            }
            alertDialog.dismiss();
        });

        noButton.setOnClickListener(v -> {
            if (onCancelled != null) {
                onCancelled.run();
            }
            alertDialog.dismiss();
        });

        alertDialog.show();
    }
}
