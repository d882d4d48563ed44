/*
 * Drives the record tab of the main screen against a mock cloud that answers one work record and
 * its two track points, then selects that record and exports it twice through the batch-export
 * dialog. The negative button with a typed name writes a GBK-read CSV under Kitcsvs, while the
 * positive button with an empty name writes a KML under kitJson named after the record's start
 * time. Every wait goes through until, which pumps the main looper a task at a time between short
 * sleeps. setUp stores a logged-in pilot1 before any screen is built.
 */
package com.calmevel.android.k3a.agriculture.record.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.ui.MainActivity;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;
import com.calmevel.android.k3a.view.MCustomUltimateRecyclerview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Exporting the selected work records of the record tab to CSV and KML files. */
@RunWith(RobolectricTestRunner.class)
public class RecordExportTest {
    /**
     * Record start time in Unix seconds; it feeds both the answered starttime and the expected KML
     * file name, where it is multiplied by 1000 because Date takes milliseconds.
     */
    private static final long START = 1600000000L;
    private MockCloud cloud;

    @Before
    public void setUp() throws Exception {
        // The list answer holds one record for pilot1; the track answer holds two points whose
        // integer lat and lng the KML check expects divided by 10^7, e.g. 300010000 becomes
        // 30.001.
        cloud = new MockCloud()
                .answer("/api/app/workdata/list", "{\"code\":0,\"message\":\"ok\",\"data\":[{\"account\":\"pilot1\","
                        + "\"area\":1500,\"droneid\":\"D77\",\"fcid\":\"F1\",\"longtime\":3725,\"starttime\":" + START
                        + ",\"workid\":555,\"worktype\":\"x\",\"lpremu\":15,\"distance\":125,\"dose\":1234}]}")
                .answer("/api/app/workdata/work", "{\"code\":0,\"data\":[{\"lat\":300000000,\"lng\":1200000000,\"flg\":1},"
                        + "{\"lat\":300010000,\"lng\":1200010000,\"flg\":0}]}");
        // The logged-in user is saved in the shared preferences before any activity is built, with
        // the same account name as the answered record.
        UserInfo user = new UserInfo();
        user.setUserName("pilot1");
        user.setIdStatus(1);
        AppPrefs.getInstance().setLoginInfo(user);
    }

    @After
    public void tearDown() throws Exception {
        cloud.shutdown();
    }

    @Test
    public void selectedRecordIsWrittenToCsvAndKml() throws Exception {
        View tab = recordTab();
        tab.findViewById(R.id.btnBatchExport).performClick();
        assertEquals(tab.getContext().getString(R.string.warn_select), MockCloud.lastToast());

        RecyclerView list = ((MCustomUltimateRecyclerview) tab.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        // The adapter is filled from the list answer after the tab opens, so the wait is on its
        // item count rather than a fixed pause.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // RecyclerView creates its row views only during layout, so the list is measured and laid
        // out at 800x2000 before a row can be found and clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        list.findViewById(R.id.ll_item_root).performClick();
        // The track endpoint is expected to have been asked once the record is selected; the 15
        // rounds of until with a never-true condition, about 0.3 s of sleep and up to 450 tasks,
        // then let its answer be applied before export.
        cloud.request("/api/app/workdata/work");
        until(() -> false, 15);

        File csv = new File(Environment.getExternalStorageDirectory(), "Kitcsvs/field7.csv");
        // The negative button with the name field7 takes the CSV path, so the file lands at
        // Kitcsvs/field7.csv on external storage.
        export(tab, "field7", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(until(() -> csv.length() > 0));
        // The CSV is decoded as GBK. The answered longtime of 3725 s must show as 01:02:05 (3600 +
        // 120 + 5), and the other expected fields are the record's numbers as the export scales
        // them.
        String text = new String(Files.readAllBytes(csv.toPath()), Charset.forName("GBK"));
        assertTrue(text, text.contains("pilot1,") && text.contains(",01:02:05,") && text.contains(",1.5,1.23,F1,12.5,x"));
        assertEquals(tab.getContext().getString(R.string.share_t2), MockCloud.lastToast());

        // With an empty name the KML file is named from the start time formatted in the default
        // time zone as yyyyMMddHHmmss.
        String name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(START * 1000));
        File kml = new File(Environment.getExternalStorageDirectory(), "kitJson/" + name + ".kml");
        export(tab, "", DialogInterface.BUTTON_POSITIVE);
        assertTrue(until(() -> kml.length() > 0));
        String xml = new String(Files.readAllBytes(kml.toPath()), "UTF-8");
        // KML coordinates are longitude,latitude pairs separated by a space, so the two track
        // points appear as 120.0,30.0 then 120.001,30.001.
        assertTrue(xml, xml.contains("120.0,30.0 120.001,30.001"));
    }

    /**
     * Each call opens a new dialog from the export button, types the name into the dialog's view,
     * which is the EditText itself, and presses the given button; getLatestDialog returns the
     * newest dialog, so the second export does not act on the first one.
     */
    private static void export(View tab, String fileName, int button) {
        tab.findViewById(R.id.btnBatchExport).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(dialog == null);
        EditText name = (EditText) org.robolectric.Shadows.shadowOf(dialog).getView();
        name.setText(fileName);
        dialog.getButton(button).performClick();
    }

    /**
     * Runs the main thread until the condition holds (5 s at most), task by task: the list's
     * pull-to-refresh header keeps reposting its scroll step, so idling the whole queue never ends.
     */
    private static boolean until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        return until(condition, 250);
    }

    /**
     * The condition is checked before each round, so one that already holds returns at once
     * without sleeping; each round sleeps 20 ms and runs 30 single main-looper tasks. The result
     * is the condition after the last round, so callers either assert it or, with a condition that
     * never holds, use the call as a fixed pause of rounds x 20 ms.
     */
    private static boolean until(java.util.function.BooleanSupplier condition, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            for (int t = 0; t < 30; t++) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * Builds and resumes the main activity, switches to tab index 1 and pumps 15 rounds so the
     * fragment can attach, then returns the view of the first FragmentRecord in the fragment
     * manager, or throws an AssertionError when there is none.
     */
    private static View recordTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onTabSelected(1);
        until(() -> false, 15);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentRecord) {
                return fragment.requireView();
            }
        }
        throw new AssertionError("no record tab");
    }
}
