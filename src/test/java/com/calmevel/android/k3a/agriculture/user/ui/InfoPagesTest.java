/*
 * Checks where information rows lead in the default language and in Simplified Chinese. The first
 * test starts AboutActivity, SettingsActivity and MainActivity in turn and reads the intents their
 * rows start. The second switches language through MultiLanguageService before building Settings
 * and Main; the agreement rows must then show, and the guide must open a different link. Helpers
 * build MainActivity on its home tab, open the guide from tab 3, and click a row after the
 * debounce has passed.
 */
package com.calmevel.android.k3a.agriculture.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.ui.AboutActivity;
import com.calmevel.android.k3a.agriculture.main.ui.CommentActivity;
import com.calmevel.android.k3a.agriculture.main.ui.MainActivity;
import com.calmevel.android.k3a.agriculture.main.ui.UserPageActivity;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.utils.MultiLanguageService;

import java.util.concurrent.TimeUnit;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Store page from About, agreement and privacy rows (Chinese only), user guide in the browser by
 * language, repair page from the connect screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {
    private MockCloud cloud;

    @Before
    public void setUp() throws Exception {
        // MainActivity's tabs fetch the review status, so the answer is registered before any
        // activity is built.
        cloud = new MockCloud().answer("/api/app/user/idstatus",
                "{\"code\":0,\"message\":\"ok\",\"data\":{\"groupid\":100,\"idStatus\":1}}");
    }

    @After
    public void tearDown() throws Exception {
        // Moves the looper on by a second so pending debounce and delayed work run before the
        // server closes.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        cloud.shutdown();
    }

    @Test
    public void storeGuideAndRepairPagesWhileAgreementRowsAreHiddenOutsideChinese() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.llComment).performClick();
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), store.getComponent().getClassName());
        // Only the host of the store URL is compared, not the full link.
        assertEquals("a.app.qq.com", android.net.Uri.parse(store.getStringExtra("url")).getHost());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // In the default language both agreement rows stay hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.llAgree).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.llPrivacy).getVisibility());

        MainActivity main = main();
        main.findViewById(R.id.tvRepair).performClick(); // on the home tab
        Intent repair = shadowOf(main).getNextStartedActivity();
        assertEquals(UserPageActivity.class.getName(), repair.getComponent().getClassName());
        assertEquals(Global.serBackUp + "/ffh5/repair/upload", repair.getStringExtra("url"));

        // The guide opens as a browser view intent, and its link depends on the current language;
        // compare the Chinese test below.
        assertEquals("https://support.vendor.example/", guide(main).getDataString());
    }

    @Test
    public void chineseShowsAgreementAndPrivacyAndItsOwnGuide() {
        // The language is changed before any activity is built, so each screen is created with the
        // Chinese resources and rules.
        MultiLanguageService.changeLanguage(BaseApp.getInstance(), "zh-Hans");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llAgree).getVisibility());
        // The agreement and privacy rows open pages bundled as app assets.
        assertEquals("file:android_asset/user_agreement.html", clicked(settings, R.id.llAgree).getStringExtra("url"));
        Intent privacy = clicked(settings, R.id.llPrivacy);
        assertEquals(CommentActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("file:android_asset/privacy_policy.html", privacy.getStringExtra("url"));

        assertEquals("https://s.vendor.example/", guide(main()).getDataString());
    }

    /** The main screen on its home tab, where the app opens it. */
    private static MainActivity main() {
        // Polls for the repair row because the home content may appear only after setup, then
        // clears startup intents so the next one read is a click's.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MockCloud.waitFor(() -> main.findViewById(R.id.tvRepair) != null));
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** The user guide row of the "My" tab. */
    private static Intent guide(MainActivity main) {
        ((BottomNavigationBar) main.findViewById(R.id.mBottomNavigationBar)).selectTab(3);
        // The "My" tab may attach later, so the row is polled for before it is clicked.
        assertTrue(MockCloud.waitFor(() -> main.findViewById(R.id.llUserGuide) != null));
        main.findViewById(R.id.llUserGuide).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    /**
     * Idles for a second first so that repeated clicks on one screen are not dropped by the
     * debounce.
     */
    private static Intent clicked(Activity screen, int row) {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // debounced rows
        screen.findViewById(row).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }
}
