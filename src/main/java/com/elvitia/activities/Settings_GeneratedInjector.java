/*
 * Hilt entry point the generated component uses to inject Settings.
 */
package com.elvitia.activities;

public interface Settings_GeneratedInjector {
  void injectSettings(Settings settings);
}
