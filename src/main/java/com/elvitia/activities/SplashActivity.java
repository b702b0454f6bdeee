/*
 * Startup screen that routes the user after a fixed pause. Without stored privacy consent it goes
 * straight to PrivacyConsentActivity and finishes. Otherwise it posts a delayed task on the main
 * looper. When that task runs, it opens MainActivity for a valid session, or clears the profile
 * data and opens LoginActivity, each via a stack-clearing start. onStop cancels the pending task
 * and onResume posts it again.
 */
package com.elvitia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.elvitia.R;
import com.elvitia.utilities.Constants;
import com.elvitia.utilities.SharedPreferenceHelper;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class SplashActivity extends Hilt_SplashActivity {
    /**
     * 3000 ms, so the splash is visible for three seconds.
     */
    private static final long SPLASH_DELAY_MS = 3000L;
    @Inject
    SharedPreferenceHelper sharedPreferenceHelper;

    private Handler handler;
    private Runnable splashRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (!sharedPreferenceHelper.hasPrivacyConsent()) {
            startActivity(new Intent(this, PrivacyConsentActivity.class));
            finish();
            // Returning skips initialize, so handler stays null and onResume and onStop do nothing
            // for this instance.
            return;
        }
        initialize();
    }

    private void initialize(){
        handler = new Handler(Looper.getMainLooper());
        splashRunnable = this::handleSplashScreen;
        handler.postDelayed(splashRunnable, SPLASH_DELAY_MS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStop removed the callback, so a screen that comes back waits the delay again.
        if (handler != null) {
            // onCreate has already posted the task before the first onResume; removing it first
            // keeps only one copy pending.
            handler.removeCallbacks(splashRunnable);
            handler.postDelayed(splashRunnable, SPLASH_DELAY_MS);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (handler != null) {
            handler.removeCallbacks(splashRunnable);
        }
    }

    private void handleSplashScreen(){
        if (sharedPreferenceHelper.isSessionValid()) {
            Constants.startNewActivityAndClearStack(this, MainActivity.class);
        } else {
            // Profile data is cleared before the login screen opens whenever the session check
            // fails.
            sharedPreferenceHelper.clearProfileData();
            Constants.startNewActivityAndClearStack(this, LoginActivity.class);
        }
    }
}
