/*
 * Dagger members injector for ProfileActivity that fills two pairs of fields. The base class's
 * SharedPreferenceHelper and ApiClient are set through BaseActivity_MembersInjector, and
 * ProfileActivity's own same-named fields through the static setters here. injectMembers calls
 * get() on a separate provider for each field. Whether the pairs share instances therefore depends
 * on how those providers are bound.
 */
package com.elvitia.activities;

import com.elvitia.network.ApiClient;
import com.elvitia.utilities.SharedPreferenceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileActivity_MembersInjector implements MembersInjector<ProfileActivity> {
  /**
   * The base* providers feed the superclass fields, and the other two feed the fields declared in
   * ProfileActivity.
   */
  private final Provider<SharedPreferenceHelper> baseSharedPreferenceHelperProvider;

  private final Provider<ApiClient> baseApiClientProvider;

  private final Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider;

  private final Provider<ApiClient> apiClientProvider;

  /**
   * Arguments come in the same order as in create: the two base providers first, then this class's
   * two.
   */
  public ProfileActivity_MembersInjector(
      Provider<SharedPreferenceHelper> baseSharedPreferenceHelperProvider,
      Provider<ApiClient> baseApiClientProvider,
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider,
      Provider<ApiClient> apiClientProvider) {
    this.baseSharedPreferenceHelperProvider = baseSharedPreferenceHelperProvider;
    this.baseApiClientProvider = baseApiClientProvider;
    this.sharedPreferenceHelperProvider = sharedPreferenceHelperProvider;
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<ProfileActivity> create(
      Provider<SharedPreferenceHelper> baseSharedPreferenceHelperProvider,
      Provider<ApiClient> baseApiClientProvider,
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider,
      Provider<ApiClient> apiClientProvider) {
    return new ProfileActivity_MembersInjector(baseSharedPreferenceHelperProvider, baseApiClientProvider, sharedPreferenceHelperProvider, apiClientProvider);
  }

  @Override
  public void injectMembers(ProfileActivity instance) {
    // Superclass fields are written before the subclass fields.
    BaseActivity_MembersInjector.injectSharedPreferenceHelper(instance, baseSharedPreferenceHelperProvider.get());
    BaseActivity_MembersInjector.injectApiClient(instance, baseApiClientProvider.get());
    injectSharedPreferenceHelper(instance, sharedPreferenceHelperProvider.get());
    injectApiClient(instance, apiClientProvider.get());
  }

  /**
   * These static setters write the fields directly. That is why ProfileActivity's fields cannot be
   * private.
   */
  public static void injectSharedPreferenceHelper(ProfileActivity instance,
      SharedPreferenceHelper sharedPreferenceHelper) {
    instance.sharedPreferenceHelper = sharedPreferenceHelper;
  }

  public static void injectApiClient(ProfileActivity instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }
}
