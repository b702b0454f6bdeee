/*
 * Body of the register request; Gson sends the field names as JSON keys.
 */
package com.elvitia.models;

/**
 * Account registration request body.
 */
public class RegisterModel {
    private final String name;
    private final String email;
    private final String password;

    public RegisterModel(String name, String email, String password) {
        this.name = name;
        this.email = email;
        this.password = password;
    }
}
