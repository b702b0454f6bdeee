package com.elvitia.utilities;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Shows and hides a screen's progress dialog, skipping a missing dialog or a closing window.
 */
public final class ProgressDialogHelper {

    private ProgressDialogHelper() {
    }

    public static void show(Activity activity, ProgressDialog progressDialog) {
        if (progressDialog == null || activity.isFinishing() || progressDialog.isShowing()) return;
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
    }

    public static void hide(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
