/*
 * Turns one delivery report broadcast into an SMSStatus. The result code picks delivered or not
 * delivered, the status goes into the reference it shares with the sender, and the latch is then
 * counted down so the thread awaiting it wakes and reads that status.
 */
package com.elvitia.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvitia.models.SMSStatus;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Receives the delivery report for one SMS, stores it as an SMSStatus and releases the waiting
 * request.
 */
public class DeliveryReportReceiver extends BroadcastReceiver {
    private final CountDownLatch latch;
    private final AtomicReference<SMSStatus> statusRef;

    public DeliveryReportReceiver(CountDownLatch latch, AtomicReference<SMSStatus> statusRef) {
        this.latch = latch;
        this.statusRef = statusRef;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (getResultCode() == Activity.RESULT_OK) {
            statusRef.set(new SMSStatus(true, "SMS delivered"));
        } else {
            statusRef.set(new SMSStatus(false, "SMS not delivered"));
        }
        // Counted down only after the set, so the thread released by await already sees the stored
        // status.
        latch.countDown();
    }
}
