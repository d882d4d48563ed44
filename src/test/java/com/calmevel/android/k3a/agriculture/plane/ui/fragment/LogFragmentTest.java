/*
 * Runs the log tool against a simulated FC that holds two logs: it lists them, downloads log 2
 * into a .bin file, uploads that file to the mocked cloud and shares it. listLogs sets up the
 * logs, opens the tool and refreshes the list. row finds a log's row through the adapter, and
 * waitFor advances the main looper alongside real time until a condition holds. The downloaded
 * file must equal the log byte for byte, both when the last chunk is partial (600 bytes) and when
 * it is full (496 bytes).
 */
package com.calmevel.android.k3a.agriculture.plane.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.MAVLink.Messages.ardupilotmega.msg_log_request_data;
import com.MAVLink.Messages.ardupilotmega.msg_log_request_list;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.plane.ui.activity.ToolActivity;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.utils.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sim.drone.DroneSim;

/**
 * Lists the FC's logs, downloads one (each chunk through the log cipher into a .bin file), uploads
 * and shares it. The cipher's host stand-in (ShadowCryptUtils) passes the bytes through unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class LogFragmentTest {
    private MockCloud cloud;
    private DroneSim fc;

    @Before
    public void connect() throws Exception {
        // The upload endpoint answers with the message "log received", which the test later
        // expects as the toast.
        cloud = new MockCloud().answer("/api/fclog/up", "{\"code\":0,\"message\":\"log received\"}");
        fc = new DroneSim(Collections.singletonMap("FWVERSION", 230101f));
        MockCloud.connectFc(fc);
    }

    @After
    public void close() throws Exception {
        BaseApp.getInstance().disconnectFromDrone();
        fc.close();
        cloud.shutdown();
    }

    @Test
    public void refreshListsTheLogsAndDownloadWritesTheFileThatIsUploadedAndShared() throws Exception {
        // 600 bytes in 248-byte chunks give 248 + 248 + 104, so the download ends on a partial
        // chunk.
        byte[] log = new byte[600];
        for (int i = 0; i < log.length; i++) {
            // The multiply-and-add wraps modulo 256, so neighbouring bytes differ and a misplaced
            // chunk changes the file.
            log[i] = (byte) (i * 7 + 3);
        }
        ToolActivity tools = listLogs(log);
        assertTrue(text(row(tools.getLogFragment(), "2 "), R.id.tv_name),
                text(row(tools.getLogFragment(), "2 "), R.id.tv_name).endsWith(tools.getString(R.string.not_downloaded)));

        View second = row(tools.getLogFragment(), "2 ");
        second.findViewById(R.id.tv_download).performClick();
        // Download asks for log id 2 from offset 0.
        msg_log_request_data asked = (msg_log_request_data) firstReceived(msg_log_request_data.MAVLINK_MSG_ID_LOG_REQUEST_DATA);
        assertEquals(2, asked.id);
        assertEquals(0, asked.ofs);

        assertTrue(waitFor(() -> cloud.asked("/api/fclog/up")));
        RecordedRequest upload = cloud.request("/api/fclog/up");
        assertNotNull(upload);
        File dir = new File(FileUtil.createLogDir(tools));
        File[] bins = dir.listFiles((d, name) -> name.startsWith("2 ") && name.endsWith(".bin"));
        assertEquals(1, bins.length);
        assertArrayEquals(log, Files.readAllBytes(bins[0].toPath()));
        String body = upload.getBody().readUtf8();
        // The multipart upload names the same .bin file that was written.
        assertTrue(body.contains("filename=\"" + bins[0].getName() + "\""));
        assertTrue(waitFor(() -> "log received".equals(MockCloud.lastToast())));
        assertTrue(waitFor(() -> text(row(tools.getLogFragment(), "2 "), R.id.tv_name)
                .endsWith(tools.getString(R.string.downloaded))));

        row(tools.getLogFragment(), "2 ").findViewById(R.id.tv_share).performClick();
        // The started intent wraps the send intent under EXTRA_INTENT, as a chooser does, so the
        // inner intent is taken out first.
        Intent send = shadowOf(tools).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(bins[0].getName(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    @Test
    public void aLogOfWholeChunksCompletesAndIsUploaded() throws Exception {
        // two full 248-byte chunks and nothing after them
        byte[] log = new byte[496];
        for (int i = 0; i < log.length; i++) {
            log[i] = (byte) (i * 5 + 1);
        }
        ToolActivity tools = listLogs(log);
        row(tools.getLogFragment(), "2 ").findViewById(R.id.tv_download).performClick();
        assertTrue(waitFor(() -> cloud.asked("/api/fclog/up")));
        File dir = new File(FileUtil.createLogDir(tools));
        File[] bins = dir.listFiles((d, name) -> name.startsWith("2 ") && name.endsWith(".bin"));
        assertEquals(1, bins.length);
        assertArrayEquals(log, Files.readAllBytes(bins[0].toPath()));
    }

    /** The FC holds a small log 1 and log 2; the log tool opens and lists them. */
    private ToolActivity listLogs(byte[] log) {
        // Log 1 holds 100 zero bytes and log 2 the given data; each gets its own timestamp.
        fc.addLog(1, 1700000000, new byte[100]);
        fc.addLog(2, 1700003600, log);
        ToolActivity tools = Robolectric.buildActivity(ToolActivity.class).setup().get();
        tools.findViewById(R.id.tv_tool_log).performClick();
        // The log fragment is created after the tap, so its view is awaited before the refresh
        // button is looked up.
        waitFor(() -> tools.getLogFragment() != null && tools.getLogFragment().getView() != null);
        tools.getLogFragment().requireView().findViewById(R.id.btnRefresh).performClick();
        assertTrue(waitFor(() -> !fc.received(msg_log_request_list.MAVLINK_MSG_ID_LOG_REQUEST_LIST).isEmpty()));
        assertTrue(waitFor(() -> row(tools.getLogFragment(), "2 ") != null));
        // the list's own pull-to-refresh at opening may ask again: let the last listing settle
        waitFor(() -> false, 1500);
        return tools;
    }

    private Object firstReceived(int msgid) {
        assertTrue(waitFor(() -> !fc.received(msgid).isEmpty()));
        return fc.received(msgid).get(0);
    }

    /** The row whose title (log id, time) starts with the prefix, as the fragment's adapter binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(LogFragment fragment, String prefix) {
        // The list sits inside an UltimateRecyclerView, so its inner RecyclerView is used.
        RecyclerView list = fragment.requireView().<com.marshalchen.ultimaterecyclerview.UltimateRecyclerView>
                findViewById(R.id.ultimate_recycler_view).mRecyclerView;
        RecyclerView.Adapter adapter = list.getAdapter();
        // Each position is bound into a new holder, so a row is found whether or not it is laid
        // out on screen. The result is null when the adapter is missing or no title starts with
        // the prefix.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.tv_id);
            if (title != null && title.getText().toString().startsWith(prefix)) {
                return holder.itemView;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds (up to 8 s). */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) {
        return waitFor(condition, 8000);
    }

    /**
     * Each round advances the looper's clock by 50 ms and then sleeps 50 ms of real time, so
     * timers and background replies both make progress. An interruption ends the wait with false.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
