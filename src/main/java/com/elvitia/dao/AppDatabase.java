/*
 * Room database holding the settings, users and logs tables in one file.
 */
package com.elvitia.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.elvitia.models.AppSetting;
import com.elvitia.models.Log;
import com.elvitia.models.User;

/**
 * The app's one database: settings, API users and logs.
 */
@Database(entities = {AppSetting.class, User.class, Log.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    // File name of the database on the device.
    public static final String NAME = "gsm_modem.db";

    // Room generates these DAO implementations. If any entity changes, the version must rise and a
    // migration be added, or Room fails when it opens the file.
    public abstract AppSettingDao appSettingDao();

    public abstract UserDao userDao();

    public abstract LogDao logDao();
}
