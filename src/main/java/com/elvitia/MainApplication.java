package com.elvitia;

import android.app.Application;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * The application (the manifest's android:name). It builds the one component at start and hands
 * it to the screens and the service through generatedComponent().
 */
public class MainApplication extends Application implements GeneratedComponentManager<Object> {
    private AppComponent component;

    @Override
    public void onCreate() {
        super.onCreate();
        component = new AppComponent(this);
    }

    @Override
    public Object generatedComponent() {
        return component;
    }
}
