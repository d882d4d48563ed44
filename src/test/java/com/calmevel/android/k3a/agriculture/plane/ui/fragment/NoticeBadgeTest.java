/*
 * Checks that a signed-in main screen on tab index 2 fetches unread notice stats from a mock cloud
 * and shows the totals count on a badge. It also checks that the account icon opens the notices
 * page, with a URL built from Global.serBackUp. The badge is located by searching the window's
 * whole view tree.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.ui.MainActivity;
import com.calmevel.android.k3a.view.signal.BadgeView;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The device tab asks the cloud for unread notices, badges the account icon, which opens the notices page. */
@RunWith(RobolectricTestRunner.class)
public class NoticeBadgeTest {
    private MockCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new MockCloud();
    }

    @After
    public void tearDown() throws Exception {
        cloud.shutdown();
    }

    @Test
    public void unreadTotalIsShownOnTheAccountIconWhichOpensNotices() {
        cloud.signIn(2, 1);
        // Only totals (3) is checked on the badge. The per-kind counts tips 1 and alarms 2 are not
        // checked.
        cloud.answer("/notice/unread/stats",
                "{\"code\":0,\"message\":\"ok\",\"data\":{\"tips\":1,\"alarms\":2,\"orders\":0,\"systems\":0,\"totals\":3}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) main.findViewById(R.id.mBottomNavigationBar)).selectTab(2);
        // Passes once a visible BadgeView anywhere in the window shows exactly "3".
        assertTrue(MockCloud.waitFor(() -> {
            BadgeView badge = badge(main.getWindow().getDecorView());
            return badge != null && badge.getVisibility() == View.VISIBLE && "3".contentEquals(badge.getText());
        }));
        // Drains every activity start recorded so far, so that the next start read is the one
        // caused by the account click.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.iv_account).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Global.serBackUp + "/ffh5/notice", page.getStringExtra("url"));
    }

    /**
     * Depth-first search with children in index order. Returns the first BadgeView found, or null
     * if the tree has none.
     */
    private static BadgeView badge(View view) {
        if (view instanceof BadgeView) return (BadgeView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BadgeView found = badge(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
