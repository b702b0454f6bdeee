/*
 * Injects a ContactUs: it first sets the two fields inherited from BaseActivity through
 * BaseActivity_MembersInjector's static methods, then sets ContactUs's own apiClient field, which
 * hides the base field of the same name. Two separate ApiClient providers feed these two fields,
 * so the base logout code and the contact request each read their own reference.
 */
package com.elvitia.activities;

import com.elvitia.network.ApiClient;
import com.elvitia.utilities.SharedPreferenceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactUs_MembersInjector implements MembersInjector<ContactUs> {
  private final Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider;

  private final Provider<ApiClient> apiClientProvider;

  private final Provider<ApiClient> apiClientProvider2;

  public ContactUs_MembersInjector(Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider,
      Provider<ApiClient> apiClientProvider, Provider<ApiClient> apiClientProvider2) {
    this.sharedPreferenceHelperProvider = sharedPreferenceHelperProvider;
    this.apiClientProvider = apiClientProvider;
    this.apiClientProvider2 = apiClientProvider2;
  }

  public static MembersInjector<ContactUs> create(
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider,
      Provider<ApiClient> apiClientProvider, Provider<ApiClient> apiClientProvider2) {
    return new ContactUs_MembersInjector(sharedPreferenceHelperProvider, apiClientProvider, apiClientProvider2);
  }

  @Override
  public void injectMembers(ContactUs instance) {
    BaseActivity_MembersInjector.injectSharedPreferenceHelper(instance, sharedPreferenceHelperProvider.get());
    BaseActivity_MembersInjector.injectApiClient(instance, apiClientProvider.get());
    // Without this call the field used by sendMessage would stay null even though the base field
    // is set.
    injectApiClient(instance, apiClientProvider2.get());
  }

  public static void injectApiClient(ContactUs instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }
}
