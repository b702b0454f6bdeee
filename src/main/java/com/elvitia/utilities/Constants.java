/*
 * Holds app-wide preference keys and values, along with small helpers for navigation and dialogs.
 * The string keys name entries that SharedPreferenceHelper and AnalyticsHelper read and write. The
 * dialog helpers inflate R.layout.dialog_message into an AlertDialog with a transparent window.
 * showErrorMessage and showCustomDialog go through showMessageDialog and do nothing for a context
 * that is not an Activity. showSubscriptionDialog builds its own two-button variant, which opens a
 * web URL.
 */
package com.elvitia.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvitia.R;

public class Constants {
    public static final String BASE_URL = "https://smsgateway.example/";

    public static final String KEY_PROFILE_DATA = "key_profile_data";
    public static final String KEY_PROFILE_DATA_TIMESTAMP = "key_profile_data_timestamp";
    /**
     * The product is computed in int arithmetic and then widened to long: 12*60*60*1000 =
     * 43,200,000, which fits, but a duration of about 25 days or more would overflow unless one
     * factor is made long. SharedPreferenceHelper.isSessionValid compares against this value.
     */
    public static final long SESSION_DURATION_MS = 12 * 60 * 60 * 1000; // 12 hours in ms
    public static final String KEY_IS_SERVER_STARTED = "is_server_started";
    public static final String KEY_PRIVACY_CONSENT_ACCEPTED = "privacy_consent_accepted_v1";
    public static final String KEY_ANALYTICS_CONSENT_ENABLED = "analytics_consent_enabled_v1";

    /**
     * NEW_TASK together with CLEAR_TASK removes every activity already in the task, so Back cannot
     * return to them. finish() also closes the caller when it is an Activity, and NEW_TASK lets a
     * non-Activity context start the screen.
     */
    public static void startNewActivityAndClearStack(Context context, Class<?> next) {
        Intent intent = new Intent(context, next);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Adds no flags, so the new screen stacks on top of the caller and the caller stays open.
     * Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context, so pass
     * an Activity here.
     */
    public static void startNewActivity(Context context, Class<?> next) {
        Intent intent = new Intent(context, next);
        context.startActivity(intent);
    }

    /**
     * Shows only the Close button, because no negative listener is passed. For a non-Activity
     * context nothing is shown and the message is lost.
     */
    public static void showErrorMessage(Context context, String message) {
        if (context instanceof Activity) {
            showMessageDialog(context, "Error", message, "Close",
                    (dialog, which) -> dialog.dismiss(), null);
        }
    }

    /**
     * Shows OK and a second button that only dismisses. onPositiveClick runs before the dialog is
     * dismissed.
     */
    public static void showCustomDialog(
            Context context,
            String title,
            String message,
            DialogInterface.OnClickListener onPositiveClick
    ) {
        if (context instanceof Activity) {
            showMessageDialog(
                    context,
                    title,
                    message,
                    "OK",
                    onPositiveClick,
                    (dialog, which) -> dialog.dismiss());
        }
    }

    /**
     * cancelButton is made visible and wired only when onNegativeClick is given; otherwise it
     * keeps the visibility set in the layout. Both listeners receive which = 0, so one shared
     * listener cannot tell the buttons apart.
     */
    private static void showMessageDialog(
            Context context,
            String title,
            String message,
            String positiveText,
            DialogInterface.OnClickListener onPositiveClick,
            DialogInterface.OnClickListener onNegativeClick
    ) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_message, null);

        TextView titleView = view.findViewById(R.id.dialog_message_title);
        TextView textView = view.findViewById(R.id.dialog_message_text);
        Button okButton = view.findViewById(R.id.dialog_message_ok);
        Button cancelButton = view.findViewById(R.id.dialog_message_cancel);

        titleView.setText(title);
        textView.setText(message);
        okButton.setText(positiveText);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(true)
                .create();

        // With a transparent window background, only what the inflated layout draws is visible
        // around the content.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The dialog is always dismissed after the listener runs, so listeners do not need to
        // dismiss it themselves.
        okButton.setOnClickListener(v -> {
            if (onPositiveClick != null) {
                onPositiveClick.onClick(dialog, 0);
            }
            dialog.dismiss();
        });

        if (onNegativeClick != null) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(v -> {
                onNegativeClick.onClick(dialog, 0);
                dialog.dismiss();
            });
        }

        dialog.show();
    }

    /**
     * Returns early for a non-Activity context or a finishing Activity, so no dialog window is
     * attached to a closing screen.
     */
    public static void showSubscriptionDialog(Context context, String message, String subscriptionUrl) {
        if (!(context instanceof Activity))
            return;
        if (((Activity) context).isFinishing())
            return;

        // Example: the message "Plan expired" becomes "Plan expired", a blank line, and then the
        // subscription_required_message text.
        String fullMessage = message + "\n\n" + context.getString(R.string.subscription_required_message);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_message, null);

        TextView titleView = view.findViewById(R.id.dialog_message_title);
        TextView textView = view.findViewById(R.id.dialog_message_text);
        Button okButton = view.findViewById(R.id.dialog_message_ok);
        Button cancelButton = view.findViewById(R.id.dialog_message_cancel);

        titleView.setText(context.getString(R.string.subscription_required_title));
        textView.setText(fullMessage);
        okButton.setText(context.getString(R.string.subscription_required_button));
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(android.R.string.cancel);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(true)
                .create();
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        okButton.setOnClickListener(v -> {
            // Opens the server-supplied URL with ACTION_VIEW, so another app that handles the
            // link, such as a browser, shows it.
            Intent openSubscriptionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(subscriptionUrl));
            context.startActivity(openSubscriptionIntent);
            dialog.dismiss();
        });
        cancelButton.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }
}
