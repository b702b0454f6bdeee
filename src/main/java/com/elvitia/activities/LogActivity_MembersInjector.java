/*
 * Fills a LogActivity's injected fields from four providers. The shared-preference helper and the
 * API client are handed to BaseActivity_MembersInjector, while the log DAO and the executor are
 * written straight onto LogActivity's own fields. Each provider is read once per injectMembers
 * call, and the provider decides whether that gives a new or a shared object.
 */
package com.elvitia.activities;

import com.elvitia.dao.LogDao;
import com.elvitia.network.ApiClient;
import com.elvitia.utilities.AppExecutor;
import com.elvitia.utilities.SharedPreferenceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LogActivity_MembersInjector implements MembersInjector<LogActivity> {
  private final Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider;

  private final Provider<ApiClient> apiClientProvider;

  private final Provider<LogDao> logDaoProvider;

  private final Provider<AppExecutor> appExecutorProvider;

  public LogActivity_MembersInjector(
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider,
      Provider<ApiClient> apiClientProvider, Provider<LogDao> logDaoProvider,
      Provider<AppExecutor> appExecutorProvider) {
    this.sharedPreferenceHelperProvider = sharedPreferenceHelperProvider;
    this.apiClientProvider = apiClientProvider;
    this.logDaoProvider = logDaoProvider;
    this.appExecutorProvider = appExecutorProvider;
  }

  public static MembersInjector<LogActivity> create(
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider,
      Provider<ApiClient> apiClientProvider, Provider<LogDao> logDaoProvider,
      Provider<AppExecutor> appExecutorProvider) {
    return new LogActivity_MembersInjector(sharedPreferenceHelperProvider, apiClientProvider, logDaoProvider, appExecutorProvider);
  }

  @Override
  public void injectMembers(LogActivity instance) {
    // Base-class fields are set before the subclass's own, using one get() per field, in
    // constructor parameter order.
    BaseActivity_MembersInjector.injectSharedPreferenceHelper(instance, sharedPreferenceHelperProvider.get());
    BaseActivity_MembersInjector.injectApiClient(instance, apiClientProvider.get());
    injectLogDao(instance, logDaoProvider.get());
    injectAppExecutor(instance, appExecutorProvider.get());
  }

  /**
   * These static setters assign the field directly and need no injector instance, so one field can
   * be set on its own. The target field must be visible within the package.
   */
  public static void injectLogDao(LogActivity instance, LogDao logDao) {
    instance.logDao = logDao;
  }

  public static void injectAppExecutor(LogActivity instance, AppExecutor appExecutor) {
    instance.appExecutor = appExecutor;
  }
}
