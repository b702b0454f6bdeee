/*
 * Dagger members injector that fills four fields on a UserGuide. The constructor only keeps the
 * providers, and each injectMembers call takes one instance from every provider. The two fields
 * inherited from BaseActivity are set through that class's injector first. appSettingsDao and
 * appExecutor follow through the static helpers below, which write the fields directly.
 */
package com.elvitia.activities;

import com.elvitia.dao.AppSettingDao;
import com.elvitia.network.ApiClient;
import com.elvitia.utilities.AppExecutor;
import com.elvitia.utilities.SharedPreferenceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserGuide_MembersInjector implements MembersInjector<UserGuide> {
  private final Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider;

  private final Provider<ApiClient> apiClientProvider;

  private final Provider<AppSettingDao> appSettingsDaoProvider;

  private final Provider<AppExecutor> appExecutorProvider;

  public UserGuide_MembersInjector(Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider,
      Provider<ApiClient> apiClientProvider, Provider<AppSettingDao> appSettingsDaoProvider,
      Provider<AppExecutor> appExecutorProvider) {
    this.sharedPreferenceHelperProvider = sharedPreferenceHelperProvider;
    this.apiClientProvider = apiClientProvider;
    this.appSettingsDaoProvider = appSettingsDaoProvider;
    this.appExecutorProvider = appExecutorProvider;
  }

  public static MembersInjector<UserGuide> create(
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider,
      Provider<ApiClient> apiClientProvider, Provider<AppSettingDao> appSettingsDaoProvider,
      Provider<AppExecutor> appExecutorProvider) {
    return new UserGuide_MembersInjector(sharedPreferenceHelperProvider, apiClientProvider, appSettingsDaoProvider, appExecutorProvider);
  }

  @Override
  public void injectMembers(UserGuide instance) {
    // Superclass fields first, then the fields declared on UserGuide.
    BaseActivity_MembersInjector.injectSharedPreferenceHelper(instance, sharedPreferenceHelperProvider.get());
    BaseActivity_MembersInjector.injectApiClient(instance, apiClientProvider.get());
    injectAppSettingsDao(instance, appSettingsDaoProvider.get());
    injectAppExecutor(instance, appExecutorProvider.get());
  }

  /**
   * Static so the field can be set without an injector instance; it relies on sharing UserGuide's
   * package.
   */
  public static void injectAppSettingsDao(UserGuide instance, AppSettingDao appSettingsDao) {
    instance.appSettingsDao = appSettingsDao;
  }

  public static void injectAppExecutor(UserGuide instance, AppExecutor appExecutor) {
    instance.appExecutor = appExecutor;
  }
}
