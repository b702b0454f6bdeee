package com.elvitia.activities;

import com.elvitia.utilities.SharedPreferenceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PrivacyConsentActivity_MembersInjector implements MembersInjector<PrivacyConsentActivity> {
  private final Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider;

  public PrivacyConsentActivity_MembersInjector(
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider) {
    this.sharedPreferenceHelperProvider = sharedPreferenceHelperProvider;
  }

  public static MembersInjector<PrivacyConsentActivity> create(
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider) {
    return new PrivacyConsentActivity_MembersInjector(sharedPreferenceHelperProvider);
  }

  @Override
  public void injectMembers(PrivacyConsentActivity instance) {
    // Calls get() on every injection. Whether that returns a shared instance depends on the
    // binding's scope.
    injectSharedPreferenceHelper(instance, sharedPreferenceHelperProvider.get());
  }

  /**
   * Static, so the field can be assigned directly without a provider.
   */
  public static void injectSharedPreferenceHelper(PrivacyConsentActivity instance,
      SharedPreferenceHelper sharedPreferenceHelper) {
    instance.sharedPreferenceHelper = sharedPreferenceHelper;
  }
}
