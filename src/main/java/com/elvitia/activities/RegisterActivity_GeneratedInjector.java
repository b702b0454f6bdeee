/*
 * Hilt injection entry point for RegisterActivity's fields.
 */
package com.elvitia.activities;

public interface RegisterActivity_GeneratedInjector {
  void injectRegisterActivity(RegisterActivity registerActivity);
}
