/*
 * Sends one text through the default SmsManager and blocks the caller until the sent receiver
 * releases its latch, then, if reports are on, waits a bounded time for a delivery report. The
 * delivery-report setting is read first on a background thread. Receivers are registered for the
 * sent and delivered actions; each gets a CountDownLatch and an AtomicReference that sendSMS reads
 * after waiting. The result map holds "status" ("200" or "500") and "message", plus a nested
 * "deliveryReport" map when reports are enabled.
 */
package com.elvitia.services;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;

import com.elvitia.dao.AppSettingDao;
import com.elvitia.enums.AppSettingEnum;
import com.elvitia.models.AppSetting;
import com.elvitia.models.SMSStatus;
import com.elvitia.receivers.DeliveryReportReceiver;
import com.elvitia.receivers.SentSMSStatusReceiver;
import com.elvitia.utilities.AppExecutor;
import com.elvitia.utilities.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class SendSMSService {

    // A report that has not come by then (the recipient's phone is off) counts as not delivered.
    private static final long DELIVERY_REPORT_TIMEOUT_SECONDS = 10;

    /**
     * Set only when delivery reports are on and cleared in finally, so it is non-null only during
     * a send.
     */
    private DeliveryReportReceiver deliveryReportReceiver;
    /**
     * Kept across calls and overwritten only when the setting has a non-empty value, so a missing
     * setting leaves the value read last time.
     */
    private Boolean isDeliveryReportEnabled = false;
    private final AppSettingDao appSettingsDao;
    private final Context context;
    private final AppExecutor appExecutor;

    public SendSMSService(Context context, AppSettingDao appSettingsDao, AppExecutor appExecutor) {
        this.context = context;
        this.appSettingsDao = appSettingsDao;
        this.appExecutor = appExecutor;
    }

    public Map<String, Object> sendSMS(String phone, String message) {

        final Map<String, Object> result = new HashMap<>();

        // Current Thread sync things
        CountDownLatch latch = new CountDownLatch(1);
        // Passed with latch to SentSMSStatusReceiver; read only after latch opens.
        AtomicReference<SMSStatus> sentStatusRef = new AtomicReference<>();

        CountDownLatch deliverLatch = new CountDownLatch(1);
        AtomicReference<SMSStatus> deliveredStatusRef = new AtomicReference<>();



        // check delivery report from app settings
        CountDownLatch bgLatch = new CountDownLatch(1);
        // The settings read runs off the calling thread while the caller waits on bgLatch;
        // countDown in finally keeps the wait from hanging if the read throws.
        appExecutor.runOnBackground(() -> {
            try {
                AppSetting appSetting = appSettingsDao.getAppSetting(AppSettingEnum.SMS_DELIVERY_REPORT);
                if (appSetting != null && appSetting.getValue() != null && !appSetting.getValue().isEmpty()) {
                    isDeliveryReportEnabled = Boolean.parseBoolean(appSetting.getValue());
                }
            } finally {
                bgLatch.countDown();
            }
        });
        try {
            bgLatch.await();
        } catch (InterruptedException e) {
            // If interrupted, the flag is restored and the send goes on using the last known
            // setting.
            Thread.currentThread().interrupt();
        }

        int flags = PendingIntent.FLAG_IMMUTABLE
                | PendingIntent.FLAG_UPDATE_CURRENT;


        // Both use request code 0 but differ by action, so they stay two separate PendingIntents
        // that FLAG_UPDATE_CURRENT reuses on later calls.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent(Util.SMS_SENT), flags);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent(Util.SMS_DELIVERED), flags);

        SentSMSStatusReceiver sentSMSStatusReceiver = new SentSMSStatusReceiver(latch, sentStatusRef);

        // register receivers
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(sentSMSStatusReceiver, new IntentFilter(Util.SMS_SENT), Context.RECEIVER_EXPORTED);
            // The delivery receiver is registered only when reports are enabled, which is also the
            // only case where deliverLatch is awaited.
            if (isDeliveryReportEnabled) {
                // deliveryReportReceiver set only if delivery report enabled
                deliveryReportReceiver = new DeliveryReportReceiver(deliverLatch, deliveredStatusRef);
                context.registerReceiver(deliveryReportReceiver, new IntentFilter(Util.SMS_DELIVERED), Context.RECEIVER_EXPORTED);
            }
        }


        // send sms
        SmsManager smsManager = SmsManager.getDefault();

        // Splits text too long for one SMS; every part gets the same sent and delivered
        // PendingIntent, e.g. 3 parts give two lists of 3 identical entries.
        ArrayList<String> parts = smsManager.divideMessage(message);

        ArrayList<PendingIntent> sentIntents = new ArrayList<>();
        ArrayList<PendingIntent> deliveredIntents = new ArrayList<>();
        for (int i = 0; i < parts.size(); i++) {
            sentIntents.add(sentPI);
            deliveredIntents.add(deliveredPI);
        }

        try {

            // send an sms with the message and phone number
            smsManager.sendMultipartTextMessage(phone, null, parts, sentIntents, deliveredIntents);

            // To wait until receive response...
            latch.await();

            // The await above has no timeout. An interruption throws into the catch below, which
            // reports "500".
            SMSStatus status = sentStatusRef.get();
            if (status.getStatus()) {
                result.put("status", "200");
            } else {
                result.put("status", "500");
            }
            result.put("message", status.getMessage());

            // wait for delivery report if enabled
            if (isDeliveryReportEnabled) {
                // The return value is ignored. On timeout deliveredStatusRef is still null, and
                // the null checks below turn that into status "500" with message "".
                deliverLatch.await(DELIVERY_REPORT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                Map<String, Object> deliveryReportMap = new HashMap<>();
                SMSStatus deliverStatus = deliveredStatusRef.get();

                String deliveryReportStatus = deliverStatus != null && deliverStatus.getStatus() ? "200" : "500";
                deliveryReportMap.put("status", deliveryReportStatus);
                String deliveryReportMessage = deliverStatus != null && deliverStatus.getMessage() != null ? deliverStatus.getMessage() : "";
                deliveryReportMap.put("message", deliveryReportMessage);

                result.put("deliveryReport", deliveryReportMap);
            }

        } catch (Exception e) {
            // Any exception while sending or waiting replaces status and message with "500" and
            // the exception text.
            result.put("status", "500");
            result.put("message", "Exception: " + e.getMessage());
        } finally {
            // unregister receivers with null check
            context.unregisterReceiver(sentSMSStatusReceiver);
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is swallowed. The field is then cleared so the next call starts without an old
            // receiver.
            if (deliveryReportReceiver != null) {
                try {
                    context.unregisterReceiver(deliveryReportReceiver);
                } catch (IllegalArgumentException ignored) {
                }
                deliveryReportReceiver = null;
            }
        }


        return result;
    }


}
