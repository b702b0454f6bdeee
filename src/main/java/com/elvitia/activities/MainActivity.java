package com.elvitia.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.elvitia.R;
import com.elvitia.dao.AppSettingDao;
import com.elvitia.dao.UserDao;
import com.elvitia.enums.AppSettingEnum;
import com.elvitia.models.AppSetting;
import com.elvitia.receivers.SMSReceiver;
import com.elvitia.services.LogService;
import com.elvitia.services.SmsServerForegroundService;
import com.elvitia.utilities.AppExecutor;
import com.elvitia.utilities.Constants;
import com.elvitia.utilities.SharedPreferenceHelper;
import com.elvitia.utilities.UIUtility;
import com.elvitia.utilities.Util;

import javax.inject.Inject;

/**
 * Home screen. Shows the server address, starts and stops SmsServerForegroundService, and reflects
 * the running state. That state is kept as the string "true" or "false" under is_server_started.
 */
public class MainActivity extends Hilt_MainActivity {

    /*=============================================================================
      UI elements
    =============================================================================*/
    private TextView serverAddress;
    private ToggleButton toggleButton;
    private TextView statusAction;
    private View statusIndicator;

    /*
    Store the port number for convenience.
     */
    private String portNumber = Util.DEFAULT_PORT_NUMBER;
    @Inject
    SharedPreferenceHelper sharedPreferenceHelper;
    @Inject
    AppSettingDao appSettingsDao;
    @Inject
    LogService logService;
    @Inject
    UserDao userDao;

    @Inject
    AppExecutor appExecutor;
    /*
    Network state receiver.
     */
    private BroadcastReceiver networkStateReceiver;

    /*
    Receiver that listens for incoming SMS messages.
     */
    private BroadcastReceiver smsReceiver = new SMSReceiver();

    /*=============================================================================
     life cycle methods
    =============================================================================*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_main);
        setBottomNavHome();

        initializeViews();

        /*
        Display the local ip address if possible.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setIpAddress();
        }

        // Must come after initializeViews, because the listeners are attached to toggleButton,
        // which is null until then. This call also registers the network receiver.
        setupEventListeners();


    }

    private void initializeViews() {
        serverAddress = findViewById(R.id.serverAddress);
        statusAction = findViewById(R.id.statusAction);
        toggleButton = findViewById(R.id.startStopButton);
        statusIndicator = findViewById(R.id.statusIndicator);
    }

    private void setupEventListeners() {
        toggleButton.setOnClickListener(view -> handleToggleButtonClick());
        findViewById(R.id.serverConfigs).setOnClickListener(view -> navigateToActivity(Settings.class));
        findViewById(R.id.userGuide).setOnClickListener(view -> navigateToActivity(UserGuide.class));
        findViewById(R.id.userManageButton).setOnClickListener(view -> navigateToActivity(UserManagement.class));
        findViewById(R.id.logsButton).setOnClickListener(view -> navigateToActivity(LogActivity.class));
        initNetworkStateReceiver();
        registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
    }

    /**
     * With Wi-Fi off, a tap neither starts nor stops anything. A log row is written and the UI is
     * set to stopped.
     */
    private void handleToggleButtonClick() {
        // Check if network connection is available
        if (!isConnectedToWifi()) {
            // Show error message
            UIUtility.showMessage(this, "Please connect to Wifi or Mobile Network",
                    Toast.LENGTH_SHORT, true);

            // Log the error
            logService.insertLog("Unable to connect Wifi or Mobile Network, Server not started");

            // Update UI to reflect stopped state
            updateUIForServerStop();
            return;
        }

        // Toggle server based on current state
        if (isServerStarted()) {
            // Try to stop server
            if (stopServer()) {
                updateUIForServerStop();
            } else {
                // Revert to running state if stopping failed
                updateUIForServerStart();
            }
        } else {
            // Try to start server
            if (startServer()) {
                updateUIForServerStart();
            } else {
                // Revert to stopped state if starting failed
                updateUIForServerStop();
            }
        }
    }

    private boolean isServerStarted() {
        // Any value other than the exact string "true", including null, counts as stopped.
        return "true".equals(sharedPreferenceHelper.getString(Constants.KEY_IS_SERVER_STARTED));
    }

    /**
     * Reads the persisted server-running flag from the database on a background thread,
     * mirrors it into SharedPreferences, and refreshes the UI on the main thread.
     */
    private void syncServerStateFromDb() {
        // The DB read runs off the main thread. If the read throws, or the setting or its value is
        // null, SharedPreferences keeps its last value.
        appExecutor.runOnBackground(() -> {
            try {
                AppSetting appSetting = appSettingsDao.getAppSetting(AppSettingEnum.SERVER_RUNNING);
                if (appSetting != null && appSetting.getValue() != null) {
                    sharedPreferenceHelper.setString(Constants.KEY_IS_SERVER_STARTED, appSetting.getValue());
                }
            } catch (Exception ignored) {
                // On failure keep the value stored in SharedPreferences
            }

            // Placed after the try, so the UI is refreshed on every path, including failures.
            runOnUiThread(this::refreshServerUiFromState);
        });
    }

    private void refreshServerUiFromState() {
        if (isServerStarted()) {
            updateUIForServerStart();
        } else {
            updateUIForServerStop();
        }
    }

