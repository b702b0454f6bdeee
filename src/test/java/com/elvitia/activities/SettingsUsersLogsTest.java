/*
 * Exercises the settings, API-user and log screens under Robolectric, checking each both on screen
 * and through its DAO. Helpers type into and read fields by view id, and confirm presses yes on
 * the newest dialog, so it must follow the click that opened a confirmation. The users test drives
 * a popup form through validation, add, edit and delete. A separate test checks where the password
 * toggle's icon answers taps. The logs test wraps the settings DAO in a proxy to know when logging
 * was read as off before it is enabled.
 */
package com.elvitia.activities;

import static com.elvitia.TestSupport.background;
import static com.elvitia.TestSupport.drainExecutor;
import static com.elvitia.TestSupport.toastText;
import static com.elvitia.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvitia.R;
import com.elvitia.TestSupport;
import com.elvitia.dao.AppSettingDao;
import com.elvitia.enums.AppSettingEnum;
import com.elvitia.models.AppSetting;
import com.elvitia.models.Log;
import com.elvitia.models.User;
import com.elvitia.services.LogService;
import com.elvitia.utilities.PasswordVisibilityToggle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Jobs 10 to 12: settings, API users and logs, through their screens and the database. */
@RunWith(RobolectricTestRunner.class)
public class SettingsUsersLogsTest {

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean checked(View root, int id) {
        return ((CheckBox) root.findViewById(id)).isChecked();
    }

    private static void confirm() {
        // Takes the latest dialog, so a dialog opened after the one to confirm would receive the
        // click instead.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_confirm_yes).performClick();
    }

