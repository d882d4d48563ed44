/*
 * Runs AppStart under Robolectric and follows each screen it opens through the intents it starts.
 * On a first start, tapping ignore shows the agreement dialog in Chinese. Agreeing clears the
 * first-start flag and leads through GuideActivity to ChooseStatusActivity. Cancelling closes the
 * app and keeps the flag set. Backing out of a later start opens nothing, even after the splash
 * delay. The tests share the preferences singleton, which tearDown resets.
 */
package com.calmevel.android.k3a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calmevel.android.k3a.agriculture.main.ui.CommentActivity;
import com.calmevel.android.k3a.agriculture.main.ui.GuideActivity;
import com.calmevel.android.k3a.agriculture.user.ui.ChooseStatusActivity;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.utils.MultiLanguageService;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app starts as on a phone (BaseApp, then the launcher AppStart) and goes on; the user
 * agreement on a first start, the intro guide (Chinese).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @After
    public void tearDown() {
        // AppPrefs keeps this app's preferences in a static: let the next test's app open its own.
        AppPrefs.instance = null;
        // A default uncaught-exception handler set during one test would otherwise carry into the
        // next.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void firstStartGoesToChooseStatusForUserNotLoggedIn() {
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        // First launch: the page waits for a tap, then (outside a Chinese locale) goes straight on.
        start.findViewById(R.id.tv_ignore).performClick();
        // Robolectric removes each started intent from its queue as it is read, so every intent is
        // checked once.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(ChooseStatusActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent AppStart sent, so that intent's extras reach the new screen.
        Activity shown = Robolectric.buildActivity(ChooseStatusActivity.class, next).setup().get();
        StringBuilder texts = new StringBuilder();
        collectTexts(shown.getWindow().getDecorView(), texts);
        // The visible texts are only printed for inspection; nothing is asserted about them.
        System.out.println("Started at " + shown.getClass().getSimpleName() + ":" + texts);
    }

    @Test
    public void firstChineseStartAgreesThenWalksTheGuideToChooseStatus() throws Exception {
        // Switched before AppStart is built, so the splash sees Chinese when it is created.
        MultiLanguageService.changeLanguage(BaseApp.getInstance(), "zh-Hans");
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        start.findViewById(R.id.tv_ignore).performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        TextView content = agreement.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            String title = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            // Each link's text must be a title in 《》 brackets; that title is the failure message.
            assertTrue(title, title.startsWith("《") && title.endsWith("》"));
            link.onClick(content);
            Intent page = shadowOf(start).getNextStartedActivity();
            assertEquals(CommentActivity.class.getName(), page.getComponent().getClassName());
            // the page the link names is packaged with the app
            start.getAssets().open(page.getStringExtra("url").replace("file:android_asset/", "")).close();
        }

        agreement.findViewById(R.id.tv_agree).performClick();
        assertFalse(AppPrefs.getInstance().isFirstEnterApp());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.pager);
        // Paging starts at 1 because page 0 is already shown, and it stops on the last page.
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
        }
        guide.findViewById(R.id.btn_opt).performClick();
        assertEquals(ChooseStatusActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOutOfTheSplashOnALaterStartOpensNothing() {
        // Marking the app as started before skips the agreement and leaves only the timed splash.
        AppPrefs.getInstance().setFirstEnterApp(false);
        ActivityController<AppStart> screen = Robolectric.buildActivity(AppStart.class).setup();
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS); // past the splash delay
        // Five seconds passed after the screen was destroyed, and no next screen was started.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void cancelledAgreementClosesTheAppAndAsksAgainNextStart() {
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        start.findViewById(R.id.btn_view_detail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(start.isFinishing());
        // The flag stays set, so the next start asks again.
        assertTrue(AppPrefs.getInstance().isFirstEnterApp());
    }

    /**
     * Appends the text of each shown, non-empty TextView under the view in tree order, each in
     * square brackets.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
