package com.elvitia.activities;

/**
 * Entry point through which the dependency graph fills this activity's injected fields.
 */
public interface PrivacyConsentActivity_GeneratedInjector {
  void injectPrivacyConsentActivity(PrivacyConsentActivity privacyConsentActivity);
}
