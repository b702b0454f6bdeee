/*
 * Checks the user guide, incoming SMS forwarding, navigation and the SMS permission request under
 * Robolectric. Settings are written into the app's database off the main thread through setting.
 * Incoming texts are faked as SMS_RECEIVED broadcasts carrying a hand-built PDU. A local
 * HttpServer plays the callback endpoint, recording each request's Authorization header and body.
 */
package com.elvitia.activities;

import static com.elvitia.TestSupport.background;
import static com.elvitia.TestSupport.className;
import static com.elvitia.TestSupport.nextStarted;
import static com.elvitia.TestSupport.prefs;
import static com.elvitia.TestSupport.profile;
import static com.elvitia.TestSupport.toastText;
import static com.elvitia.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Telephony;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvitia.R;
import com.elvitia.TestSupport;
import com.elvitia.enums.AppSettingEnum;
import com.elvitia.models.AppSetting;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.LinkedBlockingQueue;

/** Jobs 13 to 15: the user guide, incoming SMS forwarding, navigation and SMS permissions. */
@RunWith(RobolectricTestRunner.class)
public class GuideForwardingNavigationTest {

    private static void setting(AppSettingEnum setting, String value) throws Exception {
        // Wrapped in background so the database write runs off the main thread; the null return
        // only satisfies Callable.
        background(() -> {
            TestSupport.component().appSettingDao().upsertAppSettingsEntity(new AppSetting(setting.name(), value));
            return null;
        });
    }

