/*
 * Declares the call the injection component uses to fill a LoginActivity's fields.
 */
package com.elvitia.activities;

public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity loginActivity);
}
