/*
 * Reads and writes the key-value settings table.
 */
package com.elvitia.dao;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Upsert;

import com.elvitia.enums.AppSettingEnum;
import com.elvitia.models.AppSetting;

import java.util.List;

@Dao
public interface AppSettingDao {
    /**
     * Room stores an enum by its name, matching the key in AppSetting; the result is null when no
     * row exists.
     */
    @Query("SELECT * FROM app_settings WHERE appSettingEnum = :appSettingEnum")
    AppSetting getAppSetting(AppSettingEnum appSettingEnum);

    /**
     * Returns only the keys that exist, in no guaranteed order.
     */
    @Query("SELECT * FROM app_settings WHERE appSettingEnum IN (:appSettingEnums)")
    List<AppSetting> getAppSettings(AppSettingEnum... appSettingEnums);

    /**
     * Inserts the row, or replaces the value when the key already exists.
     */
    @Upsert
    void upsertAppSettingsEntity(AppSetting appSetting);
}
