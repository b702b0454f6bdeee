/*
 * Runs the sign-in screen. Users without privacy consent are sent to the consent screen first.
 * Everyone else has their email and password checked, posted to the login endpoint, and the
 * returned profile stored. The device is then registered by its model name, and the main screen
 * opens with a cleared back stack. Both requests are asynchronous Retrofit enqueues. One
 * ProgressDialog is shown before the login call and hidden on every reply, on pause and on
 * destroy. onCreate reads sharedPreferenceHelper, and login reads apiClient, so those injected
 * fields must already be set by then.
 */
package com.elvitia.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elvitia.R;
import com.elvitia.dao.AppSettingDao;
import com.elvitia.models.AuthModel;
import com.elvitia.models.LoginResponse;
import com.elvitia.network.ApiClient;
import com.elvitia.services.LogService;
import com.elvitia.utilities.AnalyticsHelper;
import com.elvitia.utilities.ApiErrorHandler;
import com.elvitia.utilities.Constants;
import com.elvitia.utilities.ProgressDialogHelper;
import com.elvitia.utilities.SharedPreferenceHelper;
import com.elvitia.utilities.UIUtility;
import com.elvitia.utilities.ValidationUtils;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends Hilt_LoginActivity {

    
    /*=============================================================================
      UI elements
    =============================================================================*/
    private EditText etEmail;
    private EditText etPassword;

    /**
     * Created once in onCreate and reused for every login attempt. It stays null if onCreate
     * returns early for the consent screen, and onPause and onDestroy still pass it to
     * ProgressDialogHelper.hide.
     */
    private ProgressDialog progressDialog;

    /*=============================================================================
      Services
    =============================================================================*/
    @Inject
    AppSettingDao appSettingsDao;
    @Inject
    SharedPreferenceHelper sharedPreferenceHelper;
    @Inject
    LogService logService;
    @Inject
    ApiClient apiClient;

    /*=============================================================================
     life cycle methods
    =============================================================================*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Without consent, the consent screen replaces this one and the return skips all view
        // setup, so no listeners are attached.
        if (!sharedPreferenceHelper.hasPrivacyConsent()) {
            startActivity(new Intent(this, PrivacyConsentActivity.class));
            finish();
            return;
        }

        AnalyticsHelper.logEvent(this, "app_login_screen", null);

        // Made non-cancelable so the user cannot dismiss it while a request is running.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        this.etEmail = findViewById(R.id.etEmail);
        this.etPassword = findViewById(R.id.etPassword);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // login runs only when validate passes, so no request is sent for an empty or
                // malformed email or an empty password.
                if (validate()) {
                    login();
                }
            }
        });

        findViewById(R.id.tvSignUpLink).setOnClickListener(view -> {

            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);

        });
    }

    /**
     * This method handles the login process for the user.
     * It creates an AuthModel object with the provided email and password,
     * then makes a login API call using the apiClient.
     * Upon a successful login response, it calls the registerDeviceAndNavigate() method.
     * If there is an error or the response is not successful, an error message is displayed to the user.
     */
    private void login() {
        showProgressDialog();


        // The two empty strings fill AuthModel's remaining constructor arguments. Email and
        // password are sent exactly as typed, without trimming.
        Call<LoginResponse> call = apiClient.getWebServices().login(new AuthModel(etEmail.getText().toString(), etPassword.getText().toString(), "", ""));
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Hiding the dialog first removes it on every outcome, including the parse-error
                // branch below.
                hideProgressDialog();
                if (response.isSuccessful()) {
                    // A 2xx reply counts as a login only when both the body and its user are
                    // present. Otherwise a toast is shown and the user stays on this screen.
                    if (response.body() != null && response.body().getUser() != null) {

                        // The profile is stored before device registration is even requested.
                        sharedPreferenceHelper.setProfileDataSync(response.body());
                        AnalyticsHelper.logEvent(LoginActivity.this, "app_login_success", null);

                        registerDeviceAndNavigate();
                    } else {
                        UIUtility.showMessage(LoginActivity.this, "Unable to parse the response", Toast.LENGTH_SHORT, true);
                    }
                } else {
                    // Non-2xx replies go to the shared handler. The lambda lets it show the
                    // subscription dialog with the message and subscription URL it passes.
                    ApiErrorHandler.handleLoginStyleError(
                            LoginActivity.this,
                            response,
                            logService,
                            "Unable to login",
                            (message, subscriptionUrl) -> Constants.showSubscriptionDialog(LoginActivity.this, message, subscriptionUrl));
                }

            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Transport-level failures, such as having no connection, arrive here instead of
                // onResponse. The exception message is appended to a generic text.
                hideProgressDialog();
                UIUtility.showMessage(LoginActivity.this, "Something went wrong. " + t.getMessage(), Toast.LENGTH_SHORT, true);
            }
        });
    }


    /*=============================================================================
      Progress dialog manager
    =============================================================================*/

    /**
     * Show progress.
     */
    private void showProgressDialog() {
        ProgressDialogHelper.show(this, progressDialog);
    }

    /**
     * Hide progress.
     */
    private void hideProgressDialog() {
        ProgressDialogHelper.hide(progressDialog);
    }

    /**
     * Registers device and navigate to main screen
     */
    private void registerDeviceAndNavigate() {
        Map<String, String> registerDeviceRequest = new HashMap<>();
        // The request body is a one-key map. When Build.MODEL is null, "Android device" is sent
        // instead.
        registerDeviceRequest.put("device_name", Build.MODEL != null ? Build.MODEL : "Android device");
        // Both callbacks navigate the same way and never inspect the result. The main screen
        // therefore opens whether registration succeeds, gets a non-2xx reply, or fails outright.
        apiClient.getWebServices().registerDevice(registerDeviceRequest).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Posting to the UI thread makes the activity start there, whichever thread
                // delivers the callback.
                runOnUiThread(() -> {
                    Constants.startNewActivityAndClearStack(LoginActivity.this, MainActivity.class);
                });
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                runOnUiThread(() -> {
                    Constants.startNewActivityAndClearStack(LoginActivity.this, MainActivity.class);
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so it is not left attached to a window that is being destroyed.
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Hiding on pause keeps the dialog from a pending request off the next screen. The
        // callback still calls hide again when the reply arrives.
        hideProgressDialog();
        super.onPause();
    }

    /**
     * The checks stop at the first failure, so only one toast appears. For example, an empty email
     * shows "Please enter email" and the password is never checked.
     */
    private boolean validate() {
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();

        if (ValidationUtils.isEmpty(email)) {
            UIUtility.showMessage(this, "Please enter email", Toast.LENGTH_SHORT, true);
            return false;
        }

        if (!ValidationUtils.isValidEmail(email)) {
            UIUtility.showMessage(this, "Please enter a valid email", Toast.LENGTH_SHORT, true);
            return false;
        }

        if (ValidationUtils.isEmpty(password)) {
            UIUtility.showMessage(this, "Please enter password", Toast.LENGTH_SHORT, true);
            return false;
        }


        return true;
    }

}
