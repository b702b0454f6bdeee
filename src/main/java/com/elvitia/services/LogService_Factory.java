/*
 * Dagger factory for LogService. On every call, get asks each provider for its current LogDao and
 * AppSettingDao and passes them to the constructor. The static create and newInstance let wiring
 * code build the factory or the service directly.
 */
package com.elvitia.services;

import com.elvitia.dao.AppSettingDao;
import com.elvitia.dao.LogDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogService_Factory implements Factory<LogService> {
  private final Provider<LogDao> logDaoProvider;

  private final Provider<AppSettingDao> appSettingDaoProvider;

  public LogService_Factory(Provider<LogDao> logDaoProvider,
      Provider<AppSettingDao> appSettingDaoProvider) {
    this.logDaoProvider = logDaoProvider;
    this.appSettingDaoProvider = appSettingDaoProvider;
  }

  @Override
  public LogService get() {
    return newInstance(logDaoProvider.get(), appSettingDaoProvider.get());
  }

  public static LogService_Factory create(Provider<LogDao> logDaoProvider,
      Provider<AppSettingDao> appSettingDaoProvider) {
    return new LogService_Factory(logDaoProvider, appSettingDaoProvider);
  }

  public static LogService newInstance(LogDao logDao, AppSettingDao appSettingDao) {
    return new LogService(logDao, appSettingDao);
  }
}
