/*
 * Hilt base class for SmsServerForegroundService. onCreate injects the service's fields from the
 * application's component before the platform's onCreate runs, and the injected flag turns any
 * later inject call into a no-op.
 */
package com.elvitia.services;

import android.app.Service;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Injects SmsServerForegroundService from the application's component in onCreate, before
 * super.onCreate().
 */
public abstract class Hilt_SmsServerForegroundService extends Service implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  @Override
  public final GeneratedComponentManager<?> componentManager() {
    // The application context must itself be the component manager, or this cast throws
    // ClassCastException.
    return (GeneratedComponentManager<?>) getApplicationContext();
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((SmsServerForegroundService_GeneratedInjector) generatedComponent()).injectSmsServerForegroundService(UnsafeCasts.<SmsServerForegroundService>unsafeCast(this));
    }
  }
}
