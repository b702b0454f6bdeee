/*
 * Dagger members injector for SplashActivity. It sets the single sharedPreferenceHelper field with
 * an instance taken from its provider on each injectMembers call.
 */
package com.elvitia.activities;

import com.elvitia.utilities.SharedPreferenceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider;

  public SplashActivity_MembersInjector(
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider) {
    this.sharedPreferenceHelperProvider = sharedPreferenceHelperProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider) {
    return new SplashActivity_MembersInjector(sharedPreferenceHelperProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    injectSharedPreferenceHelper(instance, sharedPreferenceHelperProvider.get());
  }

  /**
   * Assigns the package-private field directly, so this class must stay in SplashActivity's
   * package.
   */
  public static void injectSharedPreferenceHelper(SplashActivity instance,
      SharedPreferenceHelper sharedPreferenceHelper) {
    instance.sharedPreferenceHelper = sharedPreferenceHelper;
  }
}
