/*
 * Declares the call the injection component uses to fill a MainActivity's fields.
 */
package com.elvitia.activities;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
