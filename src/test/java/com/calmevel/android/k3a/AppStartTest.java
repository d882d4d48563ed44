package com.calmevel.android.k3a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmevel.android.k3a.agriculture.user.ui.ChooseStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start job: the app starts as on a phone (BaseApp, then the launcher AppStart) and goes on. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void firstStartGoesToChooseStatusForUserNotLoggedIn() {
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        // First launch: the page waits for a tap, then (outside a Chinese locale) goes straight on.
        start.findViewById(R.id.tv_ignore).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(ChooseStatusActivity.class.getName(), next.getComponent().getClassName());

        Activity shown = Robolectric.buildActivity(ChooseStatusActivity.class, next).setup().get();
        StringBuilder texts = new StringBuilder();
        collectTexts(shown.getWindow().getDecorView(), texts);
        System.out.println("Started at " + shown.getClass().getSimpleName() + ":" + texts);
    }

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
