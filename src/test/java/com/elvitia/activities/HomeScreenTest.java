/*
 * Drives the home screen under Robolectric with a faked Wi-Fi address, then checks what the screen
 * shows and what it starts. The first test reads the address line. It clicks the start/stop button
 * twice and checks the started-service intents, status text, colour and indicator drawable. It
 * then writes the running flag and a port through the activity's DAO, and checks that a pause and
 * resume show them. The second test turns Wi-Fi off and expects a toast, no service start and one
 * log row.
 */
package com.elvitia.activities;

import static com.elvitia.TestSupport.background;
import static com.elvitia.TestSupport.className;
import static com.elvitia.TestSupport.nextStarted;
import static com.elvitia.TestSupport.toastText;
import static com.elvitia.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elvitia.R;
import com.elvitia.TestSupport;
import com.elvitia.enums.AppSettingEnum;
import com.elvitia.models.AppSetting;
import com.elvitia.services.SmsServerForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/** Job 8: the home screen shows the address and starts and stops the gateway's service. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Status text and colour both come from the statusAction view, so the start and stop checks
     * compare that one view against string and colour resources.
     */
    private static String status(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.statusAction)).getText().toString();
    }

    private static int statusColor(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.statusAction)).getCurrentTextColor();
    }

    /**
     * Returns the resource id the indicator's background drawable was created from, so the checks
     * compare drawable resources rather than drawable objects.
     */
    private static int indicator(MainActivity activity) {
        return shadowOf(activity.findViewById(R.id.statusIndicator).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsTheAddressAndStartsAndStopsTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // The shadow Wi-Fi connection carries this address, which the screen turns into its server
        // URL; with no port stored yet the expected URL ends in 8090.
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TextView address = activity.findViewById(R.id.serverAddress);
        // The test waits for the address instead of asserting at once, since the screen may fill
        // it in after setup returns.
        waitUntil(() -> "http://192.168.1.23:8090".equals(address.getText().toString()));

        activity.findViewById(R.id.startStopButton).performClick();
        // Each click is expected to start SmsServerForegroundService with an action;
        // getNextStartedService hands intents out in order, so the second click's intent is the
        // next one read.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SmsServerForegroundService.ACTION_START_SERVER, start.getAction());
        assertEquals(SmsServerForegroundService.class.getName(), start.getComponent().getClassName());
        assertEquals(activity.getString(R.string.running), status(activity));
        assertEquals(ContextCompat.getColor(activity, R.color.greenColor), statusColor(activity));
        assertEquals(R.drawable.status_indicator_running, indicator(activity));

        activity.findViewById(R.id.startStopButton).performClick();
        assertEquals(SmsServerForegroundService.ACTION_STOP_SERVER, shadowOf(app).getNextStartedService().getAction());
        assertEquals(activity.getString(R.string.stopped), status(activity));
        assertEquals(ContextCompat.getColor(activity, R.color.redColor), statusColor(activity));
        assertEquals(R.drawable.status_indicator_stopped, indicator(activity));

        // The service records that it runs, on a port set in Settings; the screen reads both back on resume.
        background(() -> {
            activity.appSettingsDao.upsertAppSettingsEntity(new AppSetting(AppSettingEnum.SERVER_RUNNING.name(), "true"));
            activity.appSettingsDao.upsertAppSettingsEntity(new AppSetting(AppSettingEnum.PORT_NUMBER.name(), "9000"));
            return null;
        });
        // Pausing and resuming makes the screen read the settings again; the status must turn to
        // running and the URL must be rebuilt from port 9000.
        controller.pause().resume();
        waitUntil(() -> activity.getString(R.string.running).equals(status(activity)));
        waitUntil(() -> "http://192.168.1.23:9000".equals(address.getText().toString()));

        // Buttons and screens are paired by index, so both arrays must keep the same order and
        // length.
        int[] buttons = {R.id.serverConfigs, R.id.userGuide, R.id.userManageButton, R.id.logsButton};
        Class<?>[] screens = {Settings.class, UserGuide.class, UserManagement.class, LogActivity.class};
        for (int i = 0; i < screens.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), className(nextStarted(activity)));
        }
    }

    @Test
    public void withoutWifiATapLogsAndShowsStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        background(() -> {
            activity.appSettingsDao.upsertAppSettingsEntity(new AppSetting(AppSettingEnum.ENABLE_LOGGING.name(), "true"));
            return null;
        });
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);

        activity.findViewById(R.id.startStopButton).performClick();
        assertEquals(activity.getString(R.string.stopped), status(activity));
        assertEquals("Please connect to Wifi or Mobile Network", toastText());
        // Null here means the refused click started no service at all.
        assertNull(shadowOf(app).getNextStartedService());

        // A fresh LogActivity is built only for its logDao; one row is expected because logging
        // was enabled before the click.
        LogActivity logs = Robolectric.buildActivity(LogActivity.class).setup().get();
        assertEquals("Unable to connect Wifi or Mobile Network, Server not started",
                TestSupport.waitForLogs(logs.logDao, 1).get(0).getMessage());
    }
}
