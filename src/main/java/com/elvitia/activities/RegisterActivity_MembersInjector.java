/*
 * Dagger members injector that fills RegisterActivity's three package-private fields:
 * SharedPreferenceHelper, LogService and ApiClient. The providers come in through the constructor
 * or create. injectMembers calls each provider's get() and writes the result through the matching
 * static setter. Unlike ProfileActivity_MembersInjector, it injects no base-class fields.
 */
package com.elvitia.activities;

import com.elvitia.network.ApiClient;
import com.elvitia.services.LogService;
import com.elvitia.utilities.SharedPreferenceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterActivity_MembersInjector implements MembersInjector<RegisterActivity> {
  private final Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider;

  private final Provider<LogService> logServiceProvider;

  private final Provider<ApiClient> apiClientProvider;

  /**
   * The providers must come in this order, here and in create: preferences, log service, then API
   * client.
   */
  public RegisterActivity_MembersInjector(
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider,
      Provider<LogService> logServiceProvider, Provider<ApiClient> apiClientProvider) {
    this.sharedPreferenceHelperProvider = sharedPreferenceHelperProvider;
    this.logServiceProvider = logServiceProvider;
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<RegisterActivity> create(
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider,
      Provider<LogService> logServiceProvider, Provider<ApiClient> apiClientProvider) {
    return new RegisterActivity_MembersInjector(sharedPreferenceHelperProvider, logServiceProvider, apiClientProvider);
  }

  @Override
  public void injectMembers(RegisterActivity instance) {
    // Each setter assigns just one field, so none of the three writes depends on the others.
    injectSharedPreferenceHelper(instance, sharedPreferenceHelperProvider.get());
    injectLogService(instance, logServiceProvider.get());
    injectApiClient(instance, apiClientProvider.get());
  }

  public static void injectSharedPreferenceHelper(RegisterActivity instance,
      SharedPreferenceHelper sharedPreferenceHelper) {
    instance.sharedPreferenceHelper = sharedPreferenceHelper;
  }

  /**
   * These static setters write the fields directly. That is why RegisterActivity's injected fields
   * cannot be private.
   */
  public static void injectLogService(RegisterActivity instance, LogService logService) {
    instance.logService = logService;
  }

  public static void injectApiClient(RegisterActivity instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }
}
