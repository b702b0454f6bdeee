package com.elvitia.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored setting, keyed by the AppSettingEnum constant's name, so an upsert replaces the value.
 */
@Entity(tableName = "app_settings")
public class AppSetting {
    @PrimaryKey
    @NonNull
    private final String appSettingEnum;
    private final String value;

    public AppSetting(@NonNull String appSettingEnum, String value) {
        this.appSettingEnum = appSettingEnum;
        this.value = value;
    }

    @NonNull
    public String getAppSettingEnum() {
        return appSettingEnum;
    }

    public String getValue() {
        return value;
    }
}