    /**
     * Updates UI elements to show server is running
     */
    private void updateUIForServerStart() {
        // setChecked does not fire the click listener, so updating the UI never triggers another
        // start or stop.
        toggleButton.setChecked(true);
        statusAction.setText(R.string.running);

        // Set text color to green
        statusAction.setTextColor(ContextCompat.getColor(this, R.color.greenColor));

        // Update status indicator background color if it exists
        if (statusIndicator != null) {
            statusIndicator.setBackgroundResource(R.drawable.status_indicator_running);
        }

    }

    /**
     * Updates UI elements to show server is stopped
     */
    private void updateUIForServerStop() {
        toggleButton.setChecked(false);
        statusAction.setText(R.string.stopped);

        // Set text color to red
        statusAction.setTextColor(ContextCompat.getColor(this, R.color.redColor));

        // Update status indicator background color if it exists
        if (statusIndicator != null) {
            statusIndicator.setBackgroundResource(R.drawable.status_indicator_stopped);
        }

    }

    private void setIpAddress() {
        appExecutor.runOnBackground(() -> {
            AppSetting appSetting = appSettingsDao.getAppSetting(AppSettingEnum.PORT_NUMBER);
            // A null or empty setting keeps the previous portNumber, which starts at
            // Util.DEFAULT_PORT_NUMBER.
            if (appSetting != null && appSetting.getValue() != null && !appSetting.getValue().isEmpty()) {
                portNumber = appSetting.getValue();
            }
            runOnUiThread(() -> {
                // Initialize the display for the server address.
                String address = "<a href='" + Util.getIpAddress(getApplication(), portNumber) + "'>"
                        + Util.getIpAddress(getApplication(), portNumber) + "</a>";
                serverAddress.setText(Html.fromHtml(address, Html.FROM_HTML_MODE_LEGACY));
                // Make it possible to click the address in order to launch a browser window.
                serverAddress.setMovementMethod(LinkMovementMethod.getInstance());
            });
        });
    }

    /*=============================================================================
    Server Manager
    =============================================================================*/

    /**
     * Check whether Wi-Fi is enabled.
     *
     * @return true if Wi-Fi is enabled.
     */
    private boolean isConnectedToWifi() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Start the foreground server.
     */
    private boolean startServer() {
        // Check if we're already started.

        if (!isServerStarted()) {
            if (!isConnectedToWifi()) {
                return false;
            }

            // Start the foreground service.
            Intent serviceIntent = new Intent(this, SmsServerForegroundService.class);
            serviceIntent.setAction(SmsServerForegroundService.ACTION_START_SERVER);
            // For newer Android versions, use the appropriate method to avoid the background service restriction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ApiModelHelper.startForegroundService(this, serviceIntent);
            } else {
                startService(serviceIntent);
            }
            // Record that we've successfully started.
            sharedPreferenceHelper.setString(Constants.KEY_IS_SERVER_STARTED, "true");
            UIUtility.showMessage(this, "SMS Server started. It will keep " +
                    "running until you stop it from the app or kill the app.", Toast.LENGTH_LONG, false);
            return true;
        }
        return false;
    }

    /**
     * Stop the foreground server.
     */
    private boolean stopServer() {
        // Check to make sure we've started.
        if (isServerStarted()) {
            // Stop the foreground service.
            Intent serviceIntent = new Intent(this, SmsServerForegroundService.class);
            // The stop is sent through startService as a STOP_SERVER action rather than
            // stopService, so the service receives it in its start command and handles its own
            // shutdown.
            serviceIntent.setAction(SmsServerForegroundService.ACTION_STOP_SERVER);
            startService(serviceIntent);
            // Record that we've successfully stopped.
            sharedPreferenceHelper.setString(Constants.KEY_IS_SERVER_STARTED, "false");
            UIUtility.showMessage(this, "SMS Server stopped successfully!", Toast.LENGTH_SHORT, false);
            return true;
        }
        return false;
    }

    /*=============================================================================
      Network state listener
    =============================================================================*/

    /**
     * When a network state change occurs, use this method to initialize it. When
     * applicable, it will check for the IP address and display it to the user.
     */
    private void initNetworkStateReceiver() {
        IntentFilter filter = new IntentFilter();
        // Both Wi-Fi on/off changes and connection changes trigger a refresh, since the device IP
        // can change with either.
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        networkStateReceiver = new BroadcastReceiver() {
            /*
            When a network state changes, refresh the app with the new IP address.
             */
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    setIpAddress();
                }
            }
        };
        registerReceiver(networkStateReceiver, filter);
    }

    /*=============================================================================
    Notification Manager
   =============================================================================*/

    /**
     * Create a notification.
     *
     * @param title   the notification title.
     * @param message the notification message.
     */
    private void createNotification(String title, String message) {
        // Add the notification to the status bar.
        Notification deliveredNotification = new Notification.Builder(
                getApplicationContext())
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(Notification.PRIORITY_MAX).build();

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is fixed, so each new notification replaces the previous one with that id.
        notificationManager.notify(0, deliveredNotification);
    }

    /*=============================================================================
      Other methods
    =============================================================================*/

    @Override
    protected void onResume() {
        super.onResume();
        setBottomNavHome();
        /*
        Display the local ip address if possible.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Re-read on resume so that port or state changes made while paused are shown.
            // onResume also runs right after onCreate.
            setIpAddress();
        }

        // Refresh the server state from the database
        syncServerStateFromDb();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkStateReceiver);
        unregisterReceiver(smsReceiver);
    }

}
