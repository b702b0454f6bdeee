/*
 * Lets the user view and edit six stored app settings: port, send-SMS URL, callback auth username
 * and password, a logging flag and a delivery-report flag. onCreate first binds the input views,
 * then loads the saved rows from AppSettingDao on the background executor and applies them on the
 * UI thread. It also wires the info dialogs and the password show/hide toggle. The save button
 * writes every field back as a string keyed by the enum name, so checkbox states round-trip as
 * "true"/"false" text.
 */
package com.elvitia.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.elvitia.R;
import com.elvitia.dao.AppSettingDao;
import com.elvitia.enums.AppSettingEnum;
import com.elvitia.models.AppSetting;
import com.elvitia.utilities.AppExecutor;
import com.elvitia.utilities.UIUtility;

import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class Settings extends Hilt_Settings {

    private EditText portNumberView;
    private EditText urlForSendingSMSView;
    private EditText callbackAuthUsernameView;
    private EditText callbackAuthPasswordView;
    private CheckBox enableLoggingView;
    private CheckBox enableSMSDeliveryReportView;
    @Inject
    AppSettingDao appSettingsDao;
    @Inject
    AppExecutor appExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hilt fills appSettingsDao and appExecutor during this super call, so nothing below may
        // run before it.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_settings);
        // loadSettings binds the view fields, and the toggle setup and the save listener read
        // them, so it has to run first.
        loadSettings();
        setupInfoIcons();
        setupCallbackPasswordToggle();
        findViewById(R.id.save_settings).setOnClickListener(v -> {
            // The toast depends only on saveSettings returning true, which happens once writes are
            // handed to the executor, not when they finish.
            if(saveSettings()){
                UIUtility.showShort(this, "Settings saved", false);
            }
        });
    }

    private void setupInfoIcons() {
        bindInfoIcon(R.id.infoServerPort, R.string.port_number_info);
        bindInfoIcon(R.id.infoCallbackUrl, R.string.callback_url_info);
        bindInfoIcon(R.id.infoCallbackAuth, R.string.callback_auth_info);
        bindInfoIcon(R.id.infoEnableLogs, R.string.enable_logs_info);
        bindInfoIcon(R.id.infoDeliveryReport, R.string.sms_delivery_report_info);
    }

    /**
     * An icon id missing from the layout is skipped silently; otherwise a tap shows the message
     * resource in a dialog whose OK button only dismisses it.
     */
    private void bindInfoIcon(int iconId, int messageResId) {
        ImageView infoIcon = findViewById(iconId);
        if (infoIcon == null) {
            return;
        }

        infoIcon.setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage(messageResId)
                .setPositiveButton(android.R.string.ok, null)
                .show());
    }

    private void setupCallbackPasswordToggle() {
        ImageView toggle = findViewById(R.id.toggleCallbackPassword);
        if (toggle == null || callbackAuthPasswordView == null) {
            return;
        }

        toggle.setOnClickListener(v -> {
            // Masking is on exactly when the current transformation is a
            // PasswordTransformationMethod, so the click flips between that and null (plain text).
            boolean isHidden = callbackAuthPasswordView.getTransformationMethod() instanceof PasswordTransformationMethod;
            callbackAuthPasswordView.setTransformationMethod(isHidden
                    ? null
                    : PasswordTransformationMethod.getInstance());
            // Changing the transformation method moves the cursor, so it is put back at the end of
            // the text, or at 0 if there is no text.
            callbackAuthPasswordView.setSelection(
                    callbackAuthPasswordView.getText() == null ? 0 : callbackAuthPasswordView.getText().length());
            // The icon and description show the action now available: after revealing the password
            // they offer to hide it, and the reverse.
            toggle.setImageResource(isHidden ? R.drawable.hide_password : R.drawable.ic_visibility_on);
            toggle.setContentDescription(isHidden ? "Hide password" : "Show password");
        });
    }

    /**
     * Each view is read on the UI thread and queued as its own upsert; the checkboxes become
     * "true" or "false" through String.valueOf.
     */
    private boolean saveSettings() {
        boolean isSavedPort = saveValueByEnum(AppSettingEnum.PORT_NUMBER, portNumberView.getText().toString());
        boolean isSavedUrl = saveValueByEnum(AppSettingEnum.SEND_SMS_URL, urlForSendingSMSView.getText().toString());
        boolean isSavedAuthUsername = saveValueByEnum(AppSettingEnum.CALLBACK_AUTH_USERNAME, callbackAuthUsernameView.getText().toString());
        boolean isSavedAuthPassword = saveValueByEnum(AppSettingEnum.CALLBACK_AUTH_PASSWORD, callbackAuthPasswordView.getText().toString());
        boolean isSavedEnableLogging = saveValueByEnum(AppSettingEnum.ENABLE_LOGGING, String.valueOf(enableLoggingView.isChecked()));
        boolean isSavedEnableSMSDeliveryReport = saveValueByEnum(AppSettingEnum.SMS_DELIVERY_REPORT, String.valueOf(enableSMSDeliveryReportView.isChecked()));

        // OR of the six results, so one queued write is enough for true; it is false only if every
        // value was null.
        return isSavedPort || isSavedUrl || isSavedAuthUsername || isSavedAuthPassword || isSavedEnableLogging || isSavedEnableSMSDeliveryReport;
    }

    private void loadSettings(){
        portNumberView = findViewById(R.id.portNumber);
        urlForSendingSMSView = findViewById(R.id.urlForSendingSMS);
        callbackAuthUsernameView = findViewById(R.id.callbackAuthUsername);
        callbackAuthPasswordView = findViewById(R.id.callbackAuthPassword);
        enableLoggingView = findViewById(R.id.enableLogging);
        enableSMSDeliveryReportView = findViewById(R.id.enableSMSDeliveryReport);
        // The DAO read runs off the main thread, and the results are posted back because views may
        // only be touched on the UI thread.
        appExecutor.runOnBackground(() -> {
            // A key with no returned row leaves its view as the layout set it.
            List<AppSetting> appSettings = appSettingsDao.getAppSettings(AppSettingEnum.PORT_NUMBER, AppSettingEnum.SEND_SMS_URL, AppSettingEnum.CALLBACK_AUTH_USERNAME, AppSettingEnum.CALLBACK_AUTH_PASSWORD, AppSettingEnum.ENABLE_LOGGING, AppSettingEnum.SMS_DELIVERY_REPORT);
            runOnUiThread(() -> {
                for(AppSetting appSetting : appSettings){
                    applySettingToView(appSetting);
                }
            });
        });
    }

    private void applySettingToView(AppSetting appSetting) {
        AppSettingEnum appSettingEnum;
        try {
            // Stored keys are enum names written by saveValueByEnum; a name that no longer matches
            // a constant throws and the row is ignored.
            appSettingEnum = AppSettingEnum.valueOf(appSetting.getAppSettingEnum());
        } catch (IllegalArgumentException e) {
            return;
        }

        String value = appSetting.getValue();
        switch (appSettingEnum) {
            case PORT_NUMBER:
                portNumberView.setText(value);
                break;
            case SEND_SMS_URL:
                urlForSendingSMSView.setText(value);
                break;
            case CALLBACK_AUTH_USERNAME:
                callbackAuthUsernameView.setText(value);
                break;
            case CALLBACK_AUTH_PASSWORD:
                callbackAuthPasswordView.setText(value);
                break;
            case ENABLE_LOGGING:
                // Boolean.parseBoolean returns true only for "true" in any letter case, so any
                // other text, or null, unchecks the box.
                enableLoggingView.setChecked(Boolean.parseBoolean(value));
                break;
            case SMS_DELIVERY_REPORT:
                enableSMSDeliveryReportView.setChecked(Boolean.parseBoolean(value));
                break;
            default:
                break;
        }
    }

    /**
     * Keys by appSettingEnum.name(), the same string applySettingToView turns back with valueOf. A
     * null value queues nothing and returns false.
     */
    private boolean saveValueByEnum(AppSettingEnum appSettingEnum, String value){
        boolean isSaved = false;
        if(value != null){
            appExecutor.runOnBackground(() -> appSettingsDao.upsertAppSettingsEntity(new AppSetting(appSettingEnum.name(), value)));
            isSaved = true;
        }
        return isSaved;
    }
}
