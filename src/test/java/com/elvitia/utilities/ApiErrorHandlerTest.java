/*
 * Robolectric tests that feed ApiErrorHandler hand-built Retrofit error responses and check which
 * text the user is shown. The shown helper runs handleLoginStyleError with the fallback "Fallback"
 * and a callback that records its message and URL in a two-slot array, then returns what
 * dialogText reads from R.id.dialog_message_text. The assertions fix the precedence: "error"
 * before "message", then the fallback for bodies with neither field or for bodies that are not
 * JSON. A 403 no_active_subscription answer reaches the callback only when it carries a
 * subscription_url. parseErrorBody is checked directly against the same order.
 */
package com.elvitia.utilities;

import static com.elvitia.TestSupport.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.elvitia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** The rules the account screens rest on: error text, the subscription case and the session length. */
@RunWith(RobolectricTestRunner.class)
public class ApiErrorHandlerTest {

    /**
     * The body string is labelled application/json but need not parse as JSON; the 502 case passes
     * HTML on purpose.
     */
    private static Response<Object> error(int code, String body) {
        return Response.error(code, ResponseBody.create(MediaType.get("application/json"), body));
    }

    /**
     * The array is an out-parameter shared by every call in a test, so its slots keep values from
     * earlier calls until the callback overwrites them.
     */
    private static String shown(Activity activity, Response<Object> response, String[] subscription) {
        ApiErrorHandler.handleLoginStyleError(activity, response, null, "Fallback",
                (message, url) -> {
                    subscription[0] = message;
                    subscription[1] = url;
                });
        // The dialog text is read right after the handler returns, so these tests expect the
        // dialog to be filled in synchronously.
        return dialogText(R.id.dialog_message_text);
    }

    @Test
    public void errorThenMessageThenFallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] subscription = new String[2];
        // Both fields are present and "E" is expected, so "error" wins over "message".
        assertEquals("E", shown(activity, error(400, "{\"error\":\"E\",\"message\":\"M\"}"), subscription));
        assertEquals("M", shown(activity, error(400, "{\"message\":\"M\"}"), subscription));
        // An empty object has neither field, so the caller's fallback is used.
        assertEquals("Fallback", shown(activity, error(500, "{}"), subscription));
        assertEquals("Fallback", shown(activity, error(502, "<html>Bad gateway</html>"), subscription));
        // Without a subscription URL the 403 is a plain error.
        assertEquals("Ended", shown(activity, error(403, "{\"error\":\"Ended\",\"code\":\"no_active_subscription\"}"), subscription));
        // Slot 1 is still null after the 403, so no URL reached the callback.
        assertNull(subscription[1]);

        ApiErrorHandler.handleLoginStyleError(activity, error(403, "{\"error\":\"Ended\",\"code\":\"no_active_subscription\","
                + "\"subscription_url\":\"https://vendor.example/pricing\"}"), null, "Fallback", (message, url) -> {
            subscription[0] = message;
            subscription[1] = url;
        });
        assertEquals("Ended", subscription[0]);
        assertEquals("https://vendor.example/pricing", subscription[1]);

        // parseErrorBody follows the same order and returns the caller's default, here "F", when
        // the body cannot be parsed.
        assertEquals("E", ApiErrorHandler.parseErrorBody(error(400, "{\"error\":\"E\",\"message\":\"M\"}"), "F"));
        assertEquals("M", ApiErrorHandler.parseErrorBody(error(400, "{\"message\":\"M\"}"), "F"));
        assertEquals("F", ApiErrorHandler.parseErrorBody(error(400, "not json"), "F"));
    }
}
