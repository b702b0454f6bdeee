/*
 * Loads the guide page, fills in its placeholders off the main thread, then hands the result back
 * to the WebView on the UI thread. The port comes from the settings table and falls back to the
 * default when it is unset.
 */
package com.elvitia.activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.elvitia.R;
import com.elvitia.dao.AppSettingDao;
import com.elvitia.enums.AppSettingEnum;
import com.elvitia.models.AppSetting;
import com.elvitia.utilities.AppExecutor;
import com.elvitia.utilities.Util;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Shows the user guide (assets/user_guide.html) with the gateway's address and the stored port
 * filled in.
 */
public class UserGuide extends Hilt_UserGuide {

    @Inject
    AppSettingDao appSettingsDao;
    @Inject
    AppExecutor appExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_user_guide);
        WebView webView = findViewById(R.id.webView);

        // The DAO query and the asset read run off the main thread, because Room rejects queries
        // on the main thread by default.
        appExecutor.runOnBackground(() -> {
            AppSetting appSetting = appSettingsDao.getAppSetting(AppSettingEnum.PORT_NUMBER);
            // A missing row, a null value or an empty string all fall back to
            // Util.DEFAULT_PORT_NUMBER; a stored value such as 8080 is used unchanged.
            String port = appSetting != null && appSetting.getValue() != null && !appSetting.getValue().isEmpty()
                    ? appSetting.getValue() : Util.DEFAULT_PORT_NUMBER;
            String guide;
            try {
                guide = Util.htmlFileToString(getAssets().open("user_guide.html"));
            } catch (IOException e) {
                // If the asset cannot be read, the page stays blank, because replacing text in an
                // empty string still gives an empty string.
                guide = "";
            }
            String html = guide.replace("{{address}}", Util.getIpAddress(getApplication(), port))
                    .replace("{{port}}", port);
            // WebView must be touched on the UI thread, so loading goes back through
            // runOnUiThread.
            runOnUiThread(() -> webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null));
        });
    }
}
