/*
 * Logs Firebase Analytics events only while a consent flag is on. The flag is read from
 * app-private SharedPreferences named PREFS_NAME and defaults to false, so events are dropped
 * until the flag is stored as true.
 */
package com.elvitia.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsHelper {
    public static final String PREFS_NAME = "gsmmodem_shared_prefs";

    private AnalyticsHelper() {
    }

    /**
     * Uses the application context, so the preferences lookup holds no reference to an Activity.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isAnalyticsEnabled(Context context) {
        return prefs(context).getBoolean(Constants.KEY_ANALYTICS_CONSENT_ENABLED, false);
    }

    /**
     * Returns without logging when consent is off or the event name is null or empty; a null
     * bundle is replaced by an empty one.
     */
    public static void logEvent(Context context, String eventName, Bundle data) {
        if (!isAnalyticsEnabled(context) || eventName == null || eventName.isEmpty())
            return;
        FirebaseAnalytics.getInstance(context.getApplicationContext())
                .logEvent(eventName, data == null ? new Bundle() : data);
    }
}
