/*
 * Forwards each incoming text to an HTTP callback. The parts of a possibly multipart SMS are
 * joined into one body on the broadcast's thread. The settings reads and the post then run on the
 * app's background executor. The post's outcome is logged with the sender and shown as a toast on
 * the main thread, flagged as an error when it failed.
 */
package com.elvitia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.widget.Toast;

import com.elvitia.AppComponent;
import com.elvitia.R;
import com.elvitia.enums.AppSettingEnum;
import com.elvitia.models.AppSetting;
import com.elvitia.services.LogService;
import com.elvitia.utilities.CallbackForwarder;
import com.elvitia.utilities.UIUtility;

/**
 * Forwards each received SMS (sender and the joined body of its parts) to the callback URL set in
 * Settings, with the callback user and password. Nothing is posted while no URL is set.
 */
public class SMSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        // A broadcast without parts has nothing to forward, and parts[0] below needs at least one.
        if (parts == null || parts.length == 0) return;
        StringBuilder body = new StringBuilder();
        for (SmsMessage part : parts) {
            body.append(part.getMessageBody());
        }
        // The sender is taken from the first part only.
        String sender = parts[0].getOriginatingAddress();
        // The application context is kept for the background work and the later toast, which run
        // after this call returns.
        Context appContext = context.getApplicationContext();
        AppComponent component = AppComponent.from(appContext);
        // Database reads and the network post go to the background executor, off the thread
        // onReceive runs on.
        component.appExecutor().runOnBackground(() -> {
            String callbackUrl = valueOf(component.appSettingDao().getAppSetting(AppSettingEnum.SEND_SMS_URL));
            // A missing or blank URL stops here, before the credentials are read; a URL with
            // spaces around it is trimmed for the post.
            if (callbackUrl == null || callbackUrl.trim().isEmpty()) return;
            String username = valueOf(component.appSettingDao().getAppSetting(AppSettingEnum.CALLBACK_AUTH_USERNAME));
            String password = valueOf(component.appSettingDao().getAppSetting(AppSettingEnum.CALLBACK_AUTH_PASSWORD));
            LogService logService = component.logService();
            CallbackForwarder.postReceivedSms(callbackUrl.trim(), username, password, sender, body.toString(), (httpCode, error) -> {
                String text = error == null
                        ? appContext.getString(R.string.callback_sent_toast)
                        : appContext.getString(R.string.callback_failed_toast, error);
                logService.insertLog(text + " (" + sender + ")");
                // Posting to the main looper shows the toast from the main thread, whichever
                // thread ran this callback.
                new Handler(Looper.getMainLooper()).post(() ->
                        UIUtility.showMessage(appContext, text, Toast.LENGTH_SHORT, error != null));
            });
        });
    }

    /**
     * A missing setting row maps to null, which the URL check treats as unset.
     */
    private static String valueOf(AppSetting appSetting) {
        return appSetting == null ? null : appSetting.getValue();
    }
}
