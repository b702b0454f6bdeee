/*
 * Builds SharedPreferenceHelper for Dagger. get takes a SharedPreferences and a Gson from the
 * providers on every call and passes them to the constructor through newInstance. Nothing is
 * cached here, so get returns a new helper each time, and singleton behavior must come from the
 * scoping that wraps this factory.
 */
package com.elvitia.utilities;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedPreferenceHelper_Factory implements Factory<SharedPreferenceHelper> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Gson> gsonProvider;

  public SharedPreferenceHelper_Factory(Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Gson> gsonProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public SharedPreferenceHelper get() {
    return newInstance(sharedPreferencesProvider.get(), gsonProvider.get());
  }

  public static SharedPreferenceHelper_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Gson> gsonProvider) {
    return new SharedPreferenceHelper_Factory(sharedPreferencesProvider, gsonProvider);
  }

  /**
   * Builds a helper directly from values already in hand, without going through the providers.
   */
  public static SharedPreferenceHelper newInstance(SharedPreferences sharedPreferences, Gson gson) {
    return new SharedPreferenceHelper(sharedPreferences, gson);
  }
}
