package com.elvitia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elvitia.dao.LogDao;
import com.elvitia.models.Log;
import com.elvitia.models.LoginResponse;
import com.elvitia.utilities.AnalyticsHelper;
import com.elvitia.utilities.SharedPreferenceHelper;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

/** Waits and reads shared by the tests: the app's work runs on its own threads and the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    public static AppComponent component() {
        return AppComponent.from(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs work off the main thread (Room refuses the main thread) while the main looper runs. */
    public static <T> T background(Callable<T> work) throws Exception {
        Future<T> future = Executors.newSingleThreadExecutor().submit(work);
        waitUntil(future::isDone);
        return future.get();
    }

    /** Lets the app's background executor finish what it was given so far. */
    public static void drainExecutor() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        component().appExecutor().runOnBackground(done::countDown);
        waitUntil(() -> done.getCount() == 0);
    }

    /** Waits until the log table holds count rows (LogService writes them on a thread of its own). */
    public static List<Log> waitForLogs(LogDao logDao, int count) throws Exception {
        waitUntil(() -> {
            try {
                return background(logDao::getAllLogs).size() == count;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return background(logDao::getAllLogs);
    }

    /** A helper over the same preferences file the app's component uses. */
    public static SharedPreferenceHelper prefs() {
        return new SharedPreferenceHelper(RuntimeEnvironment.getApplication()
                .getSharedPreferences(AnalyticsHelper.PREFS_NAME, Context.MODE_PRIVATE), new Gson());
    }

    public static void consent() {
        prefs().setConsents(true, true);
    }

    public static LoginResponse profile(String json) {
        return new Gson().fromJson(json, LoginResponse.class);
    }

    public static String toastText() {
        if (ShadowToast.getLatestToast() == null) return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }

    public static String dialogText(int textId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(textId) == null) return null;
        return ((TextView) dialog.findViewById(textId)).getText().toString();
    }

    /**
     * Waits for a started screen and returns the latest one's intent. Started screens are one stack
     * for the whole application, so a step whose screen starts later clears the stack first.
     */
    public static Intent nextStarted(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String className(Intent intent) {
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }
}
