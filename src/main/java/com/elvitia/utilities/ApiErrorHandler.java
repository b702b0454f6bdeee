/*
 * Turns a failed Retrofit response into a message for the user. parseErrorBody reads the error
 * body as JSON and returns its "error" field, else its "message" field, else the caller's
 * fallback. handleLoginStyleError does the same lookup and shows the result through
 * Constants.showErrorMessage. Before that it hands a 403 with code no_active_subscription and a
 * non-empty subscription URL to the caller's SubscriptionDialogHandler. A read or parse failure in
 * either method ends in the fallback.
 */
package com.elvitia.utilities;

import android.app.Activity;

import com.elvitia.services.LogService;

import java.net.HttpURLConnection;

import org.json.JSONObject;

import retrofit2.Response;

public final class ApiErrorHandler {
    private static final String KEY_ERROR = "error";
    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_SUBSCRIPTION_URL = "subscription_url";
    private static final String CODE_NO_ACTIVE_SUBSCRIPTION = "no_active_subscription";

    private ApiErrorHandler() {
    }

    /**
     * Supplied by the screen to present a subscription prompt; when it is null, the subscription
     * case falls through to the plain error message.
     */
    public interface SubscriptionDialogHandler {
        void showSubscriptionDialog(String message, String subscriptionUrl);
    }

    /**
     * Example: the body {"error":"","message":"Bad password"} returns "Bad password", and a body
     * that is not JSON throws inside the try and returns fallback. string() consumes the error
     * body, so pass a given response to only one of these two methods.
     */
    public static String parseErrorBody(Response<?> response, String fallback) {
        if (response == null || response.errorBody() == null)
            return fallback;
        try {
            String raw = response.errorBody().string();
            JSONObject errorJson = new JSONObject(raw);
            String error = errorJson.optString(KEY_ERROR, "");
            if (!error.isEmpty())
                return error;
            return errorJson.optString(KEY_MESSAGE, fallback);
        } catch (Exception ignored) {
        }
        return fallback;
    }

    public static void handleLoginStyleError(
            Activity activity,
            Response<?> response,
            LogService logService,
            String fallbackMessage,
            SubscriptionDialogHandler subscriptionDialogHandler) {
        // Shows nothing for a missing or finishing activity, so a response that arrives after the
        // screen has closed is dropped without notice.
        if (activity == null || activity.isFinishing())
            return;

        if (response == null || response.errorBody() == null) {
            Constants.showErrorMessage(activity, fallbackMessage);
            return;
        }

        try {
            String raw = response.errorBody().string();
            JSONObject errorJson = new JSONObject(raw);
            String error = errorJson.optString(KEY_ERROR, "");
            String code = errorJson.optString(KEY_CODE, "");
            String subscriptionUrl = errorJson.optString(KEY_SUBSCRIPTION_URL, "");

            // All four conditions must hold; a 403 with code no_active_subscription but an empty
            // subscription_url falls through and shows the "error" text as an ordinary error.
            if (response.code() == HttpURLConnection.HTTP_FORBIDDEN
                    && CODE_NO_ACTIVE_SUBSCRIPTION.equals(code)
                    && !subscriptionUrl.isEmpty()
                    && subscriptionDialogHandler != null) {
                subscriptionDialogHandler.showSubscriptionDialog(error, subscriptionUrl);
                return;
            }
            if (!error.isEmpty()) {
                Constants.showErrorMessage(activity, error);
                return;
            }
            String message = errorJson.optString(KEY_MESSAGE, fallbackMessage);
            Constants.showErrorMessage(activity, message);
        } catch (Exception e) {
            if (logService != null)
                logService.insertLog(e.getMessage());
            Constants.showErrorMessage(activity, fallbackMessage);
        }
    }
}
