/*
 * Covers the country-code round trip. RegisterEmailActivity starts CountryCodeActivity for a
 * result, and the test builds that activity from the same intent. It clicks the first clickable
 * row of the list and hands the result back to the registration screen, whose country field must
 * then show "+" and the picked code. Helpers find the RecyclerView inside the indexable layout and
 * step through its positions until a clickable row is laid out.
 */
package com.calmevel.android.k3a.agriculture.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.http.app.user.ui.RegisterEmailActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Picking a country dial code for the registration form. */
@RunWith(RobolectricTestRunner.class)
public class CountryCodeActivityTest {
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-arm
    }

    @Test
    public void pickedCountryCodeFillsTheRegistrationForm() {
        RegisterEmailActivity register = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        shadowOf(register).clearNextStartedActivities(); // what the start itself opened
        register.findViewById(R.id.tvCountry).performClick();
        ShadowActivity.IntentForResult request = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(CountryCodeActivity.class.getName(), request.intent.getComponent().getClassName());

        // Built from the request intent so the list sees the same extras the registration screen
        // sent.
        CountryCodeActivity countries = Robolectric.buildActivity(CountryCodeActivity.class, request.intent).setup().get();
        // Lets the list load and bind before any rows are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View row = firstCountryRow(findRecycler(countries.findViewById(R.id.indexableLayout)));
        // The expected code is read from the row itself, so the test does not depend on the order
        // or content of the country data.
        String code = ((TextView) row.findViewById(R.id.tv_mobile)).getText().toString();
        assertFalse(code.isEmpty());
        row.performClick();

        // The activity must set 1001 as its result code, and that same code is passed back
        // unchanged to the registration screen below.
        assertEquals(1001, shadowOf(countries).getResultCode());
        Intent result = shadowOf(countries).getResultIntent();
        assertEquals(code, result.getStringExtra("country_code"));
        shadowOf(register).receiveResult(request.intent, shadowOf(countries).getResultCode(), result);
        // The registration screen must prefix the returned code with "+"; a code of 86 would show
        // as "+86".
        assertEquals("+" + code, ((TextView) register.findViewById(R.id.tvCountry)).getText().toString());
    }

    /**
     * Depth-first search for the first RecyclerView under the view, or null if there is none.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * RecyclerView only has holders for rows it has laid out, so each position is scrolled to and
     * the looper is idled for 100 ms before the holder is asked for. Rows without a click listener
     * are skipped. The method throws if no position yields one, including when the adapter is
     * empty.
     */
    private static View firstCountryRow(RecyclerView list) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null && holder.itemView.hasOnClickListeners()) return holder.itemView; // a row of the main list
        }
        throw new AssertionError("no country row shown");
    }
}
