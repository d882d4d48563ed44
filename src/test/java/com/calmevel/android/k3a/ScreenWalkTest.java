/*
 * Walks the app from the splash screen through sign-in to the main screen by synthetic taps, and
 * fails on any control a user could not reach. Every tap goes through touch, which first runs
 * reachable to record faults (zero size, outside the content frame, or another view taking a touch
 * at its middle), then sends a down and an up event to the window's decor view. Robolectric only
 * records the intent a screen starts, so next waits for that intent and builds the activity
 * itself. checkControls runs the same check over every shown clickable view, adding to the shared
 * faults list.
 */
package com.calmevel.android.k3a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.calmevel.android.k3a.agriculture.main.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The screens on a 360 x 740 dp phone: the walk from the start by touch (splash, sign-in, the main
 * screen's four tabs, the work screen). On each screen every control shown is more than 0 px, lies
 * on the screen below the bar (once scrolled to) and is the view that a touch on its middle reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
    private MockCloud cloud;
    /**
     * Shared by the whole walk: touch asserts it is empty before each tap, so a fault found by
     * checkControls fails the test at the next tap or at the final assert.
     */
    private final List<String> faults = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        cloud.shutdown();
    }

    @Test
    public void walkFromTheStartReachesEachControlByTouch() throws Exception {
        // Both answers carry the same groupid and idStatus; every other path gets MockCloud's
        // default answer.
        cloud = new MockCloud().answer("/api/app/user/login",
                "{\"code\":0,\"message\":\"ok\",\"data\":{\"userId\":7,\"userName\":\"13800000000\",\"groupid\":100,\"idStatus\":1}}")
                .answer("/api/app/user/idstatus", "{\"code\":0,\"message\":\"ok\",\"data\":{\"groupid\":100,\"idStatus\":1}}");
        Activity splash = Robolectric.buildActivity(AppStart.class).setup().get();
        // touch returns the same screen, so next can pick up the intent that the tap started.
        Activity choose = next(touch(splash, R.id.tv_ignore));
        Activity login = next(touch(choose, R.id.tv_sign_in));
        ((EditText) login.findViewById(R.id.mEtPhoneNo)).setText("13800000000");
        ((EditText) login.findViewById(R.id.mEtPassword)).setText("secret");
        Activity main = next(touch(login, R.id.tv_sign_in));
        assertEquals(MainActivity.class, main.getClass());

        ViewGroup bar = main.findViewById(R.id.mBottomNavigationBar);
        List<View> tabs = new ArrayList<>();
        collectClickable(bar, tabs);
        // collectClickable also counts the bar itself if it is clickable, so an extra clickable
        // wrapper or a missing tab both fail here.
        assertEquals(4, tabs.size());
        for (View tab : tabs) {
            touch(main, tab);
            // The tab's fragment must be resumed in framelayout before its controls are checked;
            // until then they may not be laid out.
            assertTrue(MockCloud.waitFor(() -> {
                Fragment shown = ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.framelayout);
                return shown != null && shown.isResumed();
            }));
            checkControls(main);
        }
        // Goes back to the first tab before looking up tvBlock on the main screen.
        touch(main, tabs.get(0));
        checkControls(next(touch(main, R.id.tvBlock))); // the fields open the work screen
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /** Checks the control as a user meets it, then touches its middle. */
    private Activity touch(Activity screen, int id) {
        // An id not on this screen gives null, which fails with a NullPointerException inside
        // reachable.
        touch(screen, screen.findViewById(id));
        return screen;
    }

    private void touch(Activity screen, View control) {
        int[] middle = reachable(screen, control);
        assertTrue(String.join("\n", faults), faults.isEmpty());
        long now = SystemClock.uptimeMillis();
        // Down and up share one time, so the tap lasts zero milliseconds; dispatching from the
        // decor view lets any view on top of the control take the touch.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, middle[0], middle[1], 0);
            screen.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        // View posts its click on ACTION_UP, so the looper must run before the click's effects can
        // be seen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity next(Activity from) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent as it returns it, so an intent without a
        // component is dropped and the next poll takes the one after it.
        assertTrue(MockCloud.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null));
        try {
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            // Building from the intent passes its extras to the new screen.
            return Robolectric.buildActivity(type, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void checkControls(Activity screen) {
        List<View> controls = new ArrayList<>();
        // Starts at the content view, so the system bars are not walked.
        collectClickable(screen.findViewById(android.R.id.content), controls);
        for (View control : controls) {
            reachable(screen, control);
        }
    }

    /** Scrolls the control into view and notes each fault; returns its middle in window pixels. */
    private int[] reachable(Activity screen, View control) {
        // The rectangle is in the control's own coordinates; scrolling parents bring it into view,
        // and the idle below lets that scroll take effect.
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        String name = screen.getClass().getSimpleName() + " " + nameOf(control);
        View content = screen.findViewById(android.R.id.content);
        int[] at = new int[2];
        int[] frame = new int[2];
        control.getLocationInWindow(at);
        content.getLocationInWindow(frame);
        // For example, a 100 x 48 px control at (40, 300) has its middle at (90, 324).
        int[] middle = {at[0] + control.getWidth() / 2, at[1] + control.getHeight() / 2};
        // The checks are exclusive, so each control gets at most one fault, with zero size checked
        // first.
        if (control.getWidth() == 0 || control.getHeight() == 0) {
            faults.add(name + " is " + control.getWidth() + "x" + control.getHeight() + " px");
        } else if (at[0] < frame[0] || at[1] < frame[1] || at[0] + control.getWidth() > frame[0] + content.getWidth()
                || at[1] + control.getHeight() > frame[1] + content.getHeight()) {
            // Any edge past the content frame counts; a control whose top is at y 60 when the
            // frame starts at 80 sits under the bar.
            faults.add(name + " lies at " + at[0] + "," + at[1] + " outside the screen");
        } else {
            View hit = target(screen.getWindow().getDecorView(), middle[0], middle[1]);
            View up = hit;
            // Walks up from the view that was hit: the control counts as reached if the touch
            // lands on it or on one of its children.
            while (up != null && up != control) {
                up = up.getParent() instanceof View ? (View) up.getParent() : null;
            }
            if (up == null) {
                faults.add(name + " is covered by " + (hit == null ? "nothing that takes touches" : nameOf(hit)));
            }
        }
        return middle;
    }

    /** The view a tap at (x, y) goes to: the top child under it that takes touches, as a window dispatches it. */
    private static View target(View view, int x, int y) {
        // A view that is not VISIBLE takes no touches, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Bounds are half-open: x equal to the left edge plus the width is already outside.
        if (x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Later children are drawn above earlier ones, so they are tried from last to first,
            // as the window does it.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = target(group.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        // A view that takes no clicks returns null, so the search goes on with the siblings below
        // it.
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static void collectClickable(View view, List<View> out) {
        // isShown is false if any ancestor is hidden, so the whole hidden subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view.isClickable()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectClickable(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String nameOf(View view) {
        // Views without an id are named by class alone.
        return view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                : view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId());
    }
}