    @Test
    public void settingsAreSavedAndLoadedBack() throws Exception {
        Settings first = Robolectric.buildActivity(Settings.class).setup().get();
        View root = first.getWindow().getDecorView();
        type(root, R.id.portNumber, "9001");
        type(root, R.id.urlForSendingSMS, "http://127.0.0.1:9100/sms");
        type(root, R.id.callbackAuthUsername, "hook");
        type(root, R.id.callbackAuthPassword, "hook-pass");
        ((CheckBox) root.findViewById(R.id.enableLogging)).setChecked(true);
        root.findViewById(R.id.save_settings).performClick();
        assertEquals("Settings saved", toastText());
        // Saving finishes on the app executor, so it is drained before a second Settings screen
        // loads the values back.
        drainExecutor();

        Settings again = Robolectric.buildActivity(Settings.class).setup().get();
        View reloaded = again.getWindow().getDecorView();
        // The reloaded screen fills its fields after setup; once the port shows, the remaining
        // fields are asserted directly.
        waitUntil(() -> "9001".equals(text(reloaded, R.id.portNumber)));
        assertEquals("http://127.0.0.1:9100/sms", text(reloaded, R.id.urlForSendingSMS));
        assertEquals("hook", text(reloaded, R.id.callbackAuthUsername));
        assertEquals("hook-pass", text(reloaded, R.id.callbackAuthPassword));
        assertTrue(checked(reloaded, R.id.enableLogging));
        // The delivery-report box was never ticked, yet the DAO holds an explicit "false", so
        // saving also writes unticked switches.
        assertFalse(checked(reloaded, R.id.enableSMSDeliveryReport));
        AppSetting delivery = background(() -> again.appSettingsDao.getAppSetting(AppSettingEnum.SMS_DELIVERY_REPORT));
        assertEquals("false", delivery.getValue());

        // The info icon opens an AlertDialog whose message is the port-number info string.
        reloaded.findViewById(R.id.infoServerPort).performClick();
        assertEquals(again.getString(R.string.port_number_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // The password starts masked; each toggle click swaps between no transformation and a
        // PasswordTransformationMethod.
        EditText password = reloaded.findViewById(R.id.callbackAuthPassword);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        reloaded.findViewById(R.id.toggleCallbackPassword).performClick();
        assertNull(password.getTransformationMethod());
        reloaded.findViewById(R.id.toggleCallbackPassword).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void usersAreAddedCheckedEditedAndDeleted() throws Exception {
        UserManagement activity = Robolectric.buildActivity(UserManagement.class).setup().get();
        ListView list = activity.findViewById(R.id.usersList);
        // The adapter appears only once the users are loaded, so rows are counted after it is set.
        waitUntil(() -> list.getAdapter() != null);

        // Each row holds name, password and the expected toast; each refused save uses a fresh
        // popup form opened from the add button.
        String[][] refused = {
                {"", "pw", "Username is required!"},
                {"bad name!", "pw", "Username can contain only letters, digits, underscores, hyphens, . and @"},
                {"bob", "", "Password is required!"},
        };
        for (String[] c : refused) {
            View form = openForm(activity, R.id.add_user);
            save(form, c[0], c[1], true);
            assertEquals(c[2], toastText());
        }
        // This name uses each character kind the validation message allows: letters, digits,
        // underscore, hyphen, dot and @.
        save(openForm(activity, R.id.add_user), "api.user-1@site_x", "pw1", true);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The index column is one-based: the first row shows 1.
        assertEquals("1", text(row, R.id.tvIndex));
        assertEquals("api.user-1@site_x", text(row, R.id.userName));
        assertTrue(checked(row, R.id.isCheckedUser));

        // This name differs from the stored one only in case and is still refused, so name
        // uniqueness ignores case.
        save(openForm(activity, R.id.add_user), "API.USER-1@SITE_X", "pw2", true);
        assertEquals("Username already exists!", toastText());

        // A long press edits the user: the same name is allowed for the same row.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        // The long press opens the same popup form, prefilled with the row's name.
        View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("api.user-1@site_x", text(form, R.id.usernameEdit));
        save(form, "api.user-1@site_x", "new-pass", false);
        // Waits until the single row shows the user disabled, as the list reloads after the
        // update.
        waitUntil(() -> list.getAdapter().getCount() == 1 && !((User) list.getAdapter().getItem(0)).getChecked());
        // Finding the user by name and the new password shows the update replaced the password as
        // well as the enabled flag.
        User stored = background(() -> activity.userDao.getUser("api.user-1@site_x", "new-pass"));
        assertNotNull(stored);
        assertFalse(stored.getChecked());

        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        View deleteForm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Deleting goes through the edit form and a confirmation dialog; afterwards both the list
        // and the DAO must be empty.
        assertEquals(View.VISIBLE, deleteForm.findViewById(R.id.deleteUserButton).getVisibility());
        deleteForm.findViewById(R.id.deleteUserButton).performClick();
        confirm();
        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertTrue(background(() -> activity.userDao.getAllUsers()).isEmpty());
    }

    private static View openForm(UserManagement activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A finger lifted at x in the view's own coordinates, wherever the view sits on the screen. */
    private static void tap(View view, int x) {
        int[] screen = new int[2];
        view.getLocationOnScreen(screen);
        // The event is built at screen coordinates and then offset back, so getX is the view-local
        // x while the raw x stays about 100 px larger; a toggle reading the raw position would
        // place the tap wrongly.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, screen[0] + x, screen[1] + 5, 0);
        up.offsetLocation(-screen[0], -screen[1]);
        // Dispatching straight to the field delivers only the ACTION_UP, with no earlier down
        // event.
        view.dispatchTouchEvent(up);
    }

    @Test
    public void passwordIconAnswersOnlyTapsOnItself() {
        // The users form's password field, in a parent that sits 100 px right of the screen's edge.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(host);
        PasswordVisibilityToggle.attach(field, R.drawable.ic_visibility_on, R.drawable.hide_password);
        FrameLayout parent = new FrameLayout(host);
        parent.addView(field, 200, 60);
        FrameLayout screen = new FrameLayout(host);
        screen.setPadding(100, 0, 0, 0);
        screen.addView(parent);
        host.setContentView(screen);
        // Layout runs after setContentView; the 200 px width must be in place before icon bounds
        // and tap positions are computed.
        waitUntil(() -> field.getWidth() == 200);

        // The end compound drawable is the toggle icon, so the icon spans from 200 minus its width
        // to 200.
        int icon = field.getCompoundDrawables()[2].getBounds().width();
        // Two pixels left of the icon must leave the field masked, while two pixels inside the
        // right edge switches it to plain text.
        tap(field, 200 - icon - 2);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
        tap(field, 200 - 2);
        assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType());
    }

    private static void save(View form, String name, String password, boolean enabled) {
        type(form, R.id.usernameEdit, name);
        type(form, R.id.passwordEdit, password);
        ((CheckBox) form.findViewById(R.id.isCheckedEdit)).setChecked(enabled);
        form.findViewById(R.id.saveOrUpdateUser).performClick();
    }

    @Test
    public void logsAreWrittenOnlyWhileEnabledListedAndCleared() throws Exception {
        LogActivity empty = Robolectric.buildActivity(LogActivity.class).setup().get();
        waitUntil(() -> empty.findViewById(R.id.no_logs).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.clear_logs).getVisibility());

        // The settings are watched, so the test knows when the log's own thread has read the switch.
        AppSettingDao settings = TestSupport.component().appSettingDao();
        // The latch drops after any call on the wrapped DAO, in finally, so a call that throws
        // releases it too.
        CountDownLatch switchRead = new CountDownLatch(1);
        AppSettingDao watched = (AppSettingDao) Proxy.newProxyInstance(AppSettingDao.class.getClassLoader(),
                new Class<?>[]{AppSettingDao.class}, (proxy, method, args) -> {
                    try {
                        return method.invoke(settings, args);
                    } finally {
                        switchRead.countDown();
                    }
                });
        // This LogService gets the watched DAO, so its first settings read releases the latch;
        // only then is logging turned on, keeping this insert on the disabled side.
        new LogService(empty.logDao, watched).insertLog("while logging is off");
        waitUntil(() -> switchRead.getCount() == 0);
        background(() -> {
            settings.upsertAppSettingsEntity(new AppSetting(AppSettingEnum.ENABLE_LOGGING.name(), "true"));
            return null;
        });
        TestSupport.component().logService().insertLog("Server start failed: port in use");
        // Exactly one row, holding the second message, shows that the insert made while logging
        // was off wrote nothing.
        List<Log> rows = TestSupport.waitForLogs(empty.logDao, 1);
        assertEquals("Server start failed: port in use", rows.get(0).getMessage());
        assertFalse(rows.get(0).getTimestamp().isEmpty());

        LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view_logs);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1", text(row, R.id.log_index));
        // The date column shows the stored timestamp string unchanged.
        assertEquals(rows.get(0).getTimestamp(), text(row, R.id.log_date));
        assertEquals("Server start failed: port in use", text(row, R.id.log_message));

        // Clearing asks for confirmation; after yes the list, the no_logs view and the DAO must
        // all show no logs.
        activity.findViewById(R.id.clear_logs).performClick();
        confirm();
        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_logs).getVisibility());
        assertTrue(background(() -> activity.logDao.getAllLogs()).isEmpty());
    }
}
