/*
 * Copies five dependencies from Dagger providers into the matching fields of a
 * SmsServerForegroundService. A caller gets an injector from create, with one provider per
 * dependency, and then calls injectMembers on a service instance. On each call every provider is
 * asked for one value, in a fixed order, and that value is written straight into its field. The
 * static inject methods each set a single field and can also be called on their own. The fields
 * are assigned directly, so they must be visible from this package.
 */
package com.elvitia.services;

import com.elvitia.dao.AppSettingDao;
import com.elvitia.dao.UserDao;
import com.elvitia.utilities.AppExecutor;
import com.elvitia.utilities.SharedPreferenceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmsServerForegroundService_MembersInjector implements MembersInjector<SmsServerForegroundService> {
  private final Provider<AppSettingDao> appSettingsDaoProvider;

  private final Provider<UserDao> userDaoProvider;

  private final Provider<LogService> logServiceProvider;

  private final Provider<AppExecutor> appExecutorProvider;

  private final Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider;

  public SmsServerForegroundService_MembersInjector(
      Provider<AppSettingDao> appSettingsDaoProvider, Provider<UserDao> userDaoProvider,
      Provider<LogService> logServiceProvider, Provider<AppExecutor> appExecutorProvider,
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider) {
    this.appSettingsDaoProvider = appSettingsDaoProvider;
    this.userDaoProvider = userDaoProvider;
    this.logServiceProvider = logServiceProvider;
    this.appExecutorProvider = appExecutorProvider;
    this.sharedPreferenceHelperProvider = sharedPreferenceHelperProvider;
  }

  /**
   * Does the same as the constructor and caches nothing, so each call returns a new injector
   * around the given providers.
   */
  public static MembersInjector<SmsServerForegroundService> create(
      Provider<AppSettingDao> appSettingsDaoProvider, Provider<UserDao> userDaoProvider,
      Provider<LogService> logServiceProvider, Provider<AppExecutor> appExecutorProvider,
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider) {
    return new SmsServerForegroundService_MembersInjector(appSettingsDaoProvider, userDaoProvider, logServiceProvider, appExecutorProvider, sharedPreferenceHelperProvider);
  }

  /**
   * Each get() runs at injection time, so whether two services share an instance depends on how
   * each provider is scoped, not on this class.
   */
  @Override
  public void injectMembers(SmsServerForegroundService instance) {
    // The order of these calls fixes the order in which the providers are consulted; the
    // assignments themselves do not depend on each other.
    injectAppSettingsDao(instance, appSettingsDaoProvider.get());
    injectUserDao(instance, userDaoProvider.get());
    injectLogService(instance, logServiceProvider.get());
    injectAppExecutor(instance, appExecutorProvider.get());
    injectSharedPreferenceHelper(instance, sharedPreferenceHelperProvider.get());
  }

  /**
   * Overwrites the field on every call and accepts any value, null included; no check is made.
   */
  public static void injectAppSettingsDao(SmsServerForegroundService instance,
      AppSettingDao appSettingsDao) {
    instance.appSettingsDao = appSettingsDao;
  }

  public static void injectUserDao(SmsServerForegroundService instance, UserDao userDao) {
    instance.userDao = userDao;
  }

  public static void injectLogService(SmsServerForegroundService instance, LogService logService) {
    instance.logService = logService;
  }

  public static void injectAppExecutor(SmsServerForegroundService instance, AppExecutor appExecutor) {
    instance.appExecutor = appExecutor;
  }

  public static void injectSharedPreferenceHelper(SmsServerForegroundService instance,
      SharedPreferenceHelper sharedPreferenceHelper) {
    instance.sharedPreferenceHelper = sharedPreferenceHelper;
  }
}
