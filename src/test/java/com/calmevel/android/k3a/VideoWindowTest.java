/*
 * Drives the small video window and the map through one swap and back on a SimpleActivity,
 * checking layout params after each tap. The test selects the map provider and clears
 * Global.isOpen before building the screen. After each tap it runs a full layout pass through
 * layout, then compares sizes, gravity and margins with dp values converted by the display
 * density.
 */
package com.calmevel.android.k3a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.maps.providers.DPMapProvider;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The first tap on the small video enlarges it and docks the map small; a map tap swaps back. Each is
 * followed by a layout pass.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoWindowTest {

    @Test
    public void firstTapEnlargesTheVideoAndMapTapSwapsBack() {
        AppPrefs.getInstance().setMapProviderName(DPMapProvider.GOOGLE_MAP.name());
        // Starting closed makes the first tap the enlarging one; the assertions then read
        // Global.isOpen as the swapped state.
        Global.isOpen = false;
        SimpleActivity screen = Robolectric.buildActivity(SimpleActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        FrameLayout video = screen.findViewById(R.id.frameVideo);
        FrameLayout map = screen.findViewById(R.id.mapContainer);
        DisplayMetrics dm = screen.getResources().getDisplayMetrics();
        // Dp to pixels rounded to nearest: at density 2.625, 160 dp gives 420, 120 dp gives 315
        // and 8 dp gives 21; at density 1.33, 8 dp is 10.64 + 0.5, cast down to 11.
        int small160 = (int) (160 * dm.density + 0.5f);
        int small120 = (int) (120 * dm.density + 0.5f);
        int margin8 = (int) (8 * dm.density + 0.5f);

        video.performClick();
        layout(screen);
        assertTrue(Global.isOpen);
        FrameLayout.LayoutParams big = (FrameLayout.LayoutParams) video.getLayoutParams();
        // Enlarged, the video covers the whole display in pixels.
        assertEquals(dm.widthPixels, big.width);
        assertEquals(dm.heightPixels, big.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, big.gravity);
        assertSmallBottomLeft((FrameLayout.LayoutParams) map.getLayoutParams(), small160, small120, margin8);

        // The swap back is triggered through the activity's map-click handler rather than a click
        // on a view.
        screen.onMapClick();
        layout(screen);
        assertFalse(Global.isOpen);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, map.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, map.getLayoutParams().height);
        assertSmallBottomLeft((FrameLayout.LayoutParams) video.getLayoutParams(), small160, small120, margin8);
    }

    /** A layout pass of the whole window, as the next frame runs it. */
    private static void layout(SimpleActivity screen) {
        android.view.View root = screen.getWindow().getDecorView();
        DisplayMetrics dm = screen.getResources().getDisplayMetrics();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(dm.widthPixels, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(dm.heightPixels, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels);
    }

    /**
     * The docked window has the given pixel size, sits bottom-left, and keeps the same margin from
     * the left and bottom edges.
     */
    private static void assertSmallBottomLeft(FrameLayout.LayoutParams p, int w, int h, int margin) {
        assertEquals(w, p.width);
        assertEquals(h, p.height);
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, p.gravity);
        assertEquals(margin, p.leftMargin);
        assertEquals(margin, p.bottomMargin);
    }
}
