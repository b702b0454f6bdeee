package com.elvitia.enums;

/**
 * The stored settings. Each constant's name is the key of its row in the app_settings table.
 */
public enum AppSettingEnum {
    PORT_NUMBER,
    SEND_SMS_URL,
    CALLBACK_AUTH_USERNAME,
    CALLBACK_AUTH_PASSWORD,
    ENABLE_LOGGING,
    SMS_DELIVERY_REPORT,
    SERVER_RUNNING
}