    /**
     * The guide's HTML includes the stored port both in the example URL and in the listening
     * sentence.
     */
    @Test
    public void guideShowsTheStoredPort() throws Exception {
        setting(AppSettingEnum.PORT_NUMBER, "9123");
        UserGuide activity = Robolectric.buildActivity(UserGuide.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // Waits for the load, which can come after setup returns.
        waitUntil(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("http://0.0.0.0:9123/api/send-sms"));
        assertTrue(html.contains("listens on port 9123"));
    }

    /** An SMS-DELIVER PDU from +15551234567 with a GSM 7-bit text, as the radio hands it over. */
    private static byte[] deliverPdu(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        int[] header = {0x00, 0x04, 0x0B, 0x91, 0x51, 0x55, 0x21, 0x43, 0x65, 0xF7, 0x00, 0x00,
                0x62, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00, text.length()};
        for (int b : header) pdu.write(b);
        // Packs each 7-bit character at the current bit offset, writes out every full byte and
        // keeps leftover bits for the next character. For "Hi", 0x48 waits alone; then 0x69
        // shifted by 7 gives 0x34C8, so 0xC8 is written and 0x34 stays.
        int bits = 0;
        int count = 0;
        for (char c : text.toCharArray()) {
            bits |= (c & 0x7F) << count;
            count += 7;
            while (count >= 8) {
                pdu.write(bits & 0xFF);
                bits >>= 8;
                count -= 8;
            }
        }
        // The last partial byte, 0x34 for "Hi", is written padded with zero bits.
        if (count > 0) pdu.write(bits & 0xFF);
        return pdu.toByteArray();
    }

    /** The radio's broadcast of one SMS, delivered to the registered receiver before this returns. */
    private static void receiveSms(String text) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{deliverPdu(text)})
                .putExtra("format", "3gpp"));
        // Idling the main looper is what runs onReceive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With no URL nothing is posted. With a URL and credentials, the sender and text arrive as
     * JSON under Basic auth and a success toast shows. A 500 answer shows the failure toast naming
     * HTTP 500.
     */
    @Test
    public void receivedSmsIsPostedToTheCallbackUrl() throws Exception {
        LinkedBlockingQueue<String[]> posts = new LinkedBlockingQueue<>();
        // An array, so the handler lambda can read a value the test changes later.
        int[] answerCode = {200};
        // Port 0 binds any free port on the loopback address, read back below through getAddress.
        HttpServer callback = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        callback.createContext("/sms", exchange -> {
            posts.add(new String[]{exchange.getRequestHeaders().getFirst("Authorization"),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
            // -1 sends no response body.
            exchange.sendResponseHeaders(answerCode[0], -1);
            exchange.close();
        });
        callback.start();
        try {
            // A rotation makes a new home screen; the old one's receivers go with it.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
            for (String action : new String[]{Telephony.Sms.Intents.SMS_RECEIVED_ACTION, WifiManager.NETWORK_STATE_CHANGED_ACTION}) {
                // Exactly one receiver per action shows the recreated screen's registrations
                // replaced the first screen's instead of adding to them.
                assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size());
            }
            receiveSms("No callback URL yet");
            // Waits for the receiver's background task, so the empty queue means nothing was sent
            // rather than not yet sent.
            TestSupport.drainExecutor();
            assertTrue(posts.isEmpty());

            setting(AppSettingEnum.SEND_SMS_URL, "http://127.0.0.1:" + callback.getAddress().getPort() + "/sms");
            setting(AppSettingEnum.CALLBACK_AUTH_USERNAME, "hook");
            setting(AppSettingEnum.CALLBACK_AUTH_PASSWORD, "hook-pass");
            receiveSms("Hello gateway");
            waitUntil(() -> !posts.isEmpty());
            String[] post = posts.take();
            // Basic auth is user and password joined by a colon, then Base64-encoded.
            assertEquals("Basic " + Base64.getEncoder().encodeToString("hook:hook-pass".getBytes(StandardCharsets.UTF_8)), post[0]);
            JSONObject body = new JSONObject(post[1]);
            assertEquals("+15551234567", body.getString("phoneNumber"));
            assertEquals("Hello gateway", body.getString("message"));
            // The toast follows the post's answer, so it is waited for separately.
            waitUntil(() -> main.getString(R.string.callback_sent_toast).equals(toastText()));

            // Changing the shared code makes the next request answer 500.
            answerCode[0] = 500;
            receiveSms("Second message");
            waitUntil(() -> main.getString(R.string.callback_failed_toast, "HTTP 500").equals(toastText()));
        } finally {
            callback.stop(0);
        }
    }

    /**
     * Each drawer item opens its screen. The profile tab opens login with no stored profile, and
     * the profile screen with one, finishing the current screen. Home opens Main with CLEAR_TOP,
     * and the drawer header shows the stored user's name.
     */
    @Test
    public void drawerAndBottomNavigationOpenTheirScreens() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        NavigationView drawer = settings.findViewById(R.id.navigation_view);
        int[] items = {R.id.action_settings, R.id.action_user_guide, R.id.action_user_manual, R.id.action_logs};
        Class<?>[] screens = {Settings.class, UserGuide.class, UserManagement.class, LogActivity.class};
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), className(nextStarted(settings)));
        }

        BottomNavigationView bottom = settings.findViewById(R.id.bottom_navigation);
        bottom.setSelectedItemId(R.id.action_profile);
        assertEquals(LoginActivity.class.getName(), className(nextStarted(settings)));

        prefs().setProfileDataSync(profile("{token:'t',user:{name:'Ann Drawer'}}"));
        LogActivity logs = Robolectric.buildActivity(LogActivity.class).setup().get();
        NavigationView logsDrawer = logs.findViewById(R.id.navigation_view);
        assertEquals("Ann Drawer", ((TextView) logsDrawer.getHeaderView(0).findViewById(R.id.profile_name)).getText().toString());
        ((BottomNavigationView) logs.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_profile);
        assertEquals(ProfileActivity.class.getName(), className(nextStarted(logs)));
        assertTrue(logs.isFinishing());

        UserManagement users = Robolectric.buildActivity(UserManagement.class).setup().get();
        ((BottomNavigationView) users.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_home);
        Intent home = nextStarted(users);
        assertEquals(MainActivity.class.getName(), className(home));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * Settings asks for both SMS permissions with code 101 when it is built. A partly denied
     * result gives the warning toast and a full grant gives the confirmation. LogActivity then
     * asks only for the one not yet granted, and UserGuide asks for none once both are.
     */
    @Test
    public void smsPermissionsAreAskedAndTheResultShown() {
        String[] both = {Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS};
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertArrayEquals(both, request.requestedPermissions);

        settings.onRequestPermissionsResult(101, both, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("SMS permission denied. Send and receive (callback) may not work.", toastText());
        settings.onRequestPermissionsResult(101, both, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("SMS permissions granted.", toastText());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        LogActivity logs = Robolectric.buildActivity(LogActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.RECEIVE_SMS}, shadowOf(logs).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS);
        UserGuide guide = Robolectric.buildActivity(UserGuide.class).setup().get();
        assertNull(shadowOf(guide).getLastRequestedPermission());
    }
}
