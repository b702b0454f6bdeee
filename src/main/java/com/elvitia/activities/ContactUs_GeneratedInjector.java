package com.elvitia.activities;

public interface ContactUs_GeneratedInjector {
    void injectContactUs(ContactUs contactUs);
}
