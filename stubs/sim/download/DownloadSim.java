/*
 * Stand-in for the download hosts the app reads files from, for tests only: one loopback port (JDK
 * HTTP server) serves what was published to it. Voice packs (Global.voiceUrl, /app/voice/<file>);
 * the base-station firmware info (Global.baseFirmwareUrl, /rtk/base/pro/<type>.txt: model, version
 * and address of the newest firmware published for the type, the firmware itself under
 * /rtk/base/files/); the FC/app version file (Global.fcAppVersionUrl: the compatibility rows
 * published, with the time of the last). Anything not published gets HTTP 404.
 */
package sim.download;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.britevel.services.android.impl.communication.model.Global;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadSim implements Closeable {
    private static final String FC_APP = "/downloads/firmware/k++/update_fc_app.json";

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> fcAppRows = new ArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();

    /** Starts listening on 127.0.0.1 (a free port). */
    public DownloadSim() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** http://127.0.0.1:port, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app's voice-pack, base-station firmware info and FC/app version addresses here. */
    public void pointAppHere() {
        Global.voiceUrl = url() + "/app/voice/";
        Global.baseFirmwareUrl = url() + "/rtk/base/pro/";
        Global.fcAppVersionUrl = url() + FC_APP;
    }

    /** A voice pack (a zip of the language's clip folders) under its file name, e.g. "en2.zip". */
    public void publishVoicePack(String fileName, byte[] zip) {
        files.put("/app/voice/" + fileName, zip);
    }

    /** A base-station firmware release for a type ("982", "rtka"); the type's info names it from now on. */
    public void publishBaseFirmware(String type, String model, String version, byte[] firmware) {
        String path = "/rtk/base/files/" + type + "-" + version + ".firmware";
        files.put(path, firmware);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("model", model);
        info.put("version", version);
        info.put("url", url() + path);
        files.put("/rtk/base/pro/" + type + ".txt", gson.toJson(info).getBytes(StandardCharsets.UTF_8));
    }

    /** A row of the FC/app version file: the FC and IoT-box versions an app version works with. */
    public synchronized void publishFcAppRow(int appVersion, int fcMin, int fcMax, int iotMin, int iotMax, String content) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("app_version", appVersion);
        row.put("fc_version_min_name", fcMin);
        row.put("fc_version_max_name", fcMax);
        row.put("iot_version_min_name", iotMin);
        row.put("iot_version_max_name", iotMax);
        fcAppRows.add(row);
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("content", content);
        file.put("updatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        file.put("data", fcAppRows);
        files.put(FC_APP, gson.toJson(file).getBytes(StandardCharsets.UTF_8));
    }

    /** Method and path of every request received, oldest first. */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        received.add(ex.getRequestMethod() + " " + path);
        byte[] out = files.get(path);
        ex.getResponseHeaders().set("Content-Type", path.endsWith(".zip") || path.endsWith(".firmware")
                ? "application/octet-stream" : "application/json;charset=UTF-8");
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (out != null) {
                os.write(out);
            }
        }
    }
}
