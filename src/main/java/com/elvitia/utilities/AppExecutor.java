/*
 * Runs background work on one shared worker thread, so submitted tasks run one at a time in
 * submission order, and a slow task delays every task queued after it.
 */
package com.elvitia.utilities;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AppExecutor {
    private final ExecutorService ioExecutor;

    @Inject
    public AppExecutor() {
        this.ioExecutor = Executors.newSingleThreadExecutor();
    }

    public void runOnBackground(Runnable runnable) {
        ioExecutor.execute(runnable);
    }
}
