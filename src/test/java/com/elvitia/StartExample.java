/*
 * Smoke run under Robolectric. It starts the local account server, points ApiClient at it through
 * a system property and builds the activity named by the package's launch intent. It then builds
 * the activity that the first one started and prints every shown, non-empty TextView under its
 * window. It asserts nothing; the printed lines are its output.
 */
package com.elvitia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvitia.network.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import accountserver.AccountServer;

/**
 * The start: Robolectric plays the phone. It starts the account stand-in on 127.0.0.1, points the
 * app at it, launches the app as the launcher does and prints the screen it reaches.
 * Run with: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        AccountServer accountServer = AccountServer.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, accountServer.baseUrl());
        System.out.println("Account stand-in: " + accountServer.baseUrl());

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.elvitia");
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launched: " + splash.getClass().getSimpleName());

        // Null when the launched screen started nothing, in which case the next line throws.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen reached: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        print(screen.getWindow().getDecorView());
        accountServer.stop();
    }

    /**
     * Walks the view tree depth first, children in index order, printing a TextView only when it
     * is shown and its text is non-empty.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
