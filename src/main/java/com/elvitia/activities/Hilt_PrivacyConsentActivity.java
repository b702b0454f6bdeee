/*
 * Fills PrivacyConsentActivity's fields, which are only the preferences helper, from the
 * application's component as soon as a context exists. The listener runs inside onCreate's super
 * call, before the subclass's body, so the helper can be used right after super.onCreate.
 */
package com.elvitia.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_PrivacyConsentActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  Hilt_PrivacyConsentActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  /**
   * The application context must be the component manager, or this cast throws ClassCastException.
   */
  @Override
  public final GeneratedComponentManager<?> componentManager() {
    return (GeneratedComponentManager<?>) getApplicationContext();
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void inject() {
    // Marking the flag first keeps repeated context callbacks from injecting twice.
    if (!injected) {
      injected = true;
      ((PrivacyConsentActivity_GeneratedInjector) generatedComponent()).injectPrivacyConsentActivity(UnsafeCasts.<PrivacyConsentActivity>unsafeCast(this));
    }
  }
}
