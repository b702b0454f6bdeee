/*
 * Dagger members injector for UserManagement. The constructor stores four providers, and each
 * injectMembers call takes one instance from each. It sets the two fields inherited from
 * BaseActivity through that class's injector. It then sets userDao and appExecutor through the
 * static helpers, which assign the package-private fields directly.
 */
package com.elvitia.activities;

import com.elvitia.dao.UserDao;
import com.elvitia.network.ApiClient;
import com.elvitia.utilities.AppExecutor;
import com.elvitia.utilities.SharedPreferenceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserManagement_MembersInjector implements MembersInjector<UserManagement> {
  private final Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider;

  private final Provider<ApiClient> apiClientProvider;

  private final Provider<UserDao> userDaoProvider;

  private final Provider<AppExecutor> appExecutorProvider;

  public UserManagement_MembersInjector(
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider,
      Provider<ApiClient> apiClientProvider, Provider<UserDao> userDaoProvider,
      Provider<AppExecutor> appExecutorProvider) {
    this.sharedPreferenceHelperProvider = sharedPreferenceHelperProvider;
    this.apiClientProvider = apiClientProvider;
    this.userDaoProvider = userDaoProvider;
    this.appExecutorProvider = appExecutorProvider;
  }

  public static MembersInjector<UserManagement> create(
      Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider,
      Provider<ApiClient> apiClientProvider, Provider<UserDao> userDaoProvider,
      Provider<AppExecutor> appExecutorProvider) {
    return new UserManagement_MembersInjector(sharedPreferenceHelperProvider, apiClientProvider, userDaoProvider, appExecutorProvider);
  }

  @Override
  public void injectMembers(UserManagement instance) {
    // Superclass fields are set first, then the two fields declared on UserManagement.
    BaseActivity_MembersInjector.injectSharedPreferenceHelper(instance, sharedPreferenceHelperProvider.get());
    BaseActivity_MembersInjector.injectApiClient(instance, apiClientProvider.get());
    injectUserDao(instance, userDaoProvider.get());
    injectAppExecutor(instance, appExecutorProvider.get());
  }

  /**
   * Static so the field can be set without an injector instance; it relies on sharing
   * UserManagement's package.
   */
  public static void injectUserDao(UserManagement instance, UserDao userDao) {
    instance.userDao = userDao;
  }

  public static void injectAppExecutor(UserManagement instance, AppExecutor appExecutor) {
    instance.appExecutor = appExecutor;
  }
}
