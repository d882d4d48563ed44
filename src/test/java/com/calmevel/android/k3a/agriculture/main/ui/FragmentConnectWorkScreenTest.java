/*
 * Starts MainActivity three times under different BaseApp.mainType values. Each time it checks
 * which activity the field or task tile launches and the "type" extra it carries. Launches are not
 * performed; each intent is read from the activity shadow's started-activity queue. mainType is
 * changed on the shared BaseApp before each home() call so the freshly built activity picks it up.
 * The Global.isUIMain flag is also checked after the "left" and "top" runs.
 */
package com.calmevel.android.k3a.agriculture.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calmevel.android.k3a.FlightActivity;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.SimpleActivity;
import com.calmevel.android.k3a.WorkActivity;
import com.calmevel.android.k3a.base.BaseApp;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab opens the work screen the UI type names, for fields (type 0) or tasks (type 1). */
@RunWith(RobolectricTestRunner.class)
public class FragmentConnectWorkScreenTest {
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
     * A fresh activity is built on every call so a changed mainType takes effect. The wait's
     * result is not asserted; if the tile never appears, the later findViewById click fails on
     * null instead.
     */
    private static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MockCloud.waitFor(() -> main.findViewById(R.id.tvBlock) != null);
        return main;
    }

    @Test
    public void fieldsAndTasksOpenTheScreenOfTheUiType() {
        // "right" is the default UI type.
        MainActivity main = home();
        main.findViewById(R.id.tvBlock).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail rather than pass as 0.
        assertEquals(0, next.getIntExtra("type", -1));

        // BaseApp reads the UI type picked in the settings at start.
        BaseApp.getInstance().mainType = "left";
        main = home();
        main.findViewById(R.id.tvTask).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(WorkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", -1));
        // After "left" the flag is expected false, and after "top" true, so both values of the
        // shared static are exercised.
        assertFalse(Global.isUIMain);

        BaseApp.getInstance().mainType = "top";
        main = home();
        main.findViewById(R.id.tvBlock).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(FlightActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Global.isUIMain);
    }
}
