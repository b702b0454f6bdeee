package com.elvitia.models;

/**
 * The account server's answer to a contact message.
 */
public class ContactUsResponse {
    private String message;

    public String getMessage() {
        return message;
    }
}
