/*
 * Body of the login request, serialized by Gson.
 */
package com.elvitia.models;

import com.google.gson.annotations.SerializedName;

/**
 * Login request body.
 */
public class AuthModel {
    private final String email;
    private final String password;
    private final String name;
    /**
     * Sent under the JSON key password_confirmation. By default Gson leaves out null fields, so
     * unset values are not sent.
     */
    @SerializedName("password_confirmation")
    private final String confirmPassword;

    public AuthModel(String email, String password, String name, String confirmPassword) {
        this.email = email;
        this.password = password;
        this.name = name;
        this.confirmPassword = confirmPassword;
    }
}
