package com.calmevel.android.k3a.http.app.record.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.view.MCustomUltimateRecyclerview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The CSV file list (reached from My → records): sizes shown, share through the file provider, delete. */
@RunWith(RobolectricTestRunner.class)
public class CsvActivityTest {

    @Test
    public void listsSharesAndDeletesCsvFiles() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Kitcsvs");
        dir.mkdirs();
        File big = write(new File(dir, "big.csv"), 1536);
        File small = write(new File(dir, "small.csv"), 10);

        ActivityController<CsvActivity> controller = Robolectric.buildActivity(CsvActivity.class);
        CsvActivity activity = controller.get();
        controller.create();
        MCustomUltimateRecyclerview urv = activity.findViewById(R.id.ultimate_recycler_view);
        // the header's scroll step reposts itself until its animation time has passed, which never
        // comes while a full idle holds the clock: let it move at once
        urv.mPtrFrameLayout.setDurationToClose(0);
        urv.mPtrFrameLayout.setDurationToCloseHeader(0);
        controller.start().postCreate(null).resume().visible();
        RecyclerView list = urv.mRecyclerView;
        assertTrue(until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        View header = urv.mPtrFrameLayout.getHeaderView(); // the pull header is 70dp tall
        assertEquals((int) (70 * header.getResources().getDisplayMetrics().density + 0.5f), header.getMeasuredHeight());

        row(list, "big.csv").findViewById(R.id.iv_subtask_review).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue(uri.toString(), uri.getPath().endsWith("/Kitcsvs/big.csv"));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("1.50KB", ((TextView) row(list, "big.csv").findViewById(R.id.tv_csv_size)).getText().toString());

        // the first refresh completes and its header returns before another refresh is taken
        for (int i = 0; i < 100; i++) {
            step();
        }
        row(list, "small.csv").findViewById(R.id.iv_subtask_delete).performClick();
        assertFalse(small.exists());
        assertTrue(until(() -> list.getAdapter().getItemCount() == 1));
        assertTrue(big.exists());
    }

    private static File write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** The row showing the file (each row is as tall as the list, so it is scrolled into view). */
    private static View row(RecyclerView list, String name) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 800, 1200);
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView text = list.getChildAt(c).findViewById(R.id.tv_csv_name);
                if (text != null && name.contentEquals(text.getText())) {
                    return list.getChildAt(c);
                }
            }
        }
        throw new AssertionError("no row for " + name);
    }

    /**
     * Runs the main thread task by task, moving the clock on, until the condition holds (bounded):
     * the pull-to-refresh header reposts its scroll step until its animation time has passed, so
     * idling the whole queue at a standing clock never ends.
     */
    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            step();
        }
        return condition.getAsBoolean();
    }

    private static void step() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        for (int t = 0; t < 20; t++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }
}
