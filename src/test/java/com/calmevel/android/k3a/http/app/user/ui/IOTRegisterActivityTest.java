/*
 * Drives the IoT SIM registration form against the mock cloud. It picks a date and then a time
 * through two picker dialogs, fills the SIM fields and both spinners, and submits. It then checks
 * the form-encoded body the cloud received and the toast that follows. After each dialog confirm
 * the main looper is idled, so the next dialog or the date label is in place before the test reads
 * it.
 */
package com.calmevel.android.k3a.http.app.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Registering an IoT box's SIM with its expiry date picked on the form. */
@RunWith(RobolectricTestRunner.class)
public class IOTRegisterActivityTest {
    private MockCloud cloud;

    @Before
    public void setUp() throws Exception {
        // A fresh mock cloud for each test; tearDown shuts it down so no server outlives the test.
        cloud = new MockCloud();
    }

    @After
    public void tearDown() throws Exception {
        cloud.shutdown();
    }

    @Test
    public void formWithPickedDateIsSent() throws Exception {
        IOTRegisterActivity form = Robolectric.buildActivity(IOTRegisterActivity.class).setup().get();
        form.findViewById(R.id.iv_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May and the label below reads 2030-05-06.
        date.updateDate(2030, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the date confirm posted, so the latest dialog read next is the time picker
        // rather than the date picker.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The label joins the day with the 24-hour time, zero-padded: 8, 30 becomes 08:30.
        assertEquals("2030-05-06 08:30", ((TextView) form.findViewById(R.id.currentDate)).getText().toString());

        ((EditText) form.findViewById(R.id.etMSISDN)).setText(" 1064800000001 ");
        ((EditText) form.findViewById(R.id.etICCID)).setText("89860000000000000001");
        ((EditText) form.findViewById(R.id.etIMEI)).setText("860000000000001");
        ((EditText) form.findViewById(R.id.etIMSI)).setText("460000000000001");
        ((Spinner) form.findViewById(R.id.spinner_service)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spinner_type)).setSelection(1);
        // Submitting sends the form; the request is then read from the cloud's recorded traffic.
        form.findViewById(R.id.tv_verified).performClick();

        RecordedRequest sent = cloud.request("/kbox/register");
        // The deadline goes as the picked day's start, in seconds.
        long deadline = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2030-05-06").getTime() / 1000;
        // The MSISDN arrives without its surrounding spaces, and both spinners at position 1
        // arrive as value 2. The 08:30 picked earlier is not part of the deadline, and the
        // expected value is computed in the host's default time zone.
        assertEquals("msisdn=1064800000001&iccid=89860000000000000001&imei=860000000000001&imsi=460000000000001"
                + "&deadline=" + deadline + "&kboxtype=2&operator=2&status=0", sent.getBody().readUtf8());
        // The toast follows the cloud's reply rather than the click itself, so it is polled for
        // instead of read at once.
        assertTrue(MockCloud.waitFor(() -> "ok".equals(MockCloud.lastToast())));
    }
}
