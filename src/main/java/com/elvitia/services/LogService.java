/*
 * Writes timestamped log entries through LogDao, but only when the ENABLE_LOGGING setting holds
 * exactly "true". The setting check and the write both run on a background thread, so insertLog
 * returns at once.
 */
package com.elvitia.services;

import com.elvitia.dao.AppSettingDao;
import com.elvitia.dao.LogDao;
import com.elvitia.enums.AppSettingEnum;
import com.elvitia.models.AppSetting;
import com.elvitia.models.Log;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

public class LogService {
    private final LogDao logDao;
    private final AppSettingDao appSettingDao;


    @Inject
    public LogService(LogDao logDao, AppSettingDao appSettingDao) {
        this.logDao = logDao;
        this.appSettingDao = appSettingDao;
    }


    public void insertLog(String message) {
        // A new single-thread executor is made on each call; shutdown after execute lets the
        // queued task finish and then ends the thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {

            // check if logging enabled in app settings
            AppSetting appSetting = appSettingDao.getAppSetting(AppSettingEnum.ENABLE_LOGGING);
            // check if enabled
            if (appSetting == null || !appSetting.getValue().equals("true")) {
                return;
            }

            String timestamp = DateFormat.getDateTimeInstance().format(new Date());
            logDao.insertLog(new Log(message, timestamp));
        });
        // The thread ends once this log is written.
        executorService.shutdown();
    }

}
