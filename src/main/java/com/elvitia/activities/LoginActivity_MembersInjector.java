/*
 * Fills LoginActivity's four @Inject fields by reading one instance from each provider per
 * injectMembers call and assigning it directly. Unlike the LogActivity and MainActivity injectors,
 * nothing goes through BaseActivity_MembersInjector, because every field written here is declared
 * on LoginActivity itself. The constructor, create and injectMembers all take or use the providers
 * in the same order.
 */
package com.elvitia.activities;

import com.elvitia.dao.AppSettingDao;
import com.elvitia.network.ApiClient;
import com.elvitia.services.LogService;
import com.elvitia.utilities.SharedPreferenceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<AppSettingDao> appSettingsDaoProvider;

  private final Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider;

  private final Provider<LogService> logServiceProvider;

  private final Provider<ApiClient> apiClientProvider;

  public LoginActivity_MembersInjector(Provider<AppSettingDao> appSettingsDaoProvider,
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider,
      Provider<LogService> logServiceProvider, Provider<ApiClient> apiClientProvider) {
    this.appSettingsDaoProvider = appSettingsDaoProvider;
    this.sharedPreferenceHelperProvider = sharedPreferenceHelperProvider;
    this.logServiceProvider = logServiceProvider;
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<AppSettingDao> appSettingsDaoProvider,
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider,
      Provider<LogService> logServiceProvider, Provider<ApiClient> apiClientProvider) {
    return new LoginActivity_MembersInjector(appSettingsDaoProvider, sharedPreferenceHelperProvider, logServiceProvider, apiClientProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // Each get() is called at injection time, so a provider that builds new objects gives each
    // injected activity its own instance.
    injectAppSettingsDao(instance, appSettingsDaoProvider.get());
    injectSharedPreferenceHelper(instance, sharedPreferenceHelperProvider.get());
    injectLogService(instance, logServiceProvider.get());
    injectApiClient(instance, apiClientProvider.get());
  }

  /**
   * These static setters write straight into package-visible fields and need no injector instance,
   * so a single field can be set on its own.
   */
  public static void injectAppSettingsDao(LoginActivity instance, AppSettingDao appSettingsDao) {
    instance.appSettingsDao = appSettingsDao;
  }

  public static void injectSharedPreferenceHelper(LoginActivity instance,
      SharedPreferenceHelper sharedPreferenceHelper) {
    instance.sharedPreferenceHelper = sharedPreferenceHelper;
  }

  public static void injectLogService(LoginActivity instance, LogService logService) {
    instance.logService = logService;
  }

  public static void injectApiClient(LoginActivity instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }
}
