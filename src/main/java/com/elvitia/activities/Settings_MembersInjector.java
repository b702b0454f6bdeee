/*
 * Dagger members injector that fills Settings's injected fields. The constructor only stores the
 * four providers; each injectMembers call asks every provider for an instance. It first sets the
 * two fields inherited from BaseActivity through that class's injector, then appSettingsDao and
 * appExecutor through the static helpers here.
 */
package com.elvitia.activities;

import com.elvitia.dao.AppSettingDao;
import com.elvitia.network.ApiClient;
import com.elvitia.utilities.AppExecutor;
import com.elvitia.utilities.SharedPreferenceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Settings_MembersInjector implements MembersInjector<Settings> {
  private final Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider;

  private final Provider<ApiClient> apiClientProvider;

  private final Provider<AppSettingDao> appSettingsDaoProvider;

  private final Provider<AppExecutor> appExecutorProvider;

  public Settings_MembersInjector(Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider,
      Provider<ApiClient> apiClientProvider, Provider<AppSettingDao> appSettingsDaoProvider,
      Provider<AppExecutor> appExecutorProvider) {
    this.sharedPreferenceHelperProvider = sharedPreferenceHelperProvider;
    this.apiClientProvider = apiClientProvider;
    this.appSettingsDaoProvider = appSettingsDaoProvider;
    this.appExecutorProvider = appExecutorProvider;
  }

  public static MembersInjector<Settings> create(
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider,
      Provider<ApiClient> apiClientProvider, Provider<AppSettingDao> appSettingsDaoProvider,
      Provider<AppExecutor> appExecutorProvider) {
    return new Settings_MembersInjector(sharedPreferenceHelperProvider, apiClientProvider, appSettingsDaoProvider, appExecutorProvider);
  }

  @Override
  public void injectMembers(Settings instance) {
    // The superclass fields are set first, then the fields declared on Settings itself.
    BaseActivity_MembersInjector.injectSharedPreferenceHelper(instance, sharedPreferenceHelperProvider.get());
    BaseActivity_MembersInjector.injectApiClient(instance, apiClientProvider.get());
    injectAppSettingsDao(instance, appSettingsDaoProvider.get());
    injectAppExecutor(instance, appExecutorProvider.get());
  }

  /**
   * Assigns the package-private field directly, which works because this class lives in the same
   * package as Settings.
   */
  public static void injectAppSettingsDao(Settings instance, AppSettingDao appSettingsDao) {
    instance.appSettingsDao = appSettingsDao;
  }

  public static void injectAppExecutor(Settings instance, AppExecutor appExecutor) {
    instance.appExecutor = appExecutor;
  }
}
