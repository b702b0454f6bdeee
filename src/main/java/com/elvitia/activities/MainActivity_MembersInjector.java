/*
 * Fills a MainActivity in two stages. First, one SharedPreferenceHelper and the ApiClient are
 * handed to BaseActivity_MembersInjector. Then the DAOs, the log service, the executor and a
 * second SharedPreferenceHelper are written to MainActivity's own fields. Two providers of the
 * same type are needed because MainActivity declares its own sharedPreferenceHelper field besides
 * the one handed to BaseActivity_MembersInjector. Whether both hold the same object depends on how
 * the providers are scoped. Each provider is read once per injectMembers call.
 */
package com.elvitia.activities;

import com.elvitia.dao.AppSettingDao;
import com.elvitia.dao.UserDao;
import com.elvitia.network.ApiClient;
import com.elvitia.services.LogService;
import com.elvitia.utilities.AppExecutor;
import com.elvitia.utilities.SharedPreferenceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider;

  private final Provider<ApiClient> apiClientProvider;

  private final Provider<AppSettingDao> appSettingsDaoProvider;

  private final Provider<LogService> logServiceProvider;

  private final Provider<UserDao> userDaoProvider;

  /**
   * Feeds MainActivity.sharedPreferenceHelper, the field that MainActivity's own code reads
   * because it hides any inherited field of that name. The first provider feeds only
   * BaseActivity_MembersInjector.
   */
  private final Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider1;

  private final Provider<AppExecutor> appExecutorProvider;

  public MainActivity_MembersInjector(
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider,
      Provider<ApiClient> apiClientProvider, Provider<AppSettingDao> appSettingsDaoProvider,
      Provider<LogService> logServiceProvider, Provider<UserDao> userDaoProvider,
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider1,
      Provider<AppExecutor> appExecutorProvider) {
    this.sharedPreferenceHelperProvider = sharedPreferenceHelperProvider;
    this.apiClientProvider = apiClientProvider;
    this.appSettingsDaoProvider = appSettingsDaoProvider;
    this.logServiceProvider = logServiceProvider;
    this.userDaoProvider = userDaoProvider;
    this.sharedPreferenceHelperProvider1 = sharedPreferenceHelperProvider1;
    this.appExecutorProvider = appExecutorProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider,
      Provider<ApiClient> apiClientProvider, Provider<AppSettingDao> appSettingsDaoProvider,
      Provider<LogService> logServiceProvider, Provider<UserDao> userDaoProvider,
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider1,
      Provider<AppExecutor> appExecutorProvider) {
    return new MainActivity_MembersInjector(sharedPreferenceHelperProvider, apiClientProvider, appSettingsDaoProvider, logServiceProvider, userDaoProvider, sharedPreferenceHelperProvider1, appExecutorProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Base-class injection runs first, and then the subclass fields follow in constructor
    // parameter order.
    BaseActivity_MembersInjector.injectSharedPreferenceHelper(instance, sharedPreferenceHelperProvider.get());
    BaseActivity_MembersInjector.injectApiClient(instance, apiClientProvider.get());
    injectAppSettingsDao(instance, appSettingsDaoProvider.get());
    injectLogService(instance, logServiceProvider.get());
    injectUserDao(instance, userDaoProvider.get());
    injectSharedPreferenceHelper(instance, sharedPreferenceHelperProvider1.get());
    injectAppExecutor(instance, appExecutorProvider.get());
  }

  public static void injectAppSettingsDao(MainActivity instance, AppSettingDao appSettingsDao) {
    instance.appSettingsDao = appSettingsDao;
  }

  public static void injectLogService(MainActivity instance, LogService logService) {
    instance.logService = logService;
  }

  public static void injectUserDao(MainActivity instance, UserDao userDao) {
    instance.userDao = userDao;
  }

  /**
   * Writes only MainActivity's own field and leaves the helper handed to
   * BaseActivity_MembersInjector as it is.
   */
  public static void injectSharedPreferenceHelper(MainActivity instance,
      SharedPreferenceHelper sharedPreferenceHelper) {
    instance.sharedPreferenceHelper = sharedPreferenceHelper;
  }

  public static void injectAppExecutor(MainActivity instance, AppExecutor appExecutor) {
    instance.appExecutor = appExecutor;
  }
}
