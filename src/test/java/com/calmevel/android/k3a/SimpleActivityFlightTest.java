/*
 * Drives SimpleActivity against a DroneSim that exchanges MAVLink with the app over its TCP link,
 * checking what the screen shows from the simulator's fields and what the simulator receives after
 * taps. The simulator is linked through MockCloud.connectFc before the activity is built, so the
 * screen opens on a live drone. Most tests change simulator fields and poll with waitFor, which
 * keeps the main looper running. Some turn the simulator's telemetry off and push packets straight
 * into the drone with onReceivePacket. Helpers count the COMMAND_LONG messages the simulator has
 * logged, by command number.
 */
package com.calmevel.android.k3a;

import static com.calmevel.android.k3a.MockCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_app_main;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_set_mode;
import com.MAVLink.Messages.ardupilotmega.msg_task_status_t;
import com.calmevel.android.k3a.agriculture.task.ui.EditRouteTurnView;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.maps.providers.DPMapProvider;
import com.calmevel.android.k3a.view.VoicePromptView;
import com.calmevel.android.k3a.view.WorkReportView;
import com.raltatix.services.android.lib.drone.property.Attitude;
import com.raltatix.services.android.lib.drone.property.State;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sim.drone.DroneSim;

/**
 * The simple flight screen against the FC stand-in over the app's TCP link: live telemetry,
 * FC warnings, mode buttons, AB clear, continuing AB from the wheel, return home, terrain radar,
 * the drone and its track on the map with the erase and locate-drone map tools, and the work
 * report after landing.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleActivityFlightTest {
    private DroneSim fc;
    private BaseApp app;
    private ActivityController<SimpleActivity> controller;
    private SimpleActivity screen;

    @Before
    public void connectAndOpen() throws Exception {
        // Parameters the simulator holds; TERRAIN_ENABLE starts at 0 so the radar test can see the
        // app set it to 1.
        Map<String, Float> params = new HashMap<>();
        params.put("FWVERSION", 230101f);
        params.put("TERRAIN_ENABLE", 0f);
        fc = new DroneSim(params);
        // Position in 1e-7 degrees, i.e. 30.0 and 120.0, which the locate test expects as the map
        // centre.
        fc.latitude = 300000000;
        fc.longitude = 1200000000;
        fc.telemetry = true;
        app = BaseApp.getInstance();
        // The Google provider makes the map container hold the GoogleTileFragment that mapView
        // reads.
        AppPrefs.getInstance().setMapProviderName(DPMapProvider.GOOGLE_MAP.name());
        MockCloud.connectFc(fc);
        controller = Robolectric.buildActivity(SimpleActivity.class).setup();
        screen = controller.get();
        idle();
    }

    @After
    public void close() throws Exception {
        // The screen is torn down before the link and the simulator, then the event bus is
        // replaced for the next test.
        controller.pause().stop().destroy();
        app.disconnectFromDrone();
        fc.close();
        MockCloud.freshEventBus();
    }

    @Test
    public void telemetryOfTheFcIsShown() {
        // Simulator units are scaled for display: 1250 cm shows as 12.5 m, 350 as 3.5, and a
        // batteryVoltage of 48500 as 48.5; custom mode 2 is shown as ALT_HOLD.
        fc.altitudeCm = 1250;
        fc.groundSpeedCm = 350;
        fc.satellites = 17;
        fc.batteryVoltage = 48500;
        fc.customMode = 2;
        assertTrue(waitFor(() -> "17".equals(text(R.id.tvSatNum))));
        assertTrue(waitFor(() -> "48.5".equals(text(R.id.tvVolt))));
        // The message holds the card's text as read before waiting starts.
        assertTrue(cardValue(R.id.viewHeight), waitFor(() -> cardValue(R.id.viewHeight).startsWith("12.5")));
        assertTrue(cardValue(R.id.viewSpeed), waitFor(() -> cardValue(R.id.viewSpeed).startsWith("3.5")));
        // By the time satellites and voltage are shown, the mode from the same telemetry is
        // expected to be there, so there is no wait.
        assertEquals(screen.getString(R.string.ALT_HOLD), text(R.id.tvFlightMode));
    }

    @Test
    public void headingOfTheFcTurnsTheDroneAndLeavesItsPitch() {
        fc.telemetry = false;
        msg_app_main main = new msg_app_main();
        // A yaw of 90 degrees, in radians, must read back as 270 in the ATTITUDE attribute, while
        // pitch stays exactly 0.
        main.yaw = (float) Math.toRadians(90);
        app.getDrone().onReceivePacket(main.pack());
        double[] pitch = new double[1];
        assertTrue(waitFor(() -> {
            Attitude attitude = app.getDrone().getAttribute("com.raltatix.services.android.lib.attribute.ATTITUDE");
            pitch[0] = attitude.getPitch();
            return Math.abs(attitude.getYaw() - 270) < 0.01;
        }));
        assertEquals(0, pitch[0], 0.0);
    }

    @Test
    public void fcWarningIsShownOnTheVoicePrompt() throws Exception {
        String warning = screen.getString(R.string.warn29);
        // Status text of severity 2; the voice prompt must show the warn29 string for it.
        fc.sendStatusText(2, "Radar:Not valid");
        assertTrue(waitFor(() -> viewTexts(screen.findViewById(R.id.voicePromptView)).contains(warning)));
    }

    @Test
    public void attitudeButtonSetsTheModeTheFcThenReports() {
        View panel = screen.findViewById(R.id.controlUnionView);
        // performClick calls the listener directly, without touch dispatch.
        panel.findViewById(R.id.ivMode_att).performClick();
        assertTrue(waitFor(() -> !fc.received(msg_set_mode.MAVLINK_MSG_ID_SET_MODE).isEmpty()));
        // The mode sent is 2, the same number the telemetry test shows as ALT_HOLD.
        assertEquals(2, ((msg_set_mode) last(msg_set_mode.MAVLINK_MSG_ID_SET_MODE)).custom_mode);
        assertTrue(waitFor(() -> screen.getString(R.string.ALT_HOLD).equals(text(R.id.tvFlightMode))));
        // The attitude button is hidden once the FC reports the mode.
        assertTrue(waitFor(() -> panel.findViewById(R.id.ivMode_att).getVisibility() == View.GONE));
    }

    @Test
    public void cancelAfterBothAbPointsClearsPointB() {
        // Only the simulator's reported firmware version changes; the FWVERSION parameter stays
        // 230101.
        fc.fcVersion = 200101;
        View panel = screen.findViewById(R.id.controlUnionView);
        panel.findViewById(R.id.ivAb_a_point).performClick();
        // A point, then B point, each send one command 241; waiting for each count keeps the two
        // taps in order.
        assertTrue(waitFor(() -> commands(241) == 1));
        idle();
        panel.findViewById(R.id.ivAb_b_point).performClick();
        assertTrue(waitFor(() -> commands(241) == 2));
        // the FC reports both points set in its next task status
        sleep(2200);
        // Runs the handlers for the status the simulator sent during the sleep, before cancel is
        // tapped.
        idle();
        panel.findViewById(R.id.ivAb_cancel).performClick();
        // Cancel is the third command 241, with param1 20 and param2 5; continuing AB in the wheel
        // test uses 20 and 3.
        assertTrue(waitFor(() -> commands(241) == 3));
        msg_command_long cancel = lastCommand(241);
        assertEquals(20f, cancel.param1, 0f);
        assertEquals(5f, cancel.param2, 0f);
    }

    @Test
    public void abWheelSlideContinuesAb() {
        // Custom mode 23 is shown as AB.
        fc.customMode = 23;
        assertTrue(waitFor(() -> screen.getString(R.string.AB).equals(text(R.id.tvFlightMode))));
        screen.findViewById(R.id.controlUnionView).findViewById(R.id.ivAb_point).performClick();
        idle();
        // The slide dialog is found by its fragment tag.
        DialogFragment start = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("start");
        assertNotNull(start);
        android.widget.SeekBar slide = start.getDialog().findViewById(R.id.seekBar);
        // Moving the seek bar to its maximum counts as a finished slide.
        slide.setProgress(slide.getMax());
        assertTrue(waitFor(() -> commands(241) == 1));
        msg_command_long resume = lastCommand(241);
        assertEquals(20f, resume.param1, 0f);
        assertEquals(3f, resume.param2, 0f);
        // Continuing AB must not send command 300.
        assertEquals(0, commands(300));
    }

    @Test
    public void droneIsDrawnWhereItFliesWithItsTrackWhichEraseClears() {
        org.osmdroid.views.MapView view = mapView();
        assertTrue(waitFor(() -> droneMarker(view) != null));
        double lat = droneMarker(view).getPosition().getLatitude();
        fc.latitude = 300010000;
        // 300010000 is 0.001 degrees further north; the bound of 0.0009 leaves room for rounding.
        assertTrue(waitFor(() -> droneMarker(view).getPosition().getLatitude() - lat > 0.0009));
        org.osmdroid.views.overlay.Polyline track = null;
        for (org.osmdroid.views.overlay.Overlay overlay : view.getOverlays()) {
            // The track is the red polyline; if there are several, the last one wins.
            if (overlay instanceof org.osmdroid.views.overlay.Polyline
                    && ((org.osmdroid.views.overlay.Polyline) overlay).getOutlinePaint().getColor() == android.graphics.Color.RED) {
                track = (org.osmdroid.views.overlay.Polyline) overlay;
            }
        }
        assertNotNull(track);
        assertTrue(track.getActualPoints().size() >= 2);

        screen.findViewById(R.id.btn_erase).performClick();
        // No wait: the erase click must clear the track at once.
        assertTrue(track.getActualPoints().isEmpty());
    }

    @Test
    public void backHomeSlideSwitchesTheFcToRtl() {
        screen.findViewById(R.id.controlUnionView).findViewById(R.id.iv_back_home).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("return");
        assertNotNull(dialog);
        // Opening the dialog alone must not change the mode; only the slide does.
        assertTrue(fc.received(msg_set_mode.MAVLINK_MSG_ID_SET_MODE).isEmpty());
        android.widget.SeekBar slide = dialog.getDialog().findViewById(R.id.seekBar);
        slide.setProgress(slide.getMax());
        assertTrue(waitFor(() -> !fc.received(msg_set_mode.MAVLINK_MSG_ID_SET_MODE).isEmpty()));
        // Mode 6 is sent, and the screen then shows it as Back.
        assertEquals(6, ((msg_set_mode) last(msg_set_mode.MAVLINK_MSG_ID_SET_MODE)).custom_mode);
        assertTrue(waitFor(() -> screen.getString(R.string.Back).equals(text(R.id.tvFlightMode))));
    }

    @Test
    public void radarPanelOpensOnlyWithTerrainRadarAndWritesTerrainFollow() {
        // Waits for telemetry so the screen has the drone's state before the radar tap.
        assertTrue(waitFor(() -> text(R.id.tvSatNum).length() > 0));
        screen.findViewById(R.id.llRadar).performClick();
        idle();
        // Without a connected terrain radar, the tap opens no popup.
        assertNull(shadowOf(app).getLatestPopupWindow());

        fc.terrainConnected = 1;
        // Gives the simulator time to report the new terrain state before the second tap.
        sleep(2200);
        idle();
        screen.findViewById(R.id.llRadar).performClick();
        idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        EditRouteTurnView panel = (EditRouteTurnView) popup.getContentView();
        ((SwitchCompat) panel.findViewById(R.id.tb_radar_control)).setChecked(true);
        // Switching radar control on must write TERRAIN_ENABLE = 1 to the FC.
        assertTrue(waitFor(() -> fc.getParam("TERRAIN_ENABLE") == 1f));
    }

    @Test
    public void locateButtonCentresTheMapOnTheDrone() {
        assertTrue(waitFor(() -> text(R.id.tvSatNum).length() > 0));
        org.osmdroid.views.MapView view = mapView();
        screen.findViewById(R.id.cbPosition).performClick();
        idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_positin_fly).performClick();
        // The centre must come within 0.01 degrees of the drone's 30, 120.
        assertTrue(view.getMapCenter().toString(), waitFor(() -> Math.abs(view.getMapCenter().getLatitude() - 30.0) < 0.01
                && Math.abs(view.getMapCenter().getLongitude() - 120.0) < 0.01));
        // Choosing the option also closes the locate popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void landingShowsTheWorkReportAndTheRealDoseCalibratesThePump() {
        // Confirming a dose of 12 sends command 241 with param1 7 and param2 12.
        workReportWithDose("12").findViewById(R.id.tv_confirm).performClick();
        assertTrue(waitFor(() -> commands(241) == 1));
        msg_command_long cal = lastCommand(241);
        assertEquals(7f, cal.param1, 0f);
        assertEquals(12f, cal.param2, 0.01f);
    }

    @Test
    public void pumpCalibrationTheFcLeavesUnansweredIsSentAgainWithTheSameDose() {
        WorkReportView report = workReportWithDose("12");
        // Holding the simulator's lock keeps its answers back while the retries run.
        synchronized (fc) { // the FC's answers wait: the app's five tries (1 s apart) run out
            // what the confirm button's click runs (the binder's click guard may still be shut by an earlier test)
            report.onViewClicked(report.findViewById(R.id.tv_confirm));
            // A wait whose condition never holds works as a pause that keeps the main looper
            // running, here for 500 ms.
            waitFor(() -> false, 500);
            for (int i = 0; i < 5; i++) {
                // idleFor moves the looper's clock 1 s ahead, so each delayed retry runs without a
                // real second passing; five steps give five retries.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                waitFor(() -> false, 300);
            }
        }
        // One first send plus five retries makes at least 6 commands once the lock is released.
        assertTrue(waitFor(() -> commands(241) >= 6));
        msg_command_long again = lastCommand(241);
        assertEquals(7f, again.param1, 0f);
        assertEquals(12f, again.param2, 0.01f);
    }

    @Test
    public void aDoseThatIsNoNumberClosesTheReportWithoutCalibrating() {
        // A comma is not accepted as a decimal point, so this dose counts as no number.
        WorkReportView report = workReportWithDose("12,5");
        report.onViewClicked(report.findViewById(R.id.tv_confirm));
        // The latest popup is the report itself, which must have closed without sending command
        // 241.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals(0, commands(241));
    }

    @Test
    public void aPointTheFcRecordsWithFlag2ShowsCancelInAbMode() {
        fc.telemetry = false;
        // Telemetry is stopped and 1.2 s allowed to pass, so the states below come from fcReports
        // alone.
        sleep(1200);
        View cancel = screen.findViewById(R.id.controlUnionView).findViewById(R.id.ivAb_cancel);
        // With no A point recorded, AB mode hides cancel.
        fcReports(0, 23);
        assertTrue(waitFor(() -> cancel.getVisibility() == View.GONE));
        // The A-point flag 2 is reported in mode 2 first and only then does the mode switch to 23;
        // cancel must show for a point recorded before AB mode.
        fcReports(2, 2);
        fcReports(2, 23);
        assertTrue(waitFor(() -> cancel.getVisibility() == View.VISIBLE));
    }

    /** The FC's task status with this A-point flag, then its main status in this flight mode. */
    private void fcReports(int aFlag, int mode) {
        msg_task_status_t status = new msg_task_status_t();
        status.abpoint_a_flag = (byte) aFlag;
        app.getDrone().onReceivePacket(status.pack());
        msg_app_main main = new msg_app_main();
        main.flihgt_mode = (byte) mode;
        app.getDrone().onReceivePacket(main.pack());
        // Waiting for the mode in STATE confirms that both packets were handled before the caller
        // goes on.
        assertTrue(waitFor(() -> app.getDrone().<State>getAttribute("com.raltatix.services.android.lib.attribute.STATE")
                .getFlightMode() == mode));
    }

    /** Lands after spraying; the work report that opens, with the real dose typed in. */
    private WorkReportView workReportWithDose(String dose) {
        // The simulator reports a sprayed area, a system status of 4 for 1.5 s, then 3, which the
        // app takes as a landing after work.
        fc.sprayedArea = 3;
        fc.systemStatus = 4;
        sleep(1500);
        fc.systemStatus = 3;
        // The latest popup is tracked for the whole application, so its context is compared with
        // this test's screen.
        assertTrue(waitFor(() -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().getContentView() instanceof WorkReportView
                && shadowOf(app).getLatestPopupWindow().getContentView().getContext() == screen)); // not an earlier test's
        WorkReportView report = (WorkReportView) shadowOf(app).getLatestPopupWindow().getContentView();
        ((TextView) report.findViewById(R.id.tv_total_spray_dosage)).setText(dose);
        return report;
    }

    private org.osmdroid.views.MapView mapView() {
        com.calmevel.android.k3a.maps.fragments.FlightMapFragment map =
                (com.calmevel.android.k3a.maps.fragments.FlightMapFragment) screen.getSupportFragmentManager()
                        .findFragmentById(R.id.mapContainer);
        // The map view is nested two fragments deep: the flight map fragment, then its tile
        // fragment.
        return ((com.calmevel.android.k3a.maps.providers.osmdroid.GoogleTileFragment)
                map.getChildFragmentManager().findFragmentById(R.id.map_fragment_container)).getMapView();
    }

    /** The drone's marker: the flat one that can be dragged. */
    public static org.osmdroid.views.overlay.Marker droneMarker(org.osmdroid.views.MapView view) {
        // Returns the first overlay that is a flat, draggable marker, or null while none has been
        // added.
        for (org.osmdroid.views.overlay.Overlay overlay : view.getOverlays()) {
            if (overlay instanceof org.osmdroid.views.overlay.Marker && ((org.osmdroid.views.overlay.Marker) overlay).isFlat()
                    && ((org.osmdroid.views.overlay.Marker) overlay).isDraggable()) {
                return (org.osmdroid.views.overlay.Marker) overlay;
            }
        }
        return null;
    }

    private int commands(int command) {
        int n = 0;
        for (MAVLinkMessage m : fc.received(msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG)) {
            if (((msg_command_long) m).command == command) {
                n++;
            }
        }
        return n;
    }

    /** The last COMMAND_LONG of this command: other commands, such as the GPS serial request, come in between. */
    private msg_command_long lastCommand(int command) {
        // Returns null if the FC has received no such command.
        msg_command_long found = null;
        for (MAVLinkMessage m : fc.received(msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG)) {
            if (((msg_command_long) m).command == command) {
                found = (msg_command_long) m;
            }
        }
        return found;
    }

    private MAVLinkMessage last(int msgid) {
        List<MAVLinkMessage> all = fc.received(msgid);
        // Throws on an empty log, so callers first wait for at least one message.
        return all.get(all.size() - 1);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String cardValue(int id) {
        return ((TextView) screen.findViewById(id).findViewById(R.id.textValue)).getText().toString();
    }

    /**
     * Joins the text of every TextView under the view, depth first and one per line, so contains
     * finds a warning in any child.
     */
    private static String viewTexts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(viewTexts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long ms) {
        try {
            // A real sleep, which lets the simulator's own thread go on working.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the code after this.
            Thread.currentThread().interrupt();
        }
    }
}
