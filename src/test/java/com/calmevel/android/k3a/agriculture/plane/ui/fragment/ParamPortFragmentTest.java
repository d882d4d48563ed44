package com.calmevel.android.k3a.agriculture.plane.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.MAVLink.Messages.ardupilotmega.msg_param_set;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.plane.ui.activity.ToolActivity;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.utils.ParamsUtil;
import com.raltatix.android.client.utils.FileUtils;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;

import org.britevel.services.android.impl.utils.DataParmsApi;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import sim.drone.DroneSim;

/** The tool screen's parameter page saves all FC parameters to the JSON file, writes them back from it, and shares it. */
@RunWith(RobolectricTestRunner.class)
public class ParamPortFragmentTest {
    private DroneSim fc;
    private BaseApp app;

    @Before
    public void connect() throws Exception {
        // The FC holds every parameter name the file can carry.
        Map<String, Float> table = new LinkedHashMap<>();
        for (Field f : DataParmsApi.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
                f.setAccessible(true);
                table.put((String) f.get(null), 1f);
            }
        }
        table.put("ANGLE_MAX", 2500f);
        table.put("FWVERSION", 230101f); // read by the About page, not in the file's list
        fc = new DroneSim(table);
        app = BaseApp.getInstance();
        MockCloud.connectFc(fc);
    }

    @After
    public void stop() throws Exception {
        app.disconnectFromDrone();
        fc.close();
    }

    @Test
    public void saveToFileWriteBackAndShare() throws Exception {
        // Another page has read a parameter outside the file's list: the full read is counted on its own.
        Parameter version = new Parameter("FWVERSION");
        ParamsUtil.INSTANCE.readP(new ArrayList<>(Collections.singletonList(version)), app.getDrone());
        assertTrue(waitFor(() -> app.getDrone().<Parameters>getAttribute(
                "com.raltatix.services.android.lib.attribute.PARAMETERS").getParameter("FWVERSION") != null));

        ToolActivity tools = Robolectric.buildActivity(ToolActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tools.findViewById(R.id.tv_tool_params).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView content = tools.getParamFragment().requireView().findViewById(R.id.tv_content);

        // "import" reads every listed parameter from the FC into the file.
        tools.findViewById(R.id.import_params).performClick();
        assertTrue(waitFor(() -> FileUtils.INSTANCE.readFromFile().contains("ANGLE_MAX")));
        JSONObject saved = new JSONObject(FileUtils.INSTANCE.readFromFile());
        assertEquals(2500.0, saved.getDouble("ANGLE_MAX"), 0.0);
        assertEquals(app.getString(R.string.export_warn), content.getText().toString());

        // "export" writes the file's values to the FC; once the FC has taken them all, the app saves them to the file.
        saved.put("ANGLE_MAX", 2000.0);
        FileUtils.INSTANCE.writeToFile(saved.toString());
        File file = FileUtils.INSTANCE.getFileDir();
        assertTrue(file.setLastModified(1000L));
        tools.findViewById(R.id.export_params).performClick();
        assertTrue(waitFor(() -> fc.getParam("ANGLE_MAX") == 2000f));
        assertTrue(waitFor(() -> file.lastModified() != 1000L));

        // A file from another firmware is refused with the version warning.
        saved.put("fw", "X9");
        saved.put("ANGLE_MAX", 1500.0);
        FileUtils.INSTANCE.writeToFile(saved.toString());
        int sets = fc.received(msg_param_set.MAVLINK_MSG_ID_PARAM_SET).size();
        tools.findViewById(R.id.export_params).performClick();
        assertEquals(app.getString(R.string.fc_version_warn), content.getText().toString());
        MockCloud.waitFor(() -> false, 500);
        assertEquals(sets, fc.received(msg_param_set.MAVLINK_MSG_ID_PARAM_SET).size());

        tools.findViewById(R.id.share_file).performClick();
        Intent chooser = shadowOf(tools).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith("params.json"));
    }

    private static boolean waitFor(BooleanSupplier condition) {
        return MockCloud.waitFor(condition, 10000);
    }
}
