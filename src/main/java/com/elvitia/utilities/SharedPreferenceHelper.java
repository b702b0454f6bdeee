/*
 * Stores the logged-in profile and the consent flags in injected SharedPreferences. The profile is
 * kept as Gson JSON next to the time it was written. isSessionValid checks that time against
 * SESSION_DURATION_MS, and clearProfileData removes both entries. Writes through apply return
 * before reaching disk, while setProfileDataSync and setConsents use commit and block until the
 * write is done.
 */
package com.elvitia.utilities;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.elvitia.models.LoginResponse;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SharedPreferenceHelper {
    private final SharedPreferences sharedPreferences;
    private final Gson gson;

    @Inject
    public SharedPreferenceHelper(SharedPreferences sharedPreferences, Gson gson) {
        this.sharedPreferences = sharedPreferences;
        this.gson = gson;
    }

    /**
     * Both entries go in one editor, so the JSON and its timestamp are applied together. apply
     * updates the in-memory values at once and writes to disk later.
     */
    public void setProfileData(LoginResponse data) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Constants.KEY_PROFILE_DATA, gson.toJson(data));
        editor.putLong(Constants.KEY_PROFILE_DATA_TIMESTAMP, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Same as {@link #setProfileData(LoginResponse)} but written synchronously.
     */
    public boolean setProfileDataSync(LoginResponse data) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Constants.KEY_PROFILE_DATA, gson.toJson(data));
        editor.putLong(Constants.KEY_PROFILE_DATA_TIMESTAMP, System.currentTimeMillis());
        // Returns the result of commit: true once both entries are written to disk, false if the
        // write fails.
        return editor.commit();
    }

    public LoginResponse getProfileData() {
        String json = sharedPreferences.getString(Constants.KEY_PROFILE_DATA, null);
        // With no stored profile the string is null, and Gson returns null for it, so callers must
        // handle a null result.
        return gson.fromJson(json, LoginResponse.class);
    }

    /**
     * @return true if the login session is still valid (within 12 hours)
     */
    public boolean isSessionValid() {
        // A missing timestamp defaults to 0, so the elapsed time spans the whole epoch and the
        // result is false. Example: data saved at T is valid at T+11h and invalid at T+13h. If the
        // clock moves back before T, the difference is negative and the result is true.
        long timestamp = sharedPreferences.getLong(Constants.KEY_PROFILE_DATA_TIMESTAMP, 0);
        return (System.currentTimeMillis() - timestamp) < Constants.SESSION_DURATION_MS;
    }

    public void clearProfileData() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(Constants.KEY_PROFILE_DATA);
        editor.remove(Constants.KEY_PROFILE_DATA_TIMESTAMP);
        editor.apply();
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public boolean hasPrivacyConsent() {
        return sharedPreferences.getBoolean(Constants.KEY_PRIVACY_CONSENT_ACCEPTED, false);
    }

    /**
     * Both flags are written in one blocking commit; the success result is not returned to the
     * caller.
     */
    public void setConsents(boolean privacyAndTerms, boolean analytics) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(Constants.KEY_PRIVACY_CONSENT_ACCEPTED, privacyAndTerms);
        editor.putBoolean(Constants.KEY_ANALYTICS_CONSENT_ENABLED, analytics);
        editor.commit();
    }

    /**
     * One answer sets both flags, so accepting the privacy terms here also turns analytics on.
     */
    public void setPrivacyAndAnalyticsConsent(boolean accepted) {
        setConsents(accepted, accepted);
    }

    /**
     * Reads the same key as AnalyticsHelper.isAnalyticsEnabled. The two agree only if the injected
     * SharedPreferences is the file named AnalyticsHelper.PREFS_NAME.
     */
    public boolean isAnalyticsConsentEnabled() {
        return sharedPreferences.getBoolean(Constants.KEY_ANALYTICS_CONSENT_ENABLED, false);
    }
}
