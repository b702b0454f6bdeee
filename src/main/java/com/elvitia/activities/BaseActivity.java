/*
 * Shared shell for the app's screens: it sets a base layout holding a navigation drawer, a drawer
 * footer with a logout button, a bottom navigation bar and a content frame, and subclasses inflate
 * their own layout into that frame through setContentLayout. onCreate wires these pieces in a
 * fixed order, fills the drawer header with the stored user's name and asks for SMS send and
 * receive permissions. Session state comes from the injected SharedPreferenceHelper. Logout goes
 * through the injected ApiClient and ends with the stored profile cleared and the login screen
 * opened on a cleared stack, whatever the server answers. One non-cancelable progress dialog is
 * shared by subclasses and hidden on pause and destroy.
 */
package com.elvitia.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.elvitia.R;
import com.elvitia.models.LoginResponse;
import com.elvitia.models.LogoutModel;
import com.elvitia.network.ApiClient;
import com.elvitia.utilities.Constants;
import com.elvitia.utilities.ProgressDialogHelper;
import com.elvitia.utilities.SharedPreferenceHelper;
import com.elvitia.utilities.UIUtility;

import javax.annotation.Nullable;
import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseActivity extends Hilt_BaseActivity {

    /**
     * onRequestPermissionsResult only reacts to results that carry this request code.
     */
    private static final int SMS_PERMISSION_REQUEST_CODE = 101;
    /**
     * Assigned by setupDrawer and again by setupFooter, and read by updateProfileName, so both
     * setups must run before the name update; it stays null when the layout has no
     * navigation_view.
     */
    private NavigationView navigationView;

    /**
     * Set by injection before the body of onCreate runs, and used for the logout request;
     * ContactUs declares its own field with this name, which hides this one inside that class.
     */
    @Inject
    ApiClient apiClient;
    @Inject
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Created in onCreate and made non-cancelable, so Back cannot dismiss it while a request is
     * running; only hideProgressDialog or the lifecycle hooks below close it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before every findViewById in the setup calls below; subclasses call
        // setContentLayout after super.onCreate instead of setContentView, which would replace the
        // drawer and navigation.
        setContentView(R.layout.activity_base);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // setupDrawer and setupFooter both assign navigationView, so they run before
        // updateProfileName reads it.
        setupDrawer();
        setupFooter();
        setupBottomNavigation();
        updateProfileName();
        // Runs each time any subclass screen is created and requests nothing once both permissions
        // are granted.
        checkAndRequestSmsPermission();
    }

    private void setupBottomNavigation() {
        BottomNavigationView bottomNav = findViewById(R.id.bottom_navigation);
        if (bottomNav == null) return;
        // Home returns to MainActivity and Profile opens the profile screen; both need a stored
        // session, checked only on Profile.
        bottomNav.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.action_home) {
                // On MainActivity itself nothing starts, but true is still returned so the Home
                // item shows as selected.
                if (!(this instanceof MainActivity)) {
                    Intent intent = new Intent(this, MainActivity.class);
                    // CLEAR_TOP removes any screens above an existing MainActivity and SINGLE_TOP
                    // reuses that instance, so Home does not stack a second MainActivity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
                return true;
            } else if (id == R.id.action_profile) {
                LoginResponse profileData = sharedPreferenceHelper.getProfileData();
                // No stored profile or no user in it means no session, so the profile is not
                // opened and the login screen replaces the whole stack.
                if (profileData == null || profileData.getUser() == null) {
                    Constants.startNewActivityAndClearStack(this, LoginActivity.class);
                    return true;
                }
                if (!(this instanceof ProfileActivity)) {
                    startActivity(new Intent(this, ProfileActivity.class));
                    // MainActivity stays under the profile screen, so Back from the profile
                    // returns home; any other screen is finished first.
                    if (!(this instanceof MainActivity)) finish();
                }
                return true;
            }
            // For any other item id, returning false leaves the current selection unchanged.
            return false;
        });
    }

    /** Set bottom nav to Home. */
    protected void setBottomNavHome() {
        // setSelectedItemId also runs the selection listener above, so on a screen other than
        // MainActivity this starts MainActivity and finishes the current screen, while on
        // MainActivity it only highlights Home.
        BottomNavigationView bottomNav = findViewById(R.id.bottom_navigation);
        if (bottomNav != null) bottomNav.setSelectedItemId(R.id.action_home);
    }

    /** Set bottom nav to Profile. */
    protected void setBottomNavProfile() {
        // This runs the Profile branch of the listener, so with no stored user it opens the login
        // screen instead.
        BottomNavigationView bottomNav = findViewById(R.id.bottom_navigation);
        if (bottomNav != null) bottomNav.setSelectedItemId(R.id.action_profile);
    }

    private void updateProfileName() {
        LoginResponse profileData = sharedPreferenceHelper.getProfileData();
        // With no user or no drawer this returns quietly, and the header keeps whatever text its
        // layout sets.
        if (profileData == null || profileData.getUser() == null || navigationView == null) return;
        View headerView = navigationView.getHeaderView(0);
        if (headerView == null) return;
        TextView navProfileName = headerView.findViewById(R.id.profile_name);
        navProfileName.setText(profileData.getUser().getName());
    }

    /**
     * Passing the container as the root attaches the inflated views to content_frame, so callers
     * must not add them again; the call only works after onCreate has set the base layout.
     */
    protected void setContentLayout(int layoutResID) {
        FrameLayout container = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(layoutResID, container);
    }

    private void setupDrawer() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);

        // Without either view, the drawer items get no click listener.
        if (drawerLayout == null || navigationView == null) {
            return;
        }

        // Each item opens its screen on top of the current one without finishing it; an unknown id
        // opens nothing but still returns true.
        navigationView.setNavigationItemSelectedListener(item -> {
            if (item.getItemId() == R.id.action_settings) {
                navigateToActivity(Settings.class);
            } else if (item.getItemId() == R.id.action_user_guide) {
                navigateToActivity(UserGuide.class);
            } else if (item.getItemId() == R.id.action_user_manual) {
                navigateToActivity(UserManagement.class);
            } else if (item.getItemId() == R.id.action_logs) {
                navigateToActivity(LogActivity.class);
            }
            return true;
        });
    }

    private void setupFooter() {
        // This reads the same view that setupDrawer has just stored.
        navigationView = findViewById(R.id.navigation_view);

        if (navigationView != null) {
            // Inflate footer layout
            View footerView = getLayoutInflater().inflate(R.layout.drawer_footer, null);

            // Add footer at the bottom of the NavigationView
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // NavigationView is a FrameLayout, so BOTTOM gravity pins the footer to its lower edge
            // above the menu items; the footer was inflated with no parent, so these params are
            // the only layout params it gets.
            params.gravity = Gravity.BOTTOM;
            navigationView.addView(footerView, params);

            // Setup logout button inside the footer
            Button logoutButton = footerView.findViewById(R.id.logout_button);
            // Each click starts a new logout request through handleLogout.
            logoutButton.setOnClickListener(v -> handleLogout());
        }
    }

    /**
     * Shows the dialog and posts the logout; success, an HTTP error and a network failure all
     * clear the local session and open the login screen, and they differ only in the message
     * shown.
     */
    protected void handleLogout() {
        showProgressDialog();
        LogoutModel logout = new LogoutModel("");
        Call<LoginResponse> call = apiClient.getWebServices().logout(logout);
        // Retrofit delivers these callbacks on the Android main thread, so the dialog and
        // navigation calls inside them touch the UI directly.
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                hideProgressDialog();
                if (response.isSuccessful()) {
                    clearUserDataAndRedirect();
                } else {
                    UIUtility.showMessage(getApplicationContext(), "Logout failed. Please try again.", Toast.LENGTH_LONG, true);
                    // The local session ends even though the server did not confirm the logout.
                    clearUserDataAndRedirect();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                hideProgressDialog();
                UIUtility.showMessage(getApplicationContext(), "Something went wrong: " + t.getMessage(), Toast.LENGTH_LONG, true);
                clearUserDataAndRedirect();
            }
        });
    }

    /**
     * The profile is cleared before the login screen starts, so any later getProfileData check,
     * such as the Profile branch above, sees no user.
     */
    private void clearUserDataAndRedirect() {
        // Clear user session
        sharedPreferenceHelper.clearProfileData();

        // Navigate to Login and clear back stack
        Constants.startNewActivityAndClearStack(this, LoginActivity.class);
    }

    // Show the progress dialog
    protected void showProgressDialog() {
        ProgressDialogHelper.show(this, progressDialog);
    }

    // Hide the progress dialog
    protected void hideProgressDialog() {
        ProgressDialogHelper.hide(progressDialog);
    }

    protected void navigateToActivity(Class<?> targetActivity) {
        Intent intent = new Intent(this, targetActivity);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Hiding here and in onPause keeps the dialog from staying up once the screen leaves the
        // foreground; a request still running will call hideProgressDialog again when it ends.
        ProgressDialogHelper.hide(progressDialog);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        ProgressDialogHelper.hide(progressDialog);
        super.onPause();
    }

    /** Request SEND_SMS and RECEIVE_SMS if not granted; show a rationale if the user denied before. */
    private void checkAndRequestSmsPermission() {
        // Builds the list of missing permissions: both, only SEND_SMS, or only RECEIVE_SMS. For
        // example, with SEND_SMS granted and RECEIVE_SMS not, the first test fails because it
        // needs both to be missing, the second fails, and the third yields just RECEIVE_SMS; with
        // both granted the list stays null and nothing is requested.
        String[] permissions = null;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.SEND_SMS) != android.content.pm.PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECEIVE_SMS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            permissions = new String[]{android.Manifest.permission.SEND_SMS, android.Manifest.permission.RECEIVE_SMS};
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.SEND_SMS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            permissions = new String[]{android.Manifest.permission.SEND_SMS};
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECEIVE_SMS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            permissions = new String[]{android.Manifest.permission.RECEIVE_SMS};
        }
        if (permissions != null && permissions.length > 0) {
            // The rationale text is shown when either permission was denied before, and the
            // request still goes out right after it.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.SEND_SMS)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.RECEIVE_SMS)) {
                UIUtility.showMessage(this, "SMS permissions are needed to send messages and to receive SMS for the callback URL.", Toast.LENGTH_LONG, false);
            }
            ActivityCompat.requestPermissions(this, permissions, SMS_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SMS_PERMISSION_REQUEST_CODE) {
            // An empty result array, as when the request is interrupted, counts as not granted,
            // and any single denied entry also makes it false; for example, GRANTED followed by
            // DENIED shows the denied message.
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) {
                if (r != android.content.pm.PackageManager.PERMISSION_GRANTED) { granted = false; break; }
            }
            if (granted) {
                UIUtility.showMessage(this, "SMS permissions granted.", Toast.LENGTH_SHORT, false);
            } else {
                UIUtility.showMessage(this, "SMS permission denied. Send and receive (callback) may not work.", Toast.LENGTH_SHORT, false);
            }
        }
    }
}
