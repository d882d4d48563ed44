package com.calmevel.android.k3a.agriculture.ground.mods;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.SimpleActivity;
import com.calmevel.android.k3a.base.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The flight screen sets up the video client its remote type needs (T12 USB, H12 serial,
 * RTSP player, ArLink surface) and opens without the unit attached.
 */
@RunWith(RobolectricTestRunner.class)
public class FpvRemoteTypeTest {

    @Test
    public void videoViewFollowsRemoteTypeWithNoUnitAttached() {
        AppPrefs.getInstance().setVideoEnable(true);
        // 9 ArLink: the decoder's SurfaceView.
        assertEquals(R.id.sFpvView, shownVideo(9));
        // T12 (0) and H12 (7) decode into the GL surface.
        assertEquals(R.id.sfv_video, shownVideo(0));
        assertEquals(R.id.sfv_video, shownVideo(7));
        // 3, 4, 5: RTSP stream in the video player (left stored: the app's start loads the ArLink
        // decoder's native library for 9 and 10, which this host lacks).
        assertEquals(R.id.mVideoView, shownVideo(3));
    }

    @Test
    public void videoSwitchedOffHidesTheVideoFrame() {
        AppPrefs.getInstance().setVideoEnable(false);
        AppPrefs.getInstance().setRemoteType(3);
        Activity screen = Robolectric.buildActivity(SimpleActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.frameVideo).getVisibility());
    }

    /** Opens the flight screen for a remote type and returns the one video view it shows. */
    private static int shownVideo(int remoteType) {
        AppPrefs.getInstance().setRemoteType(remoteType);
        Activity screen = Robolectric.buildActivity(SimpleActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.frameVideo).getVisibility());
        int shown = 0;
        for (int id : new int[] {R.id.sfv_video, R.id.mVideoView, R.id.sFpvView}) {
            if (screen.findViewById(id).getVisibility() == View.VISIBLE) {
                assertEquals("only one video view shows", 0, shown);
                shown = id;
            }
        }
        return shown;
    }
}
