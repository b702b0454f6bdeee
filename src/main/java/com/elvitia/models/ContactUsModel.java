/*
 * Body of the contact request; Gson reads the fields directly, so no getters are needed.
 */
package com.elvitia.models;

/**
 * Contact form request body.
 */
public class ContactUsModel {
    private final String subject;
    private final String message;

    public ContactUsModel(String subject, String message) {
        this.subject = subject;
        this.message = message;
    }
}
