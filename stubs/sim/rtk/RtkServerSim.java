/*
 * Stand-in for the RTK account server (BuildApi's RTK service, Global.rtkServer) and the RTK log host
 * (HttpUtils, Global.rtkLogServer), for tests only: the JDK's HTTP server on loopback, with its state
 * in memory. /rtk/app hands the module named by im an account from its table (the same one while the
 * module holds it; code 0 when none is free) and has the caster stand-in admit it; /rtk/app/release
 * gives the module's account back (the caster then refuses it). /rtk/app/ping, /rtk/app/log and
 * /rtk/log are kept as received; /rtk/info/update keeps the module's working country and
 * /rtk/link/update its correction link (ntrip or bs). Requests without im get code 0; other paths
 * get HTTP 400.
 */
package sim.rtk;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.britevel.services.android.impl.communication.model.Global;

import sim.cloud.CloudSim;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RtkServerSim implements Closeable {
    private final HttpServer server;
    private final NtripCasterSim caster;
    private final Gson gson = new Gson();
    /** Account table: account -> password, and which module holds which account. */
    private final Map<String, String> table = new LinkedHashMap<>();
    private final Map<String, String> heldBy = new HashMap<>();
    private final Map<String, String> countries = new HashMap<>();
    private final Map<String, String> links = new HashMap<>();
    private final List<String> received = new CopyOnWriteArrayList<>();

    /** Starts listening on 127.0.0.1 (a free port); handed-out accounts are admitted by the caster. */
    public RtkServerSim(NtripCasterSim caster) throws IOException {
        this.caster = caster;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app's RTK account server and RTK log host here. */
    public void pointAppHere() {
        Global.rtkServer = url();
        Global.rtkLogServer = url();
    }

    /** Puts an account in the table, free to be handed out. */
    public synchronized void addAccount(String account, String password) {
        table.put(account, password);
    }

    /** The account the module holds, or null. */
    public synchronized String accountOf(String module) {
        for (Map.Entry<String, String> e : heldBy.entrySet()) {
            if (e.getValue().equals(module)) {
                return e.getKey();
            }
        }
        return null;
    }

    public synchronized String linkOf(String module) {
        return links.get(module);
    }

    public synchronized String countryOf(String module) {
        return countries.get(module);
    }

    /** Path and query (or form) of every request received, oldest first. */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[1024];
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                body.write(buf, 0, n);
            }
        }
        String query = ex.getRequestURI().getRawQuery();
        String form = body.toString("UTF-8");
        received.add(path + "?" + (query != null ? query : form));
        Map<String, String> in = CloudSim.form(form);
        in.putAll(CloudSim.form(query));
        String reply;
        synchronized (this) {
            reply = answer(path, in);
        }
        byte[] out = (reply != null ? reply : "{\"code\":0,\"message\":\"no such endpoint\"}").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(reply != null ? 200 : 400, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String answer(String path, Map<String, String> in) {
        String module = in.get("im");
        if (!path.equals("/rtk/app") && !path.equals("/rtk/app/ping") && !path.equals("/rtk/app/release")
                && !path.equals("/rtk/app/log") && !path.equals("/rtk/log") && !path.equals("/rtk/info/update")
                && !path.equals("/rtk/link/update")) {
            return null;
        }
        if (module == null || module.isEmpty()) {
            return result(0, "no module id");
        }
        switch (path) {
            case "/rtk/app": {
                String account = accountOf(module);
                for (String free : table.keySet()) {
                    if (account == null && !heldBy.containsKey(free)) {
                        account = free;
                    }
                }
                if (account == null) {
                    return result(0, "no free account");
                }
                heldBy.put(account, module);
                caster.allow(account, table.get(account));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("code", 1);
                m.put("qianxunaccount", account);
                m.put("password", table.get(account));
                m.put("channel", links.getOrDefault(module, "ntrip"));
                return gson.toJson(m);
            }
            case "/rtk/app/release": {
                String account = accountOf(module);
                if (account == null) {
                    return result(0, "no account held");
                }
                heldBy.remove(account);
                caster.revoke(account);
                return result(1, "released " + account);
            }
            case "/rtk/app/ping":
                return result(accountOf(module) != null ? 1 : 0, "ping");
            case "/rtk/info/update":
                countries.put(module, in.get("code"));
                return result(1, "working country " + in.get("code"));
            case "/rtk/link/update":
                links.put(module, in.get("link"));
                return result(1, "link " + in.get("link"));
            default:
                return result(1, "logged");
        }
    }

    private String result(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return gson.toJson(m);
    }
}
