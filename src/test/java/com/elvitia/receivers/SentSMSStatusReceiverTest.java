/*
 * Checks SentSMSStatusReceiver.statusFor, which turns a sent-result code into an SMSStatus.
 * RESULT_OK gives a success status, and each listed SmsManager error code gives a failure with its
 * own message.
 */
package com.elvitia.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.telephony.SmsManager;

import com.elvitia.models.SMSStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The radio's result codes as the gateway reports them. */
@RunWith(RobolectricTestRunner.class)
public class SentSMSStatusReceiverTest {

    @Test
    public void eachResultCodeHasItsStatus() {
        assertTrue(SentSMSStatusReceiver.statusFor(Activity.RESULT_OK).getStatus());
        // The last code has no text of its own, so the expected message is a generic one naming
        // the numeric code.
        Object[][] failures = {
                {SmsManager.RESULT_ERROR_GENERIC_FAILURE, "Generic failure"},
                {SmsManager.RESULT_ERROR_NO_SERVICE, "No service"},
                {SmsManager.RESULT_ERROR_NULL_PDU, "Null PDU"},
                {SmsManager.RESULT_ERROR_RADIO_OFF, "Radio off"},
                {SmsManager.RESULT_ERROR_LIMIT_EXCEEDED, "SMS not sent, error code 5"},
        };
        for (Object[] failure : failures) {
            SMSStatus status = SentSMSStatusReceiver.statusFor((Integer) failure[0]);
            assertFalse(status.getStatus());
            assertEquals(failure[1], status.getMessage());
        }
    }
}
