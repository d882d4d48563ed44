/*
 * Checks the device tab's cards: which activity each click starts, for a signed-in account of each
 * kind and for no account. deviceTab opens the main screen on its third tab and drains the intents
 * the start opened by itself. After that, next can read the activity a single click started, or
 * null when the click started nothing. A refused click leaves a toast instead, which the tests
 * read through MockCloud.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.ui.MainActivity;
import com.calmevel.android.k3a.agriculture.main.ui.UserPageActivity;
import com.calmevel.android.k3a.agriculture.plane.ui.activity.FcUpdateActivity;
import com.calmevel.android.k3a.agriculture.plane.ui.activity.PlaneAddActivity;
import com.calmevel.android.k3a.agriculture.plane.ui.activity.PlaneListActivity;
import com.calmevel.android.k3a.agriculture.plane.ui.activity.ToolActivity;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Device tab: tools hub, plane list and add behind the role gate, base-station page, the FC firmware
 * update card (its connect looks for the USB device, which is not here).
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentDeviceTest {
    private MockCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new MockCloud();
    }

    @After
    public void tearDown() throws Exception {
        cloud.shutdown();
    }

    /**
     * The test waits for llPlaneList because that card appears only once the device tab's fragment
     * has been added.
     */
    private static MainActivity deviceTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) main.findViewById(R.id.mBottomNavigationBar)).selectTab(2);
        MockCloud.waitFor(() -> main.findViewById(R.id.llPlaneList) != null);
        // Drop what the start itself opened (e.g. a permission request).
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }

    /**
     * Returns the class name of the activity the click started, or null when the click started
     * nothing.
     */
    private static String next(MainActivity main, int id) {
        main.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void ownerGroupOpensToolsPlaneListAddAndStationPage() {
        cloud.signIn(2, 1);
        MainActivity main = deviceTab();
        assertEquals(ToolActivity.class.getName(), next(main, R.id.llParams));
        assertEquals(PlaneListActivity.class.getName(), next(main, R.id.llPlaneList));
        assertEquals(PlaneAddActivity.class.getName(), next(main, R.id.llPlaneAdd));

        main.findViewById(R.id.llStation).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(UserPageActivity.class.getName(), page.getComponent().getClassName());
        // The station card opens a web page under Global.serBackUp; the test expects userid 7 from
        // the signed-in account.
        assertEquals(Global.serBackUp + "/ffh5/base?&userid=7", page.getStringExtra("url"));
    }

    @Test
    public void updateCardOpensTheFirmwarePageWhoseConnectLooksForTheUsbDevice() {
        cloud.signIn(2, 1);
        MainActivity main = deviceTab();
        main.findViewById(R.id.llUpdate).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FcUpdateActivity.class.getName(), next.getComponent().getClassName());
        FcUpdateActivity update = Robolectric.buildActivity(FcUpdateActivity.class, next).setup().get();

        TextView connect = update.findViewById(R.id.btnConnect);
        // The connect button shows the connecting text at once. With no USB serial device
        // attached, a toast reports it and the button goes back to the connect text.
        connect.performClick();
        assertEquals(update.getString(R.string.state_connecting), connect.getText().toString());
        assertTrue(MockCloud.waitFor(() -> "No usb serial device attached.".equals(MockCloud.lastToast())));
        assertTrue(MockCloud.waitFor(() -> update.getString(R.string.connect).contentEquals(connect.getText())));
    }

    @Test
    public void otherGroupIsRefusedPlaneListAndAdd() {
        // An account signed in with group 4 is refused both the plane list and the add page, with
        // the account_error toast.
        cloud.signIn(4, 1);
        MainActivity main = deviceTab();
        assertNull(next(main, R.id.llPlaneList));
        assertEquals(main.getString(R.string.account_error), MockCloud.lastToast());
        assertNull(next(main, R.id.llPlaneAdd));
    }

    @Test
    public void loggedOutClicksAreIgnored() {
        // With nobody signed in, the tools and station cards start nothing.
        MainActivity main = deviceTab();
        assertNull(next(main, R.id.llParams));
        assertNull(next(main, R.id.llStation));
    }
}
