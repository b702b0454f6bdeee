/*
 * Drives the account screens under Robolectric against a local account server, started fresh
 * before each test and stopped after it, with ApiClient pointed at it through a system property.
 * Helpers build a screen, type into its fields and tap a button; nextStarted then waits for the
 * screen that tap started, while toastText and dialogText read what the app showed. Each test
 * covers one job and checks both the stored preferences and what the server recorded.
 */
package com.elvitia.activities;

import static com.elvitia.TestSupport.className;
import static com.elvitia.TestSupport.consent;
import static com.elvitia.TestSupport.dialogText;
import static com.elvitia.TestSupport.nextStarted;
import static com.elvitia.TestSupport.prefs;
import static com.elvitia.TestSupport.profile;
import static com.elvitia.TestSupport.toastText;
import static com.elvitia.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elvitia.R;
import com.elvitia.network.ApiClient;
import com.elvitia.utilities.AnalyticsHelper;
import com.elvitia.utilities.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import accountserver.AccountServer;

/** Jobs 1 to 7: launch, privacy consent, register, log in, log out, profile, contact us. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Gives tests the server's subscribe call and its devices and messages records.
     */
    private AccountServer accountServer;

    @Before
    public void startAccountServer() throws Exception {
        accountServer = AccountServer.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, accountServer.baseUrl());
    }

    @After
    public void stopAccountServer() {
        accountServer.stop();
        // Cleared so a later test class does not inherit this test's address.
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view; the started screens are cleared first, so nextStarted sees only what this tap starts. */
    private static void click(Activity activity, int id) {
        // Started screens are kept for the whole application, so without this clear an intent left
        // from an earlier step could be what nextStarted returns.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Registers an account on the stand-in through the register screen; returns the screen. */
    private static RegisterActivity register(String name, String email, String password, String confirm) {
        // setup runs create, start and resume, so the form is live before typing.
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.etName, name);
        type(activity, R.id.etEmail, email);
        type(activity, R.id.etPassword, password);
        type(activity, R.id.etConfirmPassword, confirm);
        // Validation failures show their toast within this tap, which is why the register cases
        // read toastText at once; server replies come later, and callers wait for them.
        click(activity, R.id.btnRegister);
        return activity;
    }

    private static LoginActivity login(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.etEmail, email);
        type(activity, R.id.etPassword, password);
        click(activity, R.id.btnLogin);
        return activity;
    }

    /**
     * Registers and subscribes Ann, logs in through the login screen and waits for Main, so a valid
     * token is stored. Each screen's start of Main is taken before the next step begins.
     */
    private void signIn() {
        // Waiting for register's start of Main makes sure the account exists before it is
        // subscribed.
        nextStarted(register("Ann", "ann@example.com", "secret1", "secret1"));
        // Login reaches Main only with an active subscription, as
        // loginWithoutSubscriptionShowsTheSubscriptionDialog shows.
        accountServer.subscribe("ann@example.com", "Pro", "active", "2027-01-31");
        LoginActivity activity = login("ann@example.com", "secret1");
        assertEquals(MainActivity.class.getName(), className(nextStarted(activity)));
    }

    /**
     * Covers three launches. Before consent, the splash goes to the consent screen. With consent
     * and a stored profile, it goes to Main once its delay has run while in front. With the
     * profile's timestamp past the session length, it goes to login and clears the profile.
     */
    @Test
    public void launchGoesToConsentThenMainOrLogin() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(PrivacyConsentActivity.class.getName(), className(nextStarted(first)));

        consent();
        prefs().setProfileDataSync(profile("{token:'t',user:{name:'Ann'}}"));
        // Leaving the app during the delay and coming back starts the delay again.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop();
        // Three seconds pass while the screen is stopped and nothing may start, so the delay does
        // not run down in the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(left.get()).peekNextStartedActivity());
        SplashActivity withSession = left.restart().resume().get();
        // The full delay runs again from the resume: nothing is started at 2.9 s, and Main is
        // started once 3 s have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(withSession).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), className(nextStarted(withSession)));

        // Back-dates the profile's timestamp to just over SESSION_DURATION_MS ago; commit writes
        // it before the next splash reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("gsmmodem_shared_prefs", 0).edit()
                .putLong(Constants.KEY_PROFILE_DATA_TIMESTAMP, System.currentTimeMillis() - Constants.SESSION_DURATION_MS - 1)
                .commit();
        SplashActivity expired = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), className(nextStarted(expired)));
        // The expired profile is removed, not only skipped.
        assertNull(prefs().getProfileData());
    }

    /**
     * Accept stays disabled with two boxes checked and is enabled once the analytics box is
     * checked too. Each link starts an intent carrying its address, and accepting stores the
     * consent, turns analytics on and moves to login.
     */
    @Test
    public void privacyConsentNeedsAllThreeBoxes() {
        PrivacyConsentActivity activity = Robolectric.buildActivity(PrivacyConsentActivity.class).setup().get();
        View accept = activity.findViewById(R.id.btn_accept);
        ((CheckBox) activity.findViewById(R.id.cb_privacy_policy)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.cb_terms)).setChecked(true);
        assertFalse(accept.isEnabled());
        ((CheckBox) activity.findViewById(R.id.cb_analytics)).setChecked(true);
        assertTrue(accept.isEnabled());

        click(activity, R.id.tv_link_privacy);
        assertEquals("https://vendor.example/privacy-policy", nextStarted(activity).getDataString());
        click(activity, R.id.tv_link_terms);
        assertEquals("https://vendor.example/terms-conditions", nextStarted(activity).getDataString());

        accept.performClick();
        assertTrue(prefs().hasPrivacyConsent());
        assertTrue(AnalyticsHelper.isAnalyticsEnabled(activity));
        assertEquals(LoginActivity.class.getName(), className(nextStarted(activity)));
    }

    @Test
    public void registerValidatesInOrderThenCreatesTheAccount() {
        consent();
        // Each row is name, email, password, confirm and the expected toast; each row makes the
        // earlier fields valid and breaks one more check, so its toast is the first check it
        // fails.
        String[][] cases = {
                {"", "ann@example.com", "secret1", "secret1", "Please enter your name"},
                {"Ann", "", "secret1", "secret1", "Please enter email"},
                {"Ann", "ann@", "secret1", "secret1", "Please enter a valid email"},
                {"Ann", "ann@example.com", "", "", "Please enter password"},
                {"Ann", "ann@example.com", "12345", "12345", "Password must be at least 6 characters"},
                {"Ann", "ann@example.com", "secret1", "secret2", "Passwords do not match"},
        };
        for (String[] c : cases) {
            register(c[0], c[1], c[2], c[3]);
            assertEquals(c[4], toastText());
        }

        // Spaces around the name are trimmed before it is stored.
        RegisterActivity activity = register(" Ann ", "ann@example.com", "secret1", "secret1");
        assertEquals(MainActivity.class.getName(), className(nextStarted(activity)));
        assertEquals(activity.getString(R.string.register_success), toastText());
        assertEquals("Ann", prefs().getProfileData().getUser().getName());
        assertNotNull(prefs().getProfileData().getToken());
        assertEquals(1, accountServer.devices.get("ann@example.com").size());

        // A second register with the same email gets the server's error in a dialog rather than a
        // toast.
        register("Ann", "ann@example.com", "secret1", "secret1");
        waitUntil(() -> "The email has already been taken.".equals(dialogText(R.id.dialog_message_text)));
    }

    /**
     * The local checks need no server. A wrong password then shows the server's message in a
     * dialog. A correct one after subscribing stores the profile and adds a second device, the
     * first coming from register.
     */
    @Test
    public void loginValidatesStoresTheProfileAndShowsServerErrors() throws Exception {
        consent();
        login("", "x");
        assertEquals("Please enter email", toastText());
        login("ann", "x");
        assertEquals("Please enter a valid email", toastText());
        login("ann@example.com", "");
        assertEquals("Please enter password", toastText());

        nextStarted(register("Ann", "ann@example.com", "secret1", "secret1"));
        login("ann@example.com", "wrong-password");
        waitUntil(() -> "Invalid email or password.".equals(dialogText(R.id.dialog_message_text)));

        // Clearing the profile that register stored makes the email check below depend on what
        // login saves.
        prefs().clearProfileData();
        accountServer.subscribe("ann@example.com", "Pro", "active", "2027-01-31");
        LoginActivity activity = login("ann@example.com", "secret1");
        assertEquals(MainActivity.class.getName(), className(nextStarted(activity)));
        assertEquals("ann@example.com", prefs().getProfileData().getUser().getEmail());
        assertEquals(2, accountServer.devices.get("ann@example.com").size());

    }

    /**
     * Without a subscription, login does not reach Main: a dialog explains why, and its OK button
     * opens the server's subscribe page.
     */
    @Test
    public void loginWithoutSubscriptionShowsTheSubscriptionDialog() throws Exception {
        consent();
        nextStarted(register("Ann", "ann@example.com", "secret1", "secret1"));
        LoginActivity activity = login("ann@example.com", "secret1");
        waitUntil(() -> activity.getString(R.string.subscription_required_title)
                .equals(dialogText(R.id.dialog_message_title)));
        assertTrue(dialogText(R.id.dialog_message_text).startsWith("Your account has no active subscription."));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_ok).performClick();
        assertEquals(accountServer.baseUrl() + "subscribe", nextStarted(activity).getDataString());
    }

    /**
     * Logout always ends on the login screen with the profile cleared: after a normal logout, when
     * the server rejects the token (with a toast), and when the server is down (with a "Something
     * went wrong" toast).
     */
    @Test
    public void logoutClearsTheSessionWhateverTheServerAnswers() {
        consent();
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.logout_button);
        assertEquals(LoginActivity.class.getName(), className(nextStarted(main)));
        assertNull(prefs().getProfileData());

        // The server never issued this token, and the toast below shows the failed logout.
        prefs().setProfileDataSync(profile("{token:'unknown',user:{name:'Ann'}}"));
        MainActivity rejected = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(rejected, R.id.logout_button);
        assertEquals(LoginActivity.class.getName(), className(nextStarted(rejected)));
        assertEquals("Logout failed. Please try again.", toastText());
        assertNull(prefs().getProfileData());

        prefs().setProfileDataSync(profile("{token:'t',user:{name:'Ann'}}"));
        // With the server stopped the logout request fails, and the toast carries its error text
        // after the prefix.
        accountServer.stop();
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(offline, R.id.logout_button);
        assertEquals(LoginActivity.class.getName(), className(nextStarted(offline)));
        assertTrue(toastText().startsWith("Something went wrong: "));
        assertNull(prefs().getProfileData());
    }

    /**
     * The stored profile is replaced by the server's when the screen opens and again when it
     * resumes. Its buttons are then checked. With the server stopped, the screen falls back on the
     * stored profile, showing a missing or trial plan.
     */
    @Test
    public void profileShowsTheStoredProfileThenTheServersAndItsLinks() {
        consent();
        signIn();
        String token = prefs().getProfileData().getToken();
        // Same token as the signed-in account but a different name and email, so seeing the
        // server's values proves a refresh happened.
        String stored = "{token:'" + token + "',user:{name:'Stored',email:'s@example.com'}}";
        prefs().setProfileDataSync(profile(stored));
        // Built without resume, so only the refresh on create runs before the first waits.
        ActivityController<ProfileActivity> controller =
                Robolectric.buildActivity(ProfileActivity.class).create().start().postCreate(null);
        ProfileActivity activity = controller.get();
        waitUntil(() -> "Ann".equals(text(activity, R.id.profile_name)));
        assertEquals("ann@example.com", text(activity, R.id.profile_email));
        assertEquals("Plan: Pro", text(activity, R.id.subscription_plan));
        assertEquals("Status: active", text(activity, R.id.subscription_status));
        assertEquals("Expires: 2027-01-31", text(activity, R.id.subscription_expiry));
        // Coming to the front refreshes again; its answer is taken before the next step.
        prefs().setProfileDataSync(profile(stored));
        controller.resume().visible();
        // The stored name was reset, so its return to the server's name shows the resume refresh
        // saved its answer, with the token kept.
        waitUntil(() -> "Ann".equals(prefs().getProfileData().getUser().getName()));
        assertEquals(token, prefs().getProfileData().getToken());

        click(activity, R.id.btn_edit_profile);
        assertEquals("https://vendor.example/profile", nextStarted(activity).getDataString());
        click(activity, R.id.btn_orders);
        assertEquals("https://vendor.example/dashboard", nextStarted(activity).getDataString());
        click(activity, R.id.btn_contact_us);
        assertEquals(ContactUs.class.getName(), className(nextStarted(activity)));
        // Logout from the profile screen clears the stored profile, as on the home screen.
        click(activity, R.id.btn_logout);
        assertEquals(LoginActivity.class.getName(), className(nextStarted(activity)));
        assertNull(prefs().getProfileData());

        // Offline, the stored profile and its trial or missing subscription are what shows.
        accountServer.stop();
        // With the server stopped, no refresh can replace this profile.
        prefs().setProfileDataSync(profile("{token:'t',user:{name:'Offline Ann'}}"));
        ProfileActivity unsubscribed = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Offline Ann", text(unsubscribed, R.id.profile_name));
        assertEquals("Plan: —", text(unsubscribed, R.id.subscription_plan));
        assertEquals("No active subscription", text(unsubscribed, R.id.subscription_expiry));
        // trial_started with no subscription shows a Trial plan that has ended.
        prefs().setProfileDataSync(profile("{token:'t',user:{name:'Ann',trial_started:true}}"));
        ProfileActivity trial = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Plan: Trial", text(trial, R.id.subscription_plan));
        assertEquals("Trial period ended", text(trial, R.id.subscription_expiry));
    }

    /**
     * Subject and then message are checked as field errors. A valid send hides the form and shows
     * a thank-you naming the account. The server stores the subject and the trimmed message joined
     * by a colon.
     */
    @Test
    public void contactUsChecksEachFieldThenSends() {
        consent();
        signIn();
        ContactUs activity = Robolectric.buildActivity(ContactUs.class).setup().get();
        click(activity, R.id.btnSendMessage);
        assertEquals("Subject is required", ((EditText) activity.findViewById(R.id.subject)).getError().toString());
        type(activity, R.id.subject, "Question");
        click(activity, R.id.btnSendMessage);
        assertEquals("Message is required", ((EditText) activity.findViewById(R.id.message)).getError().toString());
        // Spaces around the message are trimmed in what reaches the server.
        type(activity, R.id.message, "  How do I add a user?  ");
        click(activity, R.id.btnSendMessage);
        waitUntil(() -> activity.findViewById(R.id.contact_success_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.contact_form_container).getVisibility());
        assertEquals("Thank you, Ann. We received your message.", text(activity, R.id.contact_success_message));
        assertEquals("Question: How do I add a user?", accountServer.messages.get("ann@example.com").get(0));
    }
}
