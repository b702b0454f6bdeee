/*
 * Helpers for the local SMS server: the default port and the SMS sent/delivered action names,
 * reading an HTML stream into a string, building the device's Wi-Fi address as an http URL, and
 * base64-decoding text.
 */
package com.elvitia.utilities;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Base64;

import java.io.InputStream;

public class Util {

    public static String DEFAULT_PORT_NUMBER = "8090";

    public static String SMS_SENT = "com.elvitia.SMS_SENT";
    public static String SMS_DELIVERED = "com.elvitia.SMS_DELIVERED";

    /**
     * Expects available() to report the whole length and a single read() to fill the buffer, as
     * holds for a fully buffered asset stream. On any exception it returns "". The bytes are
     * decoded with the platform default charset.
     */
    public static String htmlFileToString(InputStream inputStream) {
        try {
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

            return new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getIpAddress(Application application, String portNumber) {
        // A null or empty port falls back to DEFAULT_PORT_NUMBER, "8090".
        String port = portNumber == null || portNumber.isEmpty() ? DEFAULT_PORT_NUMBER : portNumber;
        WifiManager wm = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        int ip = wm.getConnectionInfo().getIpAddress();
        String url = "http://%d.%d.%d.%d:%s";
        url = String.format(url, ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff, port);
        return url;
    }

    /**
     * DEFAULT tolerates line breaks in the input, and Android's Base64.decode throws
     * IllegalArgumentException on bad padding. The bytes are turned into text with the platform
     * default charset.
     */
    public static String decodeBase64(String str) {
        byte[] data = Base64.decode(str, Base64.DEFAULT);
        return new String(data);
    }
}
