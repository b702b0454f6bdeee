/*
 * Runs the HttpServer inside an Android foreground service and controls its lifetime.
 * onStartCommand handles two actions. START shows a low-priority ongoing notification and starts
 * the server on a background thread. STOP stops the server and then the service, and a null or
 * unknown intent just stops the service. The port comes from the PORT_NUMBER setting, with
 * Util.DEFAULT_PORT_NUMBER as the fallback. Each start, stop and failure is recorded by
 * persistServerState in both shared preferences and the settings table.
 */
package com.elvitia.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.elvitia.R;
import com.elvitia.activities.MainActivity;
import com.elvitia.dao.AppSettingDao;
import com.elvitia.dao.UserDao;
import com.elvitia.enums.AppSettingEnum;
import com.elvitia.models.AppSetting;
import com.elvitia.servers.HttpServer;
import com.elvitia.utilities.AppExecutor;
import com.elvitia.utilities.Constants;
import com.elvitia.utilities.SharedPreferenceHelper;
import com.elvitia.utilities.Util;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Foreground service that runs the HTTP SMS server. The server is started and stopped from here.
 */
@AndroidEntryPoint
public class SmsServerForegroundService extends Hilt_SmsServerForegroundService {

    private static final String TAG = "SmsServerForeground";
    /**
     * Callers put these actions on the start intent; any other action makes onStartCommand stop
     * the service.
     */
    public static final String ACTION_START_SERVER = "com.elvitia.START_SERVER";
    public static final String ACTION_STOP_SERVER = "com.elvitia.STOP_SERVER";

    private static final String CHANNEL_ID = "gsm_modem_server_channel";
    /**
     * The same id is used on every START, so repeated starts update one notification instead of
     * adding more.
     */
    private static final int NOTIFICATION_ID = 1001;

    @Inject
    AppSettingDao appSettingsDao;
    @Inject
    LogService logService;
    @Inject
    UserDao userDao;
    @Inject
    SharedPreferenceHelper sharedPreferenceHelper;
    @Inject
    AppExecutor appExecutor;

    /**
     * volatile because it is written on executor threads and read by later start tasks, which
     * return early when the server is already up.
     */
    private volatile boolean serverRunning = false;
    private HttpServer httpServer;

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // เมื่อระบบ restart (START_STICKY) จะส่ง null intent — ไม่ start server เอง ให้ผู้ใช้กด start จาก UI
            stopSelf();
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        // STOP is checked first and returns NOT_STICKY, so the system does not recreate a stopped
        // service.
        if (ACTION_STOP_SERVER.equals(action)) {
            stopServerAndService();
            return START_NOT_STICKY;
        }
        if (ACTION_START_SERVER.equals(action)) {
            // ต้อง call startForeground() ทันทีหลัง startForegroundService()
            startForeground(NOTIFICATION_ID, buildNotification());
            // The server start reads the database and binds a socket, so it runs off the main
            // thread. START_STICKY lets the system recreate the service later, and that restart
            // arrives with a null intent, which is stopped above.
            appExecutor.runOnBackground(this::startServerInBackground);
            return START_STICKY;
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    getString(R.string.notification_channel_server),
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setShowBadge(false);
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.createNotificationChannel(channel);
            }
        }
    }

    private Notification buildNotification() {
        Intent openApp = new Intent(this, MainActivity.class);
        // Tapping the notification brings an existing MainActivity to the front instead of
        // stacking a new one.
        openApp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pending = PendingIntent.getActivity(
                this, 0, openApp, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.notification_server_title))
                .setContentText(getString(R.string.notification_server_text))
                .setSmallIcon(R.drawable.logo)
                .setContentIntent(pending)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build();
    }

    private void startServerInBackground() {
        // Prevents a second START from binding the port again while the server is up.
        if (serverRunning && httpServer != null) {
            return;
        }
        // Fallback order: a missing, null or empty setting, or a failed read, keeps the default. A
        // value like "abc" fails parseInt and also falls back, while "8081" gives port 8081.
        String portStr = Util.DEFAULT_PORT_NUMBER;
        try {
            AppSetting portSetting = appSettingsDao.getAppSetting(AppSettingEnum.PORT_NUMBER);
            if (portSetting != null && portSetting.getValue() != null && !portSetting.getValue().isEmpty()) {
                portStr = portSetting.getValue();
            }
        } catch (Exception e) {
            Log.w(TAG, "Could not read port from DB, using default", e);
        }

        int port;
        try {
            port = Integer.parseInt(portStr);
        } catch (NumberFormatException e) {
            port = Integer.parseInt(Util.DEFAULT_PORT_NUMBER);
        }

        try {
            httpServer = new HttpServer(
                    getApplicationContext(), port, userDao, logService, appSettingsDao, appExecutor
            );
            // start binds the port; if that throws, the catch logs the error, records false and
            // tears the service down.
            httpServer.start();
            // Set only after start succeeded.
            serverRunning = true;
            persistServerState(true);
            logService.insertLog("SMS Server started in foreground service on port " + port);
        } catch (Exception e) {
            Log.e(TAG, "Failed to start server", e);
            logService.insertLog("Server start failed: " + e.getMessage());
            persistServerState(false);
            // หยุด foreground + service
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
        }
    }

    private void stopServerAndService() {
        // Runs on a background thread and calls stopSelf only after the server is stopped, so
        // onDestroy then finds httpServer already null.
        appExecutor.runOnBackground(() -> {
            try {
                if (httpServer != null) {
                    httpServer.stop();
                    httpServer = null;
                }
                serverRunning = false;
            } catch (Exception e) {
                Log.w(TAG, "Error stopping server", e);
            }
            // Recorded as not running even when stopping threw.
            persistServerState(false);
            // หยุด foreground + service
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
        });
    }

    private void persistServerState(boolean running) {
        // Written at once to shared preferences and, on a background thread, to the settings table
        // as SERVER_RUNNING; a database failure is only logged.
        String value = running ? "true" : "false";
        sharedPreferenceHelper.setString(Constants.KEY_IS_SERVER_STARTED, value);
        appExecutor.runOnBackground(() -> {
            try {
                appSettingsDao.upsertAppSettingsEntity(new AppSetting(AppSettingEnum.SERVER_RUNNING.name(), value));
            } catch (Exception e) {
                Log.w(TAG, "Could not persist server state to DB", e);
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }

    @Override
    public void onDestroy() {
        // Handles the system destroying the service without a STOP: any running server is stopped
        // here and the state is recorded as not running.
        if (httpServer != null) {
            try {
                httpServer.stop();
            } catch (Exception e) {
                Log.w(TAG, "Error stopping server in onDestroy", e);
            }
            httpServer = null;
        }
        serverRunning = false;
        persistServerState(false);
        super.onDestroy();
    }
}
