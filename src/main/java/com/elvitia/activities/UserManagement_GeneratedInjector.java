/*
 * Hilt entry point the generated component uses to inject UserManagement.
 */
package com.elvitia.activities;

public interface UserManagement_GeneratedInjector {
  void injectUserManagement(UserManagement userManagement);
}
