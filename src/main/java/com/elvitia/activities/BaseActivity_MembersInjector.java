/*
 * Sets BaseActivity's two injected fields from providers: injectMembers takes one
 * SharedPreferenceHelper and one ApiClient and assigns them straight to the fields, which is
 * possible because those fields are package-private in this package. The static inject methods are
 * also called by subclass injectors, such as ContactUs_MembersInjector, so the base fields are set
 * the same way for every screen.
 */
package com.elvitia.activities;

import com.elvitia.network.ApiClient;
import com.elvitia.utilities.SharedPreferenceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider;

  private final Provider<ApiClient> apiClientProvider;

  public BaseActivity_MembersInjector(Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider,
      Provider<ApiClient> apiClientProvider) {
    this.sharedPreferenceHelperProvider = sharedPreferenceHelperProvider;
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider,
      Provider<ApiClient> apiClientProvider) {
    return new BaseActivity_MembersInjector(sharedPreferenceHelperProvider, apiClientProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Each call to get() asks its provider anew, so whether screens share one instance depends on
    // how that provider is scoped.
    injectSharedPreferenceHelper(instance, sharedPreferenceHelperProvider.get());
    injectApiClient(instance, apiClientProvider.get());
  }

  public static void injectSharedPreferenceHelper(BaseActivity instance,
      SharedPreferenceHelper sharedPreferenceHelper) {
    instance.sharedPreferenceHelper = sharedPreferenceHelper;
  }

  public static void injectApiClient(BaseActivity instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }
}
