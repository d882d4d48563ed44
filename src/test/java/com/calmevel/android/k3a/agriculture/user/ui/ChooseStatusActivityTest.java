/*
 * Checks that ChooseStatusActivity's sign-in and register buttons start LoginActivity and
 * RegisterEmailActivity. The buttons are debounced, so the second click waits for a second of
 * main-looper time, and tearDown drains the looper so the next test starts with clickable buttons.
 */
package com.calmevel.android.k3a.agriculture.user.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.http.app.user.ui.LoginActivity;
import com.calmevel.android.k3a.http.app.user.ui.RegisterEmailActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing sign-in or register. */
@RunWith(RobolectricTestRunner.class)
public class ChooseStatusActivityTest {
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-arm
    }

    @Test
    public void signInOpensLoginAndRegisterOpensRegistration() {
        ChooseStatusActivity choose = Robolectric.buildActivity(ChooseStatusActivity.class).setup().get();
        // Without this, getNextStartedActivity below could return an activity started during setup
        // instead of the one the click opened.
        shadowOf(choose).clearNextStartedActivities(); // what the start itself opened

        choose.findViewById(R.id.tv_sign_in).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(choose).getNextStartedActivity().getComponent().getClassName());

        // If the clock did not move past the debounce window, the second click would be ignored
        // and no activity would be started.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // debounced buttons
        choose.findViewById(R.id.tv_register).performClick();
        assertEquals(RegisterEmailActivity.class.getName(),
                shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
    }
}
