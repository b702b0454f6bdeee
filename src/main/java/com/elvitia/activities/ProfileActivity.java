/*
 * Shows the signed-in user's name, email and subscription after first checking for stored privacy
 * consent; without it, the activity opens PrivacyConsentActivity and finishes. The views are
 * always filled from the profile cached in sharedPreferenceHelper. bindProfileData reads that
 * cache, while fetchSubscription calls getMe, merges the answer into the cache and binds again, so
 * cached data appears first and is replaced when the server responds. Both onCreate and onResume
 * call fetchSubscription, so opening the screen issues two getMe requests. The buttons open web
 * pages, the contact screen, or the logout handler inherited from the base class.
 */
package com.elvitia.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvitia.R;
import com.elvitia.models.LoginResponse;
import com.elvitia.network.ApiClient;
import com.elvitia.utilities.AnalyticsHelper;
import com.elvitia.utilities.SharedPreferenceHelper;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@AndroidEntryPoint
public class ProfileActivity extends Hilt_ProfileActivity {

    /**
     * These fields hide same-named fields of the base class. ProfileActivity_MembersInjector fills
     * both sets, so this class and its base each read their own field.
     */
    @Inject
    SharedPreferenceHelper sharedPreferenceHelper;
    @Inject
    ApiClient apiClient;

    /**
     * Both stay null until onCreate passes the consent check. fetchSubscription guards
     * subscriptionProgress against null.
     */
    private View subscriptionCard;
    private ProgressBar subscriptionProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before the layout, analytics or any request, so a user without stored consent
        // triggers none of them.
        if (!sharedPreferenceHelper.hasPrivacyConsent()) {
            startActivity(new android.content.Intent(this, PrivacyConsentActivity.class));
            // Calling finish() inside onCreate makes the system skip onStart and onResume, so
            // onResume's fetch does not run on this path.
            finish();
            return;
        }
        AnalyticsHelper.logEvent(this, "app_profile_screen", null);
        setContentLayout(R.layout.activity_profile);
        setBottomNavProfile();

        subscriptionCard = findViewById(R.id.profile_subscription_card);
        subscriptionProgress = findViewById(R.id.subscription_progress);

        // Cached data is bound first. The request then binds again when it completes.
        bindProfileData();
        fetchSubscription();
        setupButtons();
    }

    @Override
    protected void onResume() {
        // Each return to the screen re-marks the profile tab and refreshes the cached profile from
        // the server.
        super.onResume();
        setBottomNavProfile();
        fetchSubscription();
    }

    private void fetchSubscription() {
        if (subscriptionProgress != null) subscriptionProgress.setVisibility(View.VISIBLE);
        // On Android, Retrofit delivers enqueue callbacks on the main thread, so the callbacks
        // below touch views directly.
        apiClient.getWebServices().getMe().enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (subscriptionProgress != null) subscriptionProgress.setVisibility(View.GONE);
                // Requires a 2xx status, a body and a user. Any other outcome just binds the
                // existing cache again, leaving the screen as it was.
                if (response.isSuccessful() && response.body() != null && response.body().getUser() != null) {
                    LoginResponse body = response.body();
                    LoginResponse existing = sharedPreferenceHelper.getProfileData();
                    // When getMe returns no token or an empty one, the cached token is copied in
                    // so that saving the body keeps it. For example, a cached "abc" with a
                    // response token "" saves "abc", while a non-empty response token replaces the
                    // cached one.
                    if (existing != null && existing.getToken() != null && (body.getToken() == null || body.getToken().isEmpty())) {
                        body.setToken(existing.getToken());
                    }
                    // The body is saved before binding because bindProfileData reads only the
                    // cache, never the response.
                    sharedPreferenceHelper.setProfileData(body);
                    bindProfileData();
                } else {
                    bindProfileData();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (subscriptionProgress != null) subscriptionProgress.setVisibility(View.GONE);
                bindProfileData();
            }
        });
    }

    /**
     * When no profile or no user is cached, nothing is set and the views keep their current text.
     */
    private void bindProfileData() {
        LoginResponse saved = sharedPreferenceHelper.getProfileData();
        if (saved != null && saved.getUser() != null) {
            LoginResponse.User u = saved.getUser();
            TextView name = findViewById(R.id.profile_name);
            TextView email = findViewById(R.id.profile_email);
            name.setText(u.getName());
            email.setText(u.getEmail() != null ? u.getEmail() : "");
            TextView planView = findViewById(R.id.subscription_plan);
            TextView statusView = findViewById(R.id.subscription_status);
            TextView expiryView = findViewById(R.id.subscription_expiry);
            // There are three cases. A present subscription shows its fields, with "—" for a
            // missing plan or status and an empty expiry. A started trial shows the trial labels.
            // Anything else shows "No active subscription". Comparing with Boolean.TRUE treats a
            // null trial flag as not started.
            if (u.getSubscription() != null) {
                LoginResponse.Subscription sub = u.getSubscription();
                planView.setText(sub.getPlan() != null ? "Plan: " + sub.getPlan() : "Plan: —");
                statusView.setText(sub.getStatus() != null ? "Status: " + sub.getStatus() : "Status: —");
                expiryView.setText(sub.getExpiryDate() != null ? "Expires: " + sub.getExpiryDate() : "");
            } else if (Boolean.TRUE.equals(u.getTrialStarted())) {
                planView.setText("Plan: Trial");
                statusView.setText("Status: —");
                expiryView.setText("Trial period ended");
            } else {
                planView.setText("Plan: —");
                statusView.setText("Status: —");
                expiryView.setText("No active subscription");
            }
        }
    }

    /**
     * navigateToActivity and handleLogout are inherited. The two web buttons go through openUrl.
     */
    private void setupButtons() {
        findViewById(R.id.btn_edit_profile).setOnClickListener(v -> openUrl("https://vendor.example/profile"));
        findViewById(R.id.btn_contact_us).setOnClickListener(v -> navigateToActivity(ContactUs.class));
        findViewById(R.id.btn_logout).setOnClickListener(v -> handleLogout());
        findViewById(R.id.btn_orders).setOnClickListener(v -> openUrl("https://vendor.example/dashboard"));
    }

    /**
     * If no viewer can be started, the exception is swallowed and the tap has no visible effect,
     * unlike the toast in PrivacyConsentActivity.
     */
    private void openUrl(String url) {
        try {
            startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(url)));
        } catch (Exception e) {
            // ignore
        }
    }
}
