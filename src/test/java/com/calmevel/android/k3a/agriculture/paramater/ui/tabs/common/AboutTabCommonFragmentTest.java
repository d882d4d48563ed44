/*
 * Opens the settings panel's About page, whose first tab is AboutTabCommonFragment, and drives
 * that tab's dialogs. The other-settings dialog and the remote ID prompt write AppPrefs. The
 * BeiDou dialog will not save until every field is filled. The IoT dialog registers a machine with
 * ReportSim. The AH dialog builds a task for the logged-in user from ReportSim's key list. One
 * ReportSim serves the whole class: the first showTab creates it with a single AH key, and every
 * showTab points the app at it. The tests check the prefs, the latest toast and what ReportSim has
 * kept.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.ui.SettingFragment;
import com.calmevel.android.k3a.agriculture.main.ui.SettingFragmentTest;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;
import com.calmevel.android.k3a.view.signal.JYTestView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import sim.report.ReportSim;

/**
 * About tab of the settings: other settings, remote ID operator id, reporting setup
 * (test data and BeiDou; the IoT machine registered with its platform; the AH task set up from the
 * station's key list), the platforms being their stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTabCommonFragmentTest {
    /** One stand-in for the class: the app builds each platform's service once. */
    private static ReportSim platforms;
    /**
     * The tab shown for the current test, found through the panel's nested visible pages.
     */
    private AboutTabCommonFragment tab;
    private final AppPrefs prefs = AppPrefs.getInstance();

    @Before
    public void showTab() throws Exception {
        // JUnit creates a new test object for each test, so the static field is what lets later
        // tests reuse the same platforms and key.
        if (platforms == null) {
            platforms = new ReportSim();
            platforms.addAhKey("Works", "KEY-1", "Li", "13900000000", "Coop", "Wheat 2024", "T16");
        }
        // The app is pointed at the platforms before each test, before the panel opens.
        platforms.pointAppHere();
        // the settings panel's About page opens on this tab
        SettingFragment panel = SettingFragmentTest.openPanel();
        SettingFragmentTest.clickIcon(panel, 3);
        // visiblePage is applied twice: first it gives the panel's About page, then that page's
        // visible tab.
        tab = (AboutTabCommonFragment) SettingFragmentTest.visiblePage(SettingFragmentTest.visiblePage(panel));
    }

    @Test
    public void otherSettingsAndRemoteIdAreSaved() {
        // A saved multi serial list gives the clear button something to empty, and it is checked
        // as "" after confirm.
        prefs.saveMultiSn("[\"A1\"]");
        tab.requireView().findViewById(R.id.otherSetIv).performClick();
        Dialog other = ShadowDialog.getLatestDialog();
        ((CompoundButton) other.findViewById(R.id.tb_multi)).setChecked(true);
        ((CompoundButton) other.findViewById(R.id.tb_video_show)).setChecked(false);
        other.findViewById(R.id.tv_clear).performClick();
        other.findViewById(R.id.dialog_tv_confirm).performClick();
        assertTrue(prefs.isMultiEnable());
        assertFalse(prefs.isVideoEnable());
        assertEquals("", prefs.getMultiSn());
        assertFalse(other.isShowing());

        tab.requireView().findViewById(R.id.testRemoteId).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(ask).getView()).setText("  OP-123  ");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the dialog's click handling on the main looper before the prefs are read.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("OP-123", prefs.getRemoteId());
    }

    @Test
    public void beiDouReportingNeedsEveryFieldBeforeItIsSwitchedOn() {
        tab.requireView().findViewById(R.id.test1Iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CompoundButton) dialog.findViewById(R.id.tb_beidou)).setChecked(true);
        ((CompoundButton) dialog.findViewById(R.id.tb_real_data)).setChecked(true);
        // Seven of the dialog's fields. The town is left empty, so the first confirm must fail
        // with input_empty.
        int[] fields = {R.id.et_bp_username, R.id.et_bp_psw, R.id.et_bp_terminal, R.id.et_bp_address,
                R.id.et_bp_province, R.id.et_bp_city, R.id.et_bp_country};
        for (int field : fields) {
            ((EditText) dialog.findViewById(field)).setText("v" + field);
        }
        dialog.findViewById(R.id.dialog_tv_confirm).performClick();
        assertEquals(tab.getString(R.string.input_empty), MockCloud.lastToast());
        // After the refusal the BeiDou state stays off.
        assertFalse(prefs.getBDState());

        ((EditText) dialog.findViewById(R.id.et_bp_town)).setText(" Town1 ");
        dialog.findViewById(R.id.dialog_tv_confirm).performClick();
        assertTrue(prefs.getBDState());
        assertTrue(prefs.getRealData());
        assertEquals("Town1", prefs.getBDInfo().getTown());
        assertEquals("v" + R.id.et_bp_username, prefs.getBDInfo().getBduser());
    }

    @Test
    public void iotMachineIsRegisteredWithThePlatformOnSave() {
        tab.requireView().findViewById(R.id.test2Iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CompoundButton) dialog.findViewById(R.id.tb_beidou)).setChecked(true);
        int[] fields = {R.id.et_drive_number, R.id.et_factory_number, R.id.et_comp_code, R.id.et_iot_number,
                R.id.et_comp_name, R.id.et_area_code, R.id.et_idcard, R.id.et_phone, R.id.et_username};
        for (int field : fields) {
            ((EditText) dialog.findViewById(field)).setText("v" + field);
        }
        dialog.findViewById(R.id.dialog_tv_confirm).performClick();
        assertTrue(prefs.getIOTState());
        String iot = "v" + R.id.et_iot_number;
        // The toast counts the registered machines, and this test registers exactly one.
        assertTrue(MockCloud.waitFor(() -> "machines registered: 1".equals(MockCloud.lastToast())));
        // ReportSim keeps the machine under its IoT number, and its compCode is the value typed
        // into et_comp_code.
        assertEquals("v" + R.id.et_comp_code, platforms.kept("machine", iot).get(0).get("compCode"));
    }

    @Test
    public void ahTaskIsSetUpFromTheStationsKeyList() {
        UserInfo user = new UserInfo();
        // User id 7 is the key the AH tasks are filed under, and the test reads it back with
        // ahTasksOf("7").
        user.setUserId(7);
        prefs.setLoginInfo(user);
        tab.requireView().findViewById(R.id.test3Iv).performClick();
        // The dialog appears only after the station's key list has been fetched, so the test waits
        // for it.
        assertTrue(MockCloud.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((JYTestView) dialog.findViewById(R.id.jy_plane_id)).setTextContent("FC-1");
        dialog.findViewById(R.id.dialog_tv_confirm).performClick();
        assertTrue(MockCloud.waitFor(() -> prefs.getAhInfo() != null));
        // The saved skey is the only key added to the platforms in showTab.
        assertEquals("KEY-1", prefs.getAhInfo().getSkey());
        List<Map<String, Object>> tasks = platforms.ahTasksOf("7");
        assertEquals(1, tasks.size());
        assertEquals("FC-1", tasks.get(0).get("plane_id"));
        // The task's project is copied from that key's entry, and plane_id is the value typed into
        // the dialog.
        assertEquals("Wheat 2024", tasks.get(0).get("project"));
    }
}
