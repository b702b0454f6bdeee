/*
 * Single-method contract through which the activity's component injects the fields of a
 * LogActivity.
 */
package com.elvitia.activities;

public interface LogActivity_GeneratedInjector {
    void injectLogActivity(LogActivity logActivity);
}
