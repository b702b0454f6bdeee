/*
 * Hilt entry point the generated component uses to inject UserGuide.
 */
package com.elvitia.activities;

public interface UserGuide_GeneratedInjector {
  void injectUserGuide(UserGuide userGuide);
}
