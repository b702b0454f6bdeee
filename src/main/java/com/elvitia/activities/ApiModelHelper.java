/*
 * Each method forwards its arguments unchanged to a single framework call and returns that call's
 * result. The class does no version check itself, so callers must guard each call by SDK level, as
 * MainActivity does with SDK_INT >= O before calling startForegroundService.
 */
package com.elvitia.activities;

import android.app.NotificationChannel;
import android.content.ComponentName;
import android.content.Intent;

import com.elvitia.services.SmsServerForegroundService;

/**
 * Wrappers for framework calls that exist only on newer API levels.
 */
public final class ApiModelHelper {
    /**
     * The private constructor keeps the class static-only.
     */
    private ApiModelHelper() {}

    public static NotificationChannel createNotificationChannel(
            String channelId, CharSequence channelName, int importance) {
        return new NotificationChannel(channelId, channelName, importance);
    }

    public static ComponentName startForegroundService(
            MainActivity context,
            Intent intent) {
        return context.startForegroundService(intent);
    }

    public static Object getSystemServiceByClass(
            SmsServerForegroundService context,
            Class<?> serviceClass) {
        return context.getSystemService(serviceClass);
    }

    public static void noOp() {}

    public static void stopForegroundWithFlags(
            SmsServerForegroundService service,
            int flags) {
        service.stopForeground(flags);
    }
}
