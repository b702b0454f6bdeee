/*
 * Injects MainActivity by overriding the base chain's inject(), so the base class's context
 * listener and this one both reach this override. Only the first of those calls injects. The base
 * injector is never called here; MainActivity's injector receives the helper and ApiClient
 * providers that the base would pass.
 */
package com.elvitia.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_MainActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_MainActivity() {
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
   * The override does not call super.inject(), so injectBaseActivity is skipped for this screen.
   */
  @Override
  protected void inject() {
    // The flag limits injection to one pass even if this is reached again.
    if (!injected) {
      // generatedComponent() is reached through the holder interface, which the base chain
      // implements.
      injected = true;
      ((MainActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectMainActivity(UnsafeCasts.<MainActivity>unsafeCast(this));
    }
  }
}
