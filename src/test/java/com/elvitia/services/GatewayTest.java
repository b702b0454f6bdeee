/*
 * Runs the real foreground service and its HTTP server on a free loopback port, and talks to it
 * with HttpURLConnection from worker threads. Before each test a fake SMS service handle goes into
 * TelephonyManager, the port is stored in settings, the service starts, and two API users are
 * added, one enabled and one disabled. After each test the service is destroyed. Send requests
 * wait in the background while the test thread fires the PendingIntents the shadow SmsManager
 * captured and idles the main looper, so the server can answer with the radio's result.
 */
package com.elvitia.services;

import static com.elvitia.TestSupport.background;
import static com.elvitia.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.android.internal.telephony.ISms;
import com.elvitia.R;
import com.elvitia.TestSupport;
import com.elvitia.enums.AppSettingEnum;
import com.elvitia.models.AppSetting;
import com.elvitia.models.User;
import com.elvitia.utilities.Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** Job 9: the gateway's HTTP server, started through the foreground service on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {
    /**
     * Holds the started service across setup, tests and teardown; the stop test sends its stop
     * command through it.
     */
    private ServiceController<SmsServerForegroundService> controller;
    /**
     * A port that was free when setup picked it, also stored as the PORT_NUMBER setting.
     */
    private int port;

    @Before
    public void startServer() throws Exception {
        // The phone played here has an SMS service: Robolectric has none for SDK 35's divideMessage.
        ISms smsService = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[]{ISms.class},
                (proxy, method, args) -> method.getName().equals("getPreferredSmsSubscription") ? 1
                        : method.getReturnType() == boolean.class ? false
                        : method.getReturnType() == int.class ? 0 : null);
        // With the cache flag on and the handle set, TelephonyManager is expected to hand out this
        // proxy as its SMS service.
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sServiceHandleCacheEnabled", true);
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", smsService);
        // Port 0 lets the system choose a free port; the socket is closed at once so the service
        // can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The port is written on the app's background executor before the service starts; the
        // later wait on listening confirms the server bound that port.
        TestSupport.component().appExecutor().runOnBackground(() -> TestSupport.component().appSettingDao()
                .upsertAppSettingsEntity(new AppSetting(AppSettingEnum.PORT_NUMBER.name(), String.valueOf(port))));
        controller = Robolectric.buildService(SmsServerForegroundService.class,
                new Intent(SmsServerForegroundService.ACTION_START_SERVER)).create().startCommand(0, 1);
        // listening turns true once a plain TCP connect to the port succeeds.
        waitUntil(this::listening);
        SmsServerForegroundService service = controller.get();
        background(() -> {
            // Ids are null so the DAO assigns them; "api" is enabled and "off" is not, which the
            // credential cases rely on.
            service.userDao.upsert(new User(null, "api", "pass1", true));
            service.userDao.upsert(new User(null, "off", "pass2", false));
            return null;
        });
    }

    @After
    public void stopServer() {
        controller.destroy();
    }

    private boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private Future<String[]> request(String method, String path, String authorization, String body) {
        // Each request gets its own single-thread executor and runs off the test thread, because
        // the test thread must keep driving the main looper for the server's broadcasts.
        return Executors.newSingleThreadExecutor().submit(() -> {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
            connection.setRequestMethod(method);
            // Twenty seconds bounds a read that would otherwise block if no answer comes.
            connection.setReadTimeout(20_000);
            // One request per connection, as a gateway client sends them.
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Content-Type", "application/json");
            if (authorization != null) connection.setRequestProperty("Authorization", authorization);
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // getInputStream throws on error codes, so codes of 400 and above, such as 401, are
            // read from the error stream.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            // Slot 0 holds the status code as text and slot 1 the body.
            return new String[]{String.valueOf(code), new String(in.readAllBytes(), StandardCharsets.UTF_8)};
        });
    }

    private String[] call(String method, String path, String authorization, String body) throws Exception {
        Future<String[]> answer = request(method, path, authorization, body);
        // Polls until the worker finishes, so get returns at once or rethrows the worker's
        // exception wrapped in an ExecutionException.
        waitUntil(answer::isDone);
        return answer.get();
    }

    private static String basic(String credentials) {
        // NO_WRAP keeps the Base64 on one line, as a header value needs.
        return "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Sends a valid request; the radio answers the sent report with sentCode (and delivery with deliveredCode). */
    private JSONObject send(int sentCode, Integer deliveredCode) throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Clearing the captured parameters makes the following wait see this request's message,
        // not a previous send's.
        sms.clearLastSentMultipartTextMessageParams();
        Future<String[]> answer = request("POST", "/api/send-sms", basic("api:pass1"),
                "{\"phone\":\"+15550001111\",\"message\":\"Hello from the gateway\"}");
        waitUntil(() -> sms.getLastSentMultipartTextMessageParams() != null);
        ShadowSmsManager.TextMultipartParams params = sms.getLastSentMultipartTextMessageParams();
        assertEquals("+15550001111", params.getDestinationAddress());
        assertEquals("Hello from the gateway", String.join("", params.getParts()));
        // Only the first sent and delivery intents are fired, as this short message is expected to
        // go as one part; the code passed stands for the radio's result.
        params.getSentIntents().get(0).send(RuntimeEnvironment.getApplication(), sentCode, null);
        if (deliveredCode != null) {
            params.getDeliveryIntents().get(0).send(RuntimeEnvironment.getApplication(), deliveredCode, null);
        }
        // The reports are broadcasts: the main looper delivers them, then the server answers.
        shadowOf(Looper.getMainLooper()).idle();
        // The 30-second bound fails the test instead of hanging if the server never answers; a
        // radio failure still gives HTTP 200, with the outcome inside the JSON.
        assertEquals("200", answer.get(30, TimeUnit.SECONDS)[0]);
        return new JSONObject(answer.get()[1]);
    }

    @Test
    public void sendsAnSmsForAnEnabledUserAndAnswersTheRadiosStatus() throws Exception {
        JSONObject sent = send(Activity.RESULT_OK, null);
        assertEquals("200", sent.getString("status"));
        assertEquals("SMS sent successfully", sent.getString("message"));
        // With delivery reports off, the answer carries no deliveryReport field.
        assertFalse(sent.has("deliveryReport"));

        JSONObject failed = send(SmsManager.RESULT_ERROR_RADIO_OFF, null);
        assertEquals("500", failed.getString("status"));
        assertEquals("Radio off", failed.getString("message"));
    }

    @Test
    public void addsTheDeliveryReportWhenEnabled() throws Exception {
        // Turning delivery reports on through the running service's DAO makes the next sends wait
        // for a delivery result too.
        background(() -> {
            controller.get().appSettingsDao.upsertAppSettingsEntity(
                    new AppSetting(AppSettingEnum.SMS_DELIVERY_REPORT.name(), "true"));
            return null;
        });
        JSONObject sent = send(Activity.RESULT_OK, Activity.RESULT_OK);
        JSONObject report = sent.getJSONObject("deliveryReport");
        assertEquals("200", report.getString("status"));
        assertEquals("SMS delivered", report.getString("message"));

        // The radio never reports delivery (the phone is off): the answer still comes, as not delivered.
        JSONObject unreported = send(Activity.RESULT_OK, null);
        assertEquals("500", unreported.getJSONObject("deliveryReport").getString("status"));
        // After the unreported delivery is answered, no receiver is left registered for the
        // delivery action.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Util.SMS_DELIVERED)).isEmpty());
    }

    @Test
    public void refusesBadCredentialsAndBadRequests() throws Exception {
        // Each row is authorization header, body, expected HTTP code and expected message.
        // Bad-header rows send "{}" and body rows send valid credentials, so each row tests one
        // refusal. A wrong password and an unknown user share one message.
        String[][] cases = {
                {null, "{}", "401", "Unauthorized"},
                {"Basic", "{}", "400", "Bad Request"},
                {basic("no-colon"), "{}", "400", "Bad Request"},
                {basic("api:wrong"), "{}", "401", "Unauthorized - Invalid username or password"},
                {basic("nobody:pass1"), "{}", "401", "Unauthorized - Invalid username or password"},
                {basic("off:pass2"), "{}", "401", "Unauthorized - User not enabled"},
                {basic("api:pass1"), "", "400", "Something went wrong!"},
                {basic("api:pass1"), "not json", "400", "Something went wrong!"},
                {basic("api:pass1"), "{\"message\":\"Hi there\"}", "400", "phone number is required!"},
                {basic("api:pass1"), "{\"phone\":\"+15550001111\"}", "400", "message is required!"},
                {basic("api:pass1"), "{\"phone\":\"123\",\"message\":\"Hi there\"}", "400", "phone number inappropriate length!"},
                {basic("api:pass1"), "{\"phone\":\"+15550001111\",\"message\":\"H\"}", "400", "message inappropriate length!"},
        };
        for (String[] c : cases) {
            String[] answer = call("POST", "/api/send-sms", c[0], c[1]);
            // The assert message names the header and body, so a failure shows which case broke.
            assertEquals(c[0] + " " + c[1], c[2], answer[0]);
            assertEquals(c[3], new JSONObject(answer[1]).getString("message"));
        }
        // The root page is expected to mention the send endpoint; an unknown path gets a 404 page.
        assertTrue(call("GET", "/", null, null)[1].contains("/api/send-sms"));
        String[] missing = call("GET", "/nowhere", null, null);
        assertEquals("404", missing[0]);
        assertTrue(missing[1].contains("404 Not Found"));
    }

    @Test
    public void runsInTheForegroundUntilTheStopAction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.notification_server_title), notification.extras.getString(Notification.EXTRA_TITLE));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(app.getString(R.string.notification_channel_server),
                notifications.getNotificationChannel(notification.getChannelId()).getName().toString());

        // A second start command with the stop action and start id 2 reaches the same service
        // instance.
        controller.withIntent(new Intent(app, SmsServerForegroundService.class)
                .setAction(SmsServerForegroundService.ACTION_STOP_SERVER)).startCommand(0, 2);
        // The app executor is drained before probing the port, so work the stop queued there has
        // run.
        TestSupport.drainExecutor();
        TestSupport.drainExecutor();
        try {
            call("GET", "/", null, null);
            // This AssertionError is not an ExecutionException, so it escapes the catch and fails
            // the test if the server still answers.
            throw new AssertionError("server still answers");
        } catch (java.util.concurrent.ExecutionException e) {
            assertTrue(e.getCause() instanceof ConnectException);
        }
        // Stopping also records SERVER_RUNNING as "false", the flag the home screen reads back on
        // resume.
        AppSetting running = background(() -> controller.get().appSettingsDao.getAppSetting(AppSettingEnum.SERVER_RUNNING));
        assertEquals("false", running.getValue());
    }
}
