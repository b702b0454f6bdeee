package com.elvitia.models;

/**
 * Outcome of one sent or delivered SMS report: whether it succeeded, and the text describing it.
 */
public class SMSStatus {
    private final boolean status;
    private final String message;

    public SMSStatus(boolean status, String message) {
        this.status = status;
        this.message = message;
    }

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
