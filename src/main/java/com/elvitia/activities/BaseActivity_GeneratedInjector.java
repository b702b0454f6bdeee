/*
 * Single-method contract through which the activity's component injects the fields of a
 * BaseActivity.
 */
package com.elvitia.activities;

public interface BaseActivity_GeneratedInjector {
    void injectBaseActivity(BaseActivity baseActivity);
}
