/*
 * Body of the logout request, carrying the token to revoke.
 */
package com.elvitia.models;

/**
 * Logout request body.
 */
public class LogoutModel {
    private final String token;

    public LogoutModel(String token) {
        this.token = token;
    }
}
