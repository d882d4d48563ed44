/*
 * Stand-in for the app's update server (the version file at Global.appVersionUrl and the update
 * files it names), for tests only. It listens on a loopback port with the JDK's HTTP server and
 * keeps the releases published to it in memory. The version file is the JSON TUpdate reads,
 * written from the newest release: its version code and name, whether it is forced, its notes,
 * and the URL of its file on this server; each release's file is served at that URL. Every path
 * asked is kept; paths it does not serve get HTTP 404.
 */
package sim.update;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateSim implements Closeable {
    private static final String VERSION_FILE = "/app/version/version.txt";
    private static final String FILES = "/app/apk/";

    private static final class Release {
        int versionCode;
        String versionName;
        boolean forced;
        String notes;
        long time;
        byte[] file;
    }

    private final HttpServer server;
    private final Map<String, Release> files = new ConcurrentHashMap<>();
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private volatile Release latest;

    public UpdateSim() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app's update check (Global.appVersionUrl) at this server's version file. */
    public void pointAppHere() {
        Global.appVersionUrl = url() + VERSION_FILE;
    }

    /** Publishes a release; the newest one published is the one the version file describes. */
    public void publish(int versionCode, String versionName, boolean forced, String notes, byte[] file) {
        Release r = new Release();
        r.versionCode = versionCode;
        r.versionName = versionName;
        r.forced = forced;
        r.notes = notes;
        r.time = System.currentTimeMillis() / 1000;
        r.file = file;
        files.put(fileName(r), r);
        latest = r;
    }

    /** The paths asked so far, in order. */
    public List<String> asked() {
        return asked;
    }

    private static String fileName(Release r) {
        return "app-" + r.versionCode + ".apk";
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        asked.add(path);
        byte[] out = null;
        Release r = latest;
        if (VERSION_FILE.equals(path) && r != null) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("versionCode", r.versionCode);
            info.put("version", r.versionName);
            info.put("force", r.forced ? 1 : 0);
            info.put("url", url() + FILES + fileName(r));
            info.put("updateTime", r.time);
            info.put("publish", r.notes);
            info.put("publish_en", r.notes);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("info", info);
            out = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith(FILES) && files.containsKey(path.substring(FILES.length()))) {
            out = files.get(path.substring(FILES.length())).file;
        }
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        try (OutputStream body = ex.getResponseBody()) {
            if (out != null) {
                body.write(out);
            }
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
