/*
 * Filled by Gson from the server's JSON and also saved as the profile whose token ApiClient sends.
 */
package com.elvitia.models;

import com.google.gson.annotations.SerializedName;

/**
 * The account server's answer to register, login, logout and me; it is also the stored profile.
 */
public class LoginResponse {
    private String token;
    private User user;

    public String getToken() {
        return token;
    }

    /**
     * Lets a response's token be replaced before the profile is stored.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public User getUser() {
        return user;
    }

    public static class User {
        private String name;
        private String email;
        private Subscription subscription;
        /**
         * A Boolean, so it is null when the JSON lacks the field.
         */
        @SerializedName("trial_started")
        private Boolean trialStarted;

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public Subscription getSubscription() {
            return subscription;
        }

        public Boolean getTrialStarted() {
            return trialStarted;
        }
    }

    public static class Subscription {
        private String plan;
        private String status;
        /**
         * Kept as the raw string from JSON; nothing here parses it as a date.
         */
        @SerializedName("expiry_date")
        private String expiryDate;

        public String getPlan() {
            return plan;
        }

        public String getStatus() {
            return status;
        }

        public String getExpiryDate() {
            return expiryDate;
        }
    }
}
