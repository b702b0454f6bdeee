/*
 * Serves a small HTTP API on the given port, choosing a handler from the request path after any
 * query string is removed: the home page, a 404 page, or the send-SMS endpoint. For /api/send-sms,
 * serve first checks the Authorization header against the user table through authValidate. Then,
 * while holding a lock on this server, validateParameters reads the JSON body through
 * parseJsonBody into the shared phone and message fields, and SendSMSService sends them. Each
 * check returns null on success or a finished error response, and serve returns the first error it
 * gets.
 */
package com.elvitia.servers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.elvitia.dao.AppSettingDao;
import com.elvitia.dao.UserDao;
import com.elvitia.models.User;
import com.elvitia.services.LogService;
import com.elvitia.services.SendSMSService;
import com.elvitia.utilities.AppExecutor;
import com.elvitia.utilities.Util;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpServer extends NanoHTTPD {

    /**
     * Compared case-insensitively in serve, so "/API/Send-SMS" also matches.
     */
    private static final String API_SEND_SMS = "/api/send-sms";
    private final Context context;
    private final UserDao userDao;
    private final LogService logService;
    // Object of SendSMSService
    private final SendSMSService sendSMSService;
    Intent intent;
    // response to send to the client
    Map<String, Object> response = new HashMap<>();
    // phone and message variables
    private String phone;
    /**
     * Set by validateParameters and read right after in serve, both inside synchronized(this), so
     * another request cannot overwrite them before the send.
     */
    private String message;

    /**
     * One SendSMSService is built here and reused for every request; appSettingDao and appExecutor
     * are only passed on to it.
     */
    public HttpServer(Context context, final int port, UserDao userDao, LogService logService, AppSettingDao appSettingDao, AppExecutor appExecutor) {
        super(port);

        this.context = context;
        this.userDao = userDao;
        this.logService = logService;

        this.intent = new Intent();
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        this.sendSMSService = new SendSMSService(context, appSettingDao, appExecutor);

    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        // กำจัด query string คลาคอกเวลาเรียก url จะได้แบบสะอาด
        int qIndex = uri.indexOf('?');
        // Example: "/api/send-sms?x=1" has '?' at index 13, giving path "/api/send-sms"; a URI
        // without '?' is used as is.
        String path = qIndex >= 0 ? uri.substring(0, qIndex) : uri;

        Log.v("GSM Modem: ", "url: " + uri);

        // api/send-sms
        if (API_SEND_SMS.equalsIgnoreCase(path)) {
            // Auth Validation
            Response authError = authValidate(session);
            // Auth is checked before the lock is taken, so rejected requests never wait behind an
            // SMS that is still sending.
            if (authError != null) return authError;

            // phone, message and response are shared by all request threads
            synchronized (this) {
                // Parameters Validation
                Response paramError = validateParameters(session);
                if (paramError != null) return paramError;

                // So here now the parameters are valid as well as the authentication is valid...
                // so we can send the SMS here...
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    response = sendSMSService.sendSMS(phone, message);

                } else {
                    response = new HashMap<>();
                    response.put("status", "500");
                    response.put("message", "Sending SMS needs Android 13 or newer");
                }

                // The HTTP status is always 200 here; clients must read the JSON "status" value,
                // e.g. "500" when sending failed.
                String json = new JSONObject(response).toString();
                return newFixedLengthResponse(Response.Status.OK, "application/json", json);
            }

        } else if ("/".equals(path) || path.isEmpty()) {
            return newFixedLengthResponse(Response.Status.OK, "text/html", homePage());
        } else {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/html", page404());

        }

    }

    // to show home page
    private String homePage() {
        try {
            // If the asset cannot be opened, the error is logged and an empty page is served with
            // status 200.
            return Util.htmlFileToString(context.getAssets().open("home_page.html"));
        } catch (IOException e) {
            logService.insertLog(e.getMessage());
            return "";
        }

    }

    // to show 404 page
    private String page404() {
        try {
            return Util.htmlFileToString(context.getAssets().open("page_404.html"));
        } catch (IOException e) {

            logService.insertLog(e.getMessage());
        }

        // Reached only when the asset read failed, because success returns inside the try.
        return "<!DOCTYPE html><html><body><h1>404 Not Found</h1><a href=\"/\">Home</a></body></html>";
    }


    private Response authValidate(IHTTPSession session) {
        String auth = session.getHeaders().get("authorization");
        // no authorization header
        if (auth == null) {
            // Unauthorized
            return newFixedLengthResponse(Response.Status.UNAUTHORIZED, "text/json", "{\"status\":\"401\", \"message\":\"Unauthorized\"}");

        }
        // Expects exactly one space, as in "Basic <token>"; the scheme word in parts[0] is not
        // checked, and any extra space gives 400.
        String[] parts = auth.split(" ");

        if (parts.length != 2) {
            // BAD Request
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/json", "{\"status\":\"400\", \"message\":\"Bad Request\"}");
        }

        String decoded = Util.decodeBase64(parts[1]);
        // A limit of 2 splits only at the first colon, so passwords may contain colons: "u:a:b"
        // gives user "u" and password "a:b". A decoded string with no colon yields one element and
        // a 400 reply.
        String[] credentials = decoded.split(":", 2);
        if (credentials.length != 2) {

            // BAD Request if the format is not correct Like "user:password"
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/json", "{\"status\":\"400\", \"message\":\"Bad Request\"}");

        }

        String username = credentials[0];
        String password = credentials[1];

        // Getting user from database
        User user = userDao.getUser(username, password);

        if (user == null) {
            // Unauthorized
            return newFixedLengthResponse(Response.Status.UNAUTHORIZED, "text/json", "{\"status\":\"401\", \"message\":\"Unauthorized - Invalid username or password\"}");

        }
        // A matching user must also have its checked flag set, otherwise the request is refused
        // with a separate message.
        if (!user.getChecked()) {
            // Unauthorized
            return newFixedLengthResponse(Response.Status.UNAUTHORIZED, "text/json", "{\"status\":\"401\", \"message\":\"Unauthorized - User not enabled\"}");
        }

        // now the credentials are valid
        return null;

    }

    /**
     * Fills the shared phone and message fields as a side effect and returns null when both pass.
     * Every failure is HTTP 400 with "422" in the JSON body. The caller must hold the lock,
     * because the fields are shared.
     */
    private Response validateParameters(IHTTPSession session) {

        try {
            // parsing the json body
            JSONObject jsonObject = parseJsonBody(session);
            if (jsonObject == null) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/json", "{\"status\":\"422\", \"message\":\"Something went wrong!\"}");
            }

            phone = jsonObject.has("phone") ? jsonObject.getString("phone") : null;
            message = jsonObject.has("message") ? jsonObject.getString("message") : null;

            if (phone == null) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/json", "{\"status\":\"422\", \"message\":\"phone number is required!\"}");
            }
            if (message == null) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/json", "{\"status\":\"422\", \"message\":\"message is required!\"}");
            }
            // Phone needs at least 4 characters ("+123" passes, "123" fails) and message at least
            // 2.
            if (Objects.requireNonNull(phone).length() <= 3) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/json", "{\"status\":\"422\", \"message\":\"phone number inappropriate length!\"}");
            }
            if (Objects.requireNonNull(message).length() <= 1) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/json", "{\"status\":\"422\", \"message\":\"message inappropriate length!\"}");
            }
        } catch (JSONException e) {
            // Thrown by getString when a field cannot be read as a string.
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/json", "{\"status\":\"422\", \"message\":\"Something went wrong!\"}");
        }

        return null;
    }

    // To receive JSON body
    public JSONObject parseJsonBody(IHTTPSession session) {

        Map<String, String> files = new HashMap<>();

        try {
            session.parseBody(files);

            String postData = files.get("postData");

            if (postData == null || postData.isEmpty()) {
                // Thrown so the empty case goes through the same log-and-return-null path as parse
                // errors.
                throw new Exception("Empty POST body");
            }

            return new JSONObject(postData);

        } catch (Exception e) {
            logService.insertLog(e.getMessage());
        }
        return null;
    }

}
