/*
 * Covers SettingsActivity, built with logging off and an empty stored user. The tests confirm
 * logout in its alert dialog, flip the app-log switch and read the files written under external
 * storage, and click each navigation row to check which activity it starts. setUp clears the
 * intents started during startup, so each click's intent is the next one read.
 */
package com.calmevel.android.k3a.agriculture.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.ui.AboutActivity;
import com.calmevel.android.k3a.agriculture.main.ui.LanguageChooseActivity;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.http.app.user.ui.LoginActivity;
import com.calmevel.android.k3a.http.app.user.ui.UserPaswordSetActivity;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings: log out, app log switch, and the rows that open password change, QR card, language and About. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SettingsActivity settings;

    @Before
    public void setUp() {
        // Logging starts off so the switch starts unchecked, as the log test asserts.
        AppPrefs.getInstance().setLogEnable(false);
        AppPrefs.getInstance().setLoginInfo(new UserInfo());
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(settings).clearNextStartedActivities(); // what the start itself opened
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-arm
    }

    @Test
    public void confirmedLogoutClearsLoginAndCookiesThenOpensLogin() {
        // A cookie is stored in the CookiePersistence preferences so the logout can be seen
        // clearing it; commit writes it synchronously.
        settings.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE).edit()
                .putString("https://farm.test|sid", "cookie").commit();
        settings.findViewById(R.id.tvLoginOut).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work that the confirm button posted before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(AppPrefs.getInstance().getLoginInfo());
        assertTrue(settings.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logSwitchDecidesWhetherAppLogIsWritten() throws Exception {
        SwitchCompat logSwitch = settings.findViewById(R.id.tb_app_log);
        assertFalse(logSwitch.isChecked());
        // Written while logging is off, so this line must not appear in the files.
        BaseApp.getInstance().writeLog("before-switch");
        logSwitch.performClick();
        assertTrue(AppPrefs.getInstance().isLogEnable());
        BaseApp.getInstance().writeLog("after-switch");

        // Reads every file under the log folder, so the test does not depend on how the log files
        // are named or split.
        String written = readLogs(new File(Environment.getExternalStorageDirectory(), "飞防"));
        assertTrue(written.contains("after-switch"));
        assertFalse(written.contains("before-switch"));
    }

    @Test
    public void rowsOpenTheirScreens() {
        // The rows and screens arrays are paired by index: each row must start the screen at the
        // same position.
        int[] rows = {R.id.llSetPassword, R.id.llQrCode, R.id.llSetLanguage, R.id.llAbout};
        Class<?>[] screens = {UserPaswordSetActivity.class, QrCodeActivity.class,
                LanguageChooseActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // debounced rows
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Returns an empty string when the folder is missing. Otherwise it walks the folder
     * recursively and joins the UTF-8 text of every regular file; try-with-resources closes the
     * walk stream.
     */
    private static String readLogs(File dir) throws Exception {
        StringBuilder all = new StringBuilder();
        if (!dir.exists()) return "";
        try (Stream<java.nio.file.Path> files = Files.walk(dir.toPath())) {
            for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files::iterator) {
                if (Files.isRegularFile(f)) all.append(new String(Files.readAllBytes(f), "UTF-8"));
            }
        }
        return all.toString();
    }
}
