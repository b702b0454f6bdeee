/*
 * Forwards a received SMS to a configured HTTP endpoint as a JSON POST, with optional Basic
 * authentication. postReceivedSms hands the work to a new one-thread executor and returns at once.
 * doPost makes the blocking request and returns the HTTP status. The result is delivered to the
 * caller's OnResult on that background thread, not on the caller's thread.
 */
package com.elvitia.utilities;

import android.util.Base64;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class CallbackForwarder {

    private static final String TAG = "CallbackForwarder";
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 15000;

    /**
     * Called once per post: with a null error for 2xx, with "HTTP <code>" for other statuses, or
     * with -1 and the exception message when the request throws.
     */
    public interface OnResult {
        void onResult(int httpCode, String error);
    }

    public static void postReceivedSms(
            String callbackUrl,
            String username,
            String password,
            String phoneNumber,
            String message,
            OnResult onResult
    ) {
        // A new executor is made for every call, so several SMS forwarded close together are
        // posted in parallel rather than queued one behind another.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            try {
                int code = doPost(callbackUrl, username, password, phoneNumber, message);
                // Example: a 204 reply gives (204, null), and a 500 reply gives (500, "HTTP 500").
                if (onResult != null)
                    onResult.onResult(code, code >= 200 && code < 300 ? null : "HTTP " + code);
            } catch (Exception e) {
                Log.w(TAG, "Callback POST failed", e);
                if (onResult != null)
                    onResult.onResult(-1, e.getMessage());
            }
        });
        // The thread ends once this SMS is posted.
        executorService.shutdown();
    }

    static int doPost(
            String callbackUrl,
            String username,
            String password,
            String phoneNumber,
            String message
    ) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(callbackUrl).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        connection.setDoOutput(true);
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);

        // Sends the Authorization header only when a username is present. A null password becomes
        // empty, so user "u" with a null password encodes "u:". NO_WRAP keeps the base64 on one
        // line, as a line break inside a header value would break the header.
        if (username != null && !username.isEmpty()) {
            String pass = password != null ? password : "";
            String credentials = username + ":" + pass;
            String encoded = Base64.encodeToString(
                    credentials.getBytes(StandardCharsets.UTF_8),
                    Base64.NO_WRAP
            );
            connection.setRequestProperty("Authorization", "Basic " + encoded);
            Log.d(TAG, "Using Basic auth for callback POST");
        }

        // Both JSON fields are always present; a null phone number or message is sent as an empty
        // string.
        JSONObject body = new JSONObject();
        body.put("phoneNumber", phoneNumber != null ? phoneNumber : "");
        body.put("message", message != null ? message : "");
        String bodyStr = body.toString();
        byte[] bodyBytes = bodyStr.getBytes(StandardCharsets.UTF_8);
        // Content-Length must count UTF-8 bytes, not characters; for example, "é" is one char but
        // two bytes.
        connection.setFixedLengthStreamingMode(bodyBytes.length);

        Log.d(TAG, "POST " + callbackUrl + " body=" + bodyStr);

        try (OutputStream os = connection.getOutputStream()) {
            os.write(bodyBytes);
        }

        // Blocks until the status line arrives. A connect or read timeout of 15 s throws instead,
        // and postReceivedSms reports that as -1.
        int code = connection.getResponseCode();
        connection.disconnect();
        return code;
    }
}
