/*
 * Shows three consent checkboxes (privacy policy, terms, analytics) and keeps the accept button
 * disabled until all three are ticked. Accepting stores both consents, turns on Firebase Analytics
 * collection, logs an acceptance event and then moves on. Each checkbox change reruns
 * updateContinueButton, and the click handler checks the boxes again before acting. navigateNext
 * then opens MainActivity when the stored session is valid; otherwise it clears the stored profile
 * and opens LoginActivity, both through Constants.startNewActivityAndClearStack. Two text links
 * open the policy and terms pages in an external viewer.
 */
package com.elvitia.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.elvitia.R;
import com.elvitia.utilities.Constants;
import com.elvitia.utilities.SharedPreferenceHelper;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class PrivacyConsentActivity extends Hilt_PrivacyConsentActivity {

    /**
     * Filled by Hilt through PrivacyConsentActivity_MembersInjector. Only the accept handler and
     * navigateNext read it.
     */
    @Inject
    SharedPreferenceHelper sharedPreferenceHelper;

    private CheckBox cbPrivacyPolicy;
    private CheckBox cbTerms;
    private CheckBox cbAnalytics;
    private Button btnAccept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hilt injects sharedPreferenceHelper during super.onCreate, so nothing may read that
        // field before this call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_consent);

        cbPrivacyPolicy = findViewById(R.id.cb_privacy_policy);
        cbTerms = findViewById(R.id.cb_terms);
        cbAnalytics = findViewById(R.id.cb_analytics);
        btnAccept = findViewById(R.id.btn_accept);

        TextView tvPrivacyLink = findViewById(R.id.tv_link_privacy);
        TextView tvTermsLink = findViewById(R.id.tv_link_terms);

        String baseLinkUrl = "https://vendor.example/";
        // Appending '/' only when it is missing keeps the joined paths well formed for a base
        // without a trailing slash, giving base + "/privacy-policy" rather than the path glued
        // onto the last segment.
        if (!baseLinkUrl.endsWith("/")) baseLinkUrl += "/";
        String privacyUrl = baseLinkUrl + "privacy-policy";
        String termsUrl = baseLinkUrl + "terms-conditions";

        // The lambdas capture privacyUrl and termsUrl, which are assigned once. baseLinkUrl is
        // reassigned, so it could not be captured.
        tvPrivacyLink.setOnClickListener(v -> openUrl(privacyUrl));
        tvTermsLink.setOnClickListener(v -> openUrl(termsUrl));

        // One listener serves all three boxes. It ignores which box changed and recomputes from
        // all three states.
        CompoundButton.OnCheckedChangeListener updateAccept = (buttonView, isChecked) -> updateContinueButton();
        cbPrivacyPolicy.setOnCheckedChangeListener(updateAccept);
        cbTerms.setOnCheckedChangeListener(updateAccept);
        cbAnalytics.setOnCheckedChangeListener(updateAccept);
        // Setting a listener does not fire it for the current state, so this direct call brings
        // the button in line with the boxes as they stand now.
        updateContinueButton();

        btnAccept.setOnClickListener(v -> {
            // The boxes are rechecked even though the button is enabled only in this state. Any
            // other state shows the "all required" toast and stores nothing.
            if (cbPrivacyPolicy.isChecked() && cbTerms.isChecked() && cbAnalytics.isChecked()) {
                // Both flags are true because acceptance here requires every box, including
                // analytics.
                sharedPreferenceHelper.setConsents(true, true);
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getApplicationContext());
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.logEvent("app_privacy_consent_accepted", new Bundle());
                navigateNext();
            } else {
                Toast.makeText(this, R.string.privacy_consent_all_required, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Enables btnAccept only when all three boxes are checked. For example, with privacy and terms
     * ticked but analytics unticked, the button stays disabled.
     */
    private void updateContinueButton() {
        boolean allChecked = cbPrivacyPolicy.isChecked() && cbTerms.isChecked() && cbAnalytics.isChecked();
        btnAccept.setEnabled(allChecked);
    }

    /**
     * Opens the link with an ACTION_VIEW intent. If startActivity throws, for instance because no
     * app can handle the link, the URL is shown in a long toast instead.
     */
    private void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(this, url, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The branch is chosen by isSessionValid(). In the invalid case the stored profile data is
     * cleared before LoginActivity starts.
     */
    private void navigateNext() {
        if (sharedPreferenceHelper.isSessionValid()) {
            Constants.startNewActivityAndClearStack(this, MainActivity.class);
        } else {
            sharedPreferenceHelper.clearProfileData();
            Constants.startNewActivityAndClearStack(this, LoginActivity.class);
        }
    }
}
