/*
 * Turns the radio's sent report for one SMS into an SMSStatus. statusFor maps the broadcast's
 * result code to a success flag and a message. onReceive stores that status in the reference it
 * shares with the waiting sender and then counts down the latch that sender awaits.
 */
package com.elvitia.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.elvitia.models.SMSStatus;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Receives the radio's sent report for one SMS, stores it as an SMSStatus and releases the waiting
 * request.
 */
public class SentSMSStatusReceiver extends BroadcastReceiver {
    private final CountDownLatch latch;
    private final AtomicReference<SMSStatus> statusRef;

    public SentSMSStatusReceiver(CountDownLatch latch, AtomicReference<SMSStatus> statusRef) {
        this.latch = latch;
        this.statusRef = statusRef;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The status is stored before the count down, so the thread released by the latch reads
        // it.
        statusRef.set(statusFor(getResultCode()));
        latch.countDown();
    }

    /**
     * Only Activity.RESULT_OK counts as sent; any code not listed, say 7, gives "SMS not sent,
     * error code 7".
     */
    static SMSStatus statusFor(int resultCode) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                return new SMSStatus(true, "SMS sent successfully");
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                return new SMSStatus(false, "Generic failure");
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                return new SMSStatus(false, "No service");
            case SmsManager.RESULT_ERROR_NULL_PDU:
                return new SMSStatus(false, "Null PDU");
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                return new SMSStatus(false, "Radio off");
            default:
                return new SMSStatus(false, "SMS not sent, error code " + resultCode);
        }
    }
}
