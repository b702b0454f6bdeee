/*
 * Registers a new account from name, email, password and confirmation fields. A click runs
 * validate; only if it passes does register show a progress dialog and post a RegisterModel. A 2xx
 * response carrying a user is saved and followed by registerDeviceAndNavigate. Error responses go
 * to ApiErrorHandler, and network failures show a message. registerDeviceAndNavigate shows the
 * same success message and opens MainActivity whether the device call succeeds or fails. Without
 * stored privacy consent, the activity opens PrivacyConsentActivity and finishes.
 */
package com.elvitia.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elvitia.R;
import com.elvitia.models.LoginResponse;
import com.elvitia.models.RegisterModel;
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

import dagger.hilt.android.AndroidEntryPoint;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@AndroidEntryPoint
public class RegisterActivity extends Hilt_RegisterActivity {

    @Inject
    SharedPreferenceHelper sharedPreferenceHelper;
    @Inject
    LogService logService;
    @Inject
    ApiClient apiClient;

    private EditText etName, etEmail, etPassword, etConfirmPassword;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the consent check, so it is inflated even when the screen
        // redirects at once.
        setContentView(R.layout.activity_register);
        if (!sharedPreferenceHelper.hasPrivacyConsent()) {
            startActivity(new Intent(this, PrivacyConsentActivity.class));
            finish();
            return;
        }
        AnalyticsHelper.logEvent(this, "app_register_screen", null);
        progressDialog = new ProgressDialog(this);
        // With setCancelable(false), back presses and outside taps cannot dismiss the dialog while
        // a request is running.
        progressDialog.setCancelable(false);

        etName = findViewById(R.id.etName);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        Button btnRegister = findViewById(R.id.btnRegister);
        TextView tvLoginLink = findViewById(R.id.tvLoginLink);

        btnRegister.setOnClickListener(v -> {
            if (validate()) {
                register();
            }
        });

        // finish() returns to whatever screen started this one rather than starting a new
        // LoginActivity.
        tvLoginLink.setOnClickListener(v -> finish());
    }

    private void register() {
        showProgressDialog();
        // Name and email are trimmed, but the password is sent exactly as typed, matching the
        // values validate checked.
        RegisterModel registerModel = new RegisterModel(
                etName.getText().toString().trim(),
                etEmail.getText().toString().trim(),
                etPassword.getText().toString()
        );

        Call<LoginResponse> call = apiClient.getWebServices().register(registerModel);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                hideProgressDialog();
                // Success needs a 2xx status, a body and a user. A 2xx response with no body or
                // user goes to the error branch.
                if (response.isSuccessful() && response.body() != null && response.body().getUser() != null) {
                    // Saved before registerDeviceAndNavigate runs, so the save comes before both
                    // the device call and MainActivity.
                    sharedPreferenceHelper.setProfileDataSync(response.body());
                    AnalyticsHelper.logEvent(RegisterActivity.this, "app_register_success", null);
                    registerDeviceAndNavigate();
                } else {
                    // All other responses go to ApiErrorHandler along with logService and the text
                    // "Registration failed".
                    ApiErrorHandler.handleLoginStyleError(RegisterActivity.this, response, logService, "Registration failed", null);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                hideProgressDialog();
                // If t.getMessage() is null, string concatenation shows the word "null".
                UIUtility.showMessage(RegisterActivity.this, "Something went wrong. " + t.getMessage(), Toast.LENGTH_SHORT, true);
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing a single message. For
     * example, an empty name with a bad email reports only the name. Neither password field is
     * trimmed.
     */
    private boolean validate() {
        String name = etName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString();
        String confirmPassword = etConfirmPassword.getText().toString();
        if (ValidationUtils.isEmpty(name)) {
            UIUtility.showMessage(this, "Please enter your name", Toast.LENGTH_SHORT, true);
            return false;
        }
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
        if (!ValidationUtils.isValidPasswordLength(password)) {
            UIUtility.showMessage(this, "Password must be at least 6 characters", Toast.LENGTH_SHORT, true);
            return false;
        }
        if (!ValidationUtils.passwordsMatch(password, confirmPassword)) {
            UIUtility.showMessage(this, "Passwords do not match", Toast.LENGTH_SHORT, true);
            return false;
        }
        return true;
    }

    private void showProgressDialog() {
        ProgressDialogHelper.show(this, progressDialog);
    }

    private void hideProgressDialog() {
        ProgressDialogHelper.hide(progressDialog);
    }

    /**
     * Sends the device model as "device_name", or "Android device" when Build.MODEL is null.
     */
    private void registerDeviceAndNavigate() {
        Map<String, String> body = new HashMap<>();
        body.put("device_name", Build.MODEL != null ? Build.MODEL : "Android device");
        apiClient.getWebServices().registerDevice(body).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Retrofit already calls back on the main thread, where runOnUiThread runs the
                // block at once.
                runOnUiThread(() -> {
                    UIUtility.showMessage(RegisterActivity.this, getString(R.string.register_success), Toast.LENGTH_SHORT, false);
                    Constants.startNewActivityAndClearStack(RegisterActivity.this, MainActivity.class);
                });
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                runOnUiThread(() -> {
                    UIUtility.showMessage(RegisterActivity.this, getString(R.string.register_success), Toast.LENGTH_SHORT, false);
                    Constants.startNewActivityAndClearStack(RegisterActivity.this, MainActivity.class);
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog if it is still showing, for example when the activity is destroyed
        // while a request is pending.
        hideProgressDialog();
        super.onDestroy();
    }
}
