/*
 * Boots FlightActivity in Robolectric and drives the spray popup opened from llSpray. The first
 * test plays the flight controller itself: a loopback ServerSocket accepts the drone's TCP link,
 * and nextParamSet parses the bytes the app writes until it meets a MAVLink PARAM_SET. Each
 * seek-bar release is therefore checked by the parameter name and value that arrive. The second
 * test switches to US units, types a speed into the edit dialog behind the speed value, and checks
 * the bar and label it sets; find walks the dialog's view tree to locate the field and the confirm
 * button.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.ardupilotmega.msg_param_set;
import com.MAVLink.Parser;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.FlightActivity;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.utils.UnitUtils;
import com.raltatix.services.android.lib.drone.connection.ConnectionParameter;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Spray opening and dose set in flight (llSpray popup) are written to the flight controller. */
@RunWith(RobolectricTestRunner.class)
public class EditSprayTurnViewTest {

    @Test
    public void sprayOpeningAndDoseFromPopupAreWrittenToFc() throws Exception {
        // Port 0 picks a free port, and a backlog of 1 is enough because only the app connects.
        ServerSocket fc = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // accept gives up after 5 s if the app never connects.
        fc.setSoTimeout(5000);
        Global.isMulti = false;
        BaseApp.getInstance().getDrone().connect(ConnectionParameter.newTcpConnection("127.0.0.1",
                fc.getLocalPort(), null, null, null, 200L), BaseApp.getInstance());
        // Blocks until the drone connection reaches the socket, so the activity is built only once
        // the link is up.
        Socket fcSide = fc.accept();
        // Reads time out after 3 s, so nextParamSet throws SocketTimeoutException rather than
        // hanging when no PARAM_SET arrives.
        fcSide.setSoTimeout(3000);
        Activity screen = Robolectric.buildActivity(FlightActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        screen.findViewById(R.id.llSpray).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        SeekBar opening = popup.getContentView().findViewById(R.id.sb_pwm_value);
        // setProgress alone does not call onStopTrackingTouch, so the next line calls the listener
        // directly to end the drag.
        opening.setProgress(48);
        // The spray opening goes out when the drag ends.
        shadowOf(opening).getOnSeekBarChangeListener().onStopTrackingTouch(opening);

        msg_param_set sent = nextParamSet(fcSide.getInputStream());
        assertEquals("SPRAY_MAUAL_PWM", sent.getParam_Id());
        // The opening is sent as the bar's progress, 48, without scaling.
        assertEquals(48f, sent.param_value, 0.001f);

        // The dose bar: (48 + 2) / 10 = 5.0 in the dose parameter.
        SeekBar dose = popup.getContentView().findViewById(R.id.sb_value);
        dose.setProgress(48);
        shadowOf(dose).getOnSeekBarChangeListener().onStopTrackingTouch(dose);
        // The same stream is read on, so the PARAM_SET after the opening must be the dose.
        sent = nextParamSet(fcSide.getInputStream());
        assertEquals("SPRAY_VOL_UNIT", sent.getParam_Id());
        assertEquals(5.0f, sent.param_value, 0.001f);

        BaseApp.getInstance().getDrone().disconnect();
        fcSide.close();
        fc.close();
    }

    @Test
    public void speedTypedInMphIsTakenAsMph() {
        // US units are stored and UnitUtils is re-initialised before the activity is built, so the
        // popup works in MPH.
        AppPrefs.getInstance().setUsUnits(true);
        UnitUtils.init();
        Activity screen = Robolectric.buildActivity(FlightActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.llSpray).performClick();
        ShadowLooper.idleMainLooper();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_speed_value).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        View root = edit.getWindow().getDecorView();
        ((EditText) find(root, null)).setText("4.5");
        // With a null text, find returns the dialog's first EditText; with a text, it returns the
        // first view whose text equals the confirm string.
        find(root, screen.getString(R.string.confirm)).performClick();
        // 4.5 MPH is 2.0 m/s: progress 15 on the bar of 0.5 to 10 m/s, shown again as 4.5 MPH
        assertEquals(15, ((SeekBar) popup.findViewById(R.id.sb_speed_value)).getProgress());
        assertEquals("4.5", ((TextView) popup.findViewById(R.id.tv_speed_value)).getText().toString());
        // The preferences are a shared singleton, so US units are switched off and UnitUtils is
        // re-initialised for the tests that follow.
        AppPrefs.getInstance().setUsUnits(false);
        UnitUtils.init();
    }

    /** The first EditText (text null), or the first TextView showing the text. */
    private static View find(View v, String text) {
        // With null text any EditText matches; otherwise any TextView, EditText included, matches
        // when its text equals the given text exactly.
        if (text == null ? v instanceof EditText : v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // The search is depth-first with children in order, so the first match in tree order wins;
        // a leaf or a group with no match yields null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static msg_param_set nextParamSet(InputStream in) throws Exception {
        // A new parser per call starts clean; the previous call returned right after a complete
        // packet, so no partial packet is carried over.
        Parser parser = new Parser();
        for (int c = in.read(); c >= 0; c = in.read()) {
            MAVLinkPacket packet = parser.mavlink_parse_char(c);
            if (packet != null && packet.msgid == msg_param_set.MAVLINK_MSG_ID_PARAM_SET) {
                return new msg_param_set(packet);
            }
        }
        // Reached only when the stream ends (read returns -1) without a PARAM_SET; a read timeout
        // throws from read itself.
        throw new SocketTimeoutException("no PARAM_SET");
    }
}
