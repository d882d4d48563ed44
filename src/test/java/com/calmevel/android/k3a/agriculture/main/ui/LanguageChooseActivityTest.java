/*
 * Opens the language picker, taps the name in the third row, and checks two things: the stored
 * language becomes "ja" and an AlertDialog is left showing. Scrolling and then idling the main
 * looper lets the RecyclerView bind that row, so its view holder can be found.
 */
package com.calmevel.android.k3a.agriculture.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.utils.MultiLanguageService;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Changing the app language from Settings: the choice is stored and a restart is offered. */
@RunWith(RobolectricTestRunner.class)
public class LanguageChooseActivityTest {
    @Test
    public void pickedRowStoresItsLanguageAndAsksToRestart() {
        LanguageChooseActivity choose = Robolectric.buildActivity(LanguageChooseActivity.class).setup().get();
        RecyclerView list = choose.findViewById(R.id.recycler_view);
        list.scrollToPosition(2);
        // Idling the paused main looper for 100 ms runs the pending layout. Without it,
        // findViewHolderForAdapterPosition can return null for the row.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);

        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        TextView name = row.itemView.findViewById(R.id.batt_value);
        // The click goes on the name view inside the row, which is where the test expects the
        // listener to be.
        name.performClick();

        assertEquals("ja", MultiLanguageService.getCurrent(choose));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
    }
}
