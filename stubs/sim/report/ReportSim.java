/*
 * Stand-in for the reporting platforms the app posts flight data to, for tests only: one loopback
 * port (JDK HTTP server) serves each under the paths the app's Retrofit services build, and keeps
 * its state in memory.
 * - BeiDou job platform (Global.beidouUrl, /agri-api/job/): terminals registered with an account
 *   and password; locationMessage, areaMessage and traceMessage (its positionList) are checked
 *   against them and kept by terminal; answers {nstsatus, ndesc}, "0" when accepted.
 * - Agri-machinery IoT platform (Global.iotUrl): /api/insertMachineryInfoInterface registers the
 *   machines by IoT number, /api/mfrsInsertWorkRecord keeps work records of registered machines;
 *   answers {code, msg}.
 * - Realtime position platform (Global.realUrl): /report/reportPoint, reportHistoryPoint and
 *   reportPhoto keep points and photos by serial number.
 * - "AH" platforms, sharing the keys the job platform issues: the job platform (Global.ahUrl) keeps
 *   work begun with a known key and the realtime points of a plane at work; the station
 *   (Global.ahtUrl) lists the keys (/wan/task/keys), adds, updates and lists a user's task
 *   settings (/wan/task/manage, oprt 1, 2, 3), marks one the default (/wan/task/defaultSet) and
 *   keeps work-end notices of planes that began work (/wan/workendNotice); answers are the
 *   {code, message, data} envelope.
 * Paths it does not serve get HTTP 400.
 */
package sim.report;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.britevel.services.android.impl.communication.model.Global;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportSim implements Closeable {
    private static final Type MAP = new TypeToken<LinkedHashMap<String, Object>>() {
    }.getType();
    private static final Type LIST = new TypeToken<List<LinkedHashMap<String, Object>>>() {
    }.getType();

    private final HttpServer server;
    private final Gson gson = new Gson();
    /** BeiDou terminal number -> {account, password}. */
    private final Map<String, String[]> terminals = new HashMap<>();
    /** What the platforms kept: kind -> terminal, IoT/serial number or plane id -> records in order. */
    private final Map<String, Map<String, List<Map<String, Object>>>> kept = new HashMap<>();
    private final List<Map<String, Object>> ahKeys = new ArrayList<>();
    private final List<Map<String, Object>> ahTasks = new ArrayList<>();
    private long nextId = 1;

    /** Starts listening on 127.0.0.1 (a free port). */
    public ReportSim() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** http://127.0.0.1:port/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points the app's reporting services here (read when BuildApi first builds each of them). */
    public void pointAppHere() {
        Global.beidouUrl = url() + "agri-api/job/";
        Global.iotUrl = url();
        Global.realUrl = url();
        Global.ahUrl = url();
        Global.ahtUrl = url();
    }

    /** A BeiDou terminal the platform knows, with the account and password it was issued under. */
    public synchronized void addBdTerminal(String account, String password, String terminal) {
        terminals.put(terminal, new String[]{account, password});
    }

    /** A key the AH job platform issued for a project, as the station lists it. */
    public synchronized void addAhKey(String factory, String skey, String name, String tel, String organize,
                                      String project, String planeType) {
        Map<String, Object> k = new LinkedHashMap<>();
        k.put("id", nextId++);
        String[] values = {factory, skey, name, tel, organize, project, planeType};
        String[] names = {"factory", "skey", "name", "tel", "organize", "project", "plane_type"};
        for (int i = 0; i < names.length; i++) {
            k.put(names[i], values[i]);
        }
        ahKeys.add(k);
    }

    /**
     * Records kept of one kind ("location", "area", "trace" by terminal; "machine", "workRecord" by
     * IoT number; "point", "historyPoint", "photo" by serial number; "workBegin", "realTime",
     * "workEnd" by plane id), oldest first.
     */
    public synchronized List<Map<String, Object>> kept(String kind, String key) {
        return new ArrayList<>(keep(kind, key));
    }

    /** A user's AH task settings, oldest first. */
    public synchronized List<Map<String, Object>> ahTasksOf(String userid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : ahTasks) {
            if (userid.equals(t.get("userid"))) {
                out.add(new LinkedHashMap<>(t));
            }
        }
        return out;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String reply;
        synchronized (this) {
            reply = answer(path, body, form(body));
        }
        byte[] out = (reply == null ? "{\"code\":404,\"message\":\"no such endpoint\"}" : reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(reply == null ? 400 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String answer(String path, String body, Map<String, String> form) {
        switch (path) {
            case "/agri-api/job/locationMessage":
            case "/agri-api/job/areaMessage": {
                List<Map<String, Object>> list = gson.fromJson(body, LIST);
                Map<String, Object> m = list == null || list.isEmpty() ? null : list.get(0);
                return beidou(path.contains("location") ? "location" : "area", m, Arrays.asList(m));
            }
            case "/agri-api/job/traceMessage": {
                Map<String, Object> m = gson.fromJson(body, MAP);
                // the points come as a JSON array inside a string
                List<Map<String, Object>> points = m == null ? null : gson.fromJson(text(m, "positionList"), LIST);
                return beidou("trace", m, points == null ? new ArrayList<>() : points);
            }
            case "/api/insertMachineryInfoInterface":
            case "/api/mfrsInsertWorkRecord": {
                boolean register = path.contains("Machinery");
                List<Map<String, Object>> list = parseList(form.get("data"));
                for (Map<String, Object> m : list) {
                    String iot = text(m, "iotNumber");
                    List<Map<String, Object>> machine = keep("machine", iot);
                    if (iot.isEmpty() || text(m, "compCode").isEmpty()) {
                        return envelope("msg", 1, "compCode and iotNumber are required", null);
                    }
                    if (!register && (machine.isEmpty() || !text(m, "compCode").equals(text(machine.get(machine.size() - 1), "compCode")))) {
                        return envelope("msg", 1, "machine " + iot + " is not registered", null);
                    }
                }
                for (Map<String, Object> m : list) {
                    keep(register ? "machine" : "workRecord", text(m, "iotNumber")).add(m);
                }
                return envelope("msg", list.isEmpty() ? 1 : 0, (register ? "machines registered: " : "records saved: ") + list.size(), null);
            }
            case "/report/reportPoint":
            case "/report/reportHistoryPoint":
            case "/report/reportPhoto": {
                String kind = path.endsWith("Photo") ? "photo" : path.endsWith("HistoryPoint") ? "historyPoint" : "point";
                List<Map<String, Object>> list = parseList(form.get("data"));
                for (Map<String, Object> m : list) {
                    if (text(m, "serialNumber").isEmpty() || text(m, "compCode").isEmpty()) {
                        return envelope("msg", 1, "compCode and serialNumber are required", null);
                    }
                }
                for (Map<String, Object> m : list) {
                    keep(kind, text(m, "serialNumber")).add(m);
                }
                return envelope("msg", list.isEmpty() ? 1 : 0, "saved: " + list.size(), null);
            }
            case "/collecting/workBeginCollecting.do":
            case "/collecting/realTimeCollecting.do": {
                Map<String, Object> m = gson.fromJson(body, MAP);
                String plane = m == null ? "" : text(m, "plane_id");
                if (path.contains("workBegin") ? find(ahKeys, "skey", m == null ? "" : text(m, "key")) == null
                        : keep("workBegin", plane).isEmpty()) {
                    return envelope("message", 1, path.contains("workBegin") ? "unknown key" : "no work begun", null);
                }
                keep(path.contains("workBegin") ? "workBegin" : "realTime", plane).add(m);
                return envelope("message", 0, "ok", null);
            }
            case "/wan/task/keys":
                return envelope("message", 0, "ok", ahKeys);
            case "/wan/task/manage":
                return manage((int) number(form.get("oprt")), parseMap(form.get("args")));
            case "/wan/task/defaultSet": {
                Map<String, Object> args = parseMap(form.get("args"));
                Map<String, Object> task = find(ahTasksOf(text(args, "userid")), "id", text(args, "id"));
                if (task == null) {
                    return envelope("message", 1, "no such task", null);
                }
                for (Map<String, Object> t : ahTasks) {
                    if (t.get("userid").equals(task.get("userid"))) {
                        t.put("is_default", t.get("id").equals(task.get("id")) ? 1 : 0);
                    }
                }
                return envelope("message", 0, "ok", null);
            }
            case "/wan/workendNotice": {
                String plane = form.getOrDefault("plane_id", "");
                if (keep("workBegin", plane).isEmpty()) {
                    return envelope("message", 1, "plane " + plane + " began no work", null);
                }
                Map<String, Object> notice = new LinkedHashMap<>();
                notice.put("workid", number(form.get("workid")));
                keep("workEnd", plane).add(notice);
                return envelope("message", 0, "ok", null);
            }
            default:
                return null;
        }
    }

    private String beidou(String kind, Map<String, Object> m, List<Map<String, Object>> records) {
        String[] account = m == null ? null : terminals.get(text(m, "terminalNumber"));
        if (account == null || !account[0].equals(text(m, "account")) || !account[1].equals(text(m, "password"))) {
            return gson.toJson(map("nstsatus", "1", "ndesc", "wrong account, password or terminal"));
        }
        keep(kind, text(m, "terminalNumber")).addAll(records);
        return gson.toJson(map("nstsatus", "0", "ndesc", "ok"));
    }

    /** oprt 1 adds a user's task setting for a known key, 2 updates one of theirs by id, 3 lists theirs. */
    private String manage(int oprt, Map<String, Object> args) {
        String user = text(args, "userid");
        if (oprt == 3) {
            return envelope("message", 0, "ok", ahTasksOf(user));
        }
        Map<String, Object> task = oprt == 2 ? find(ahTasks, "id", text(args, "id")) : new LinkedHashMap<>();
        if (task == null || (oprt == 2 && !user.equals(task.get("userid")))) {
            return envelope("message", 1, "no such task", null);
        }
        if (find(ahKeys, "skey", text(args, "skey")) == null) {
            return envelope("message", 1, "unknown key", null);
        }
        if (oprt == 1) {
            task.put("id", nextId++);
            task.put("is_default", 0);
            ahTasks.add(task);
        }
        args.remove("id");
        task.putAll(args);
        return envelope("message", 0, "ok", task);
    }

    private List<Map<String, Object>> keep(String kind, String key) {
        return kept.computeIfAbsent(kind, k -> new HashMap<>()).computeIfAbsent(key, k -> new ArrayList<>());
    }

    /** The first record whose value under the key reads as the given text (numbers without ".0"). */
    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> m : list) {
            if (!value.isEmpty() && text(m, key).equals(value)) {
                return m;
            }
        }
        return null;
    }

    private String envelope(String messageKey, int code, String message, Object data) {
        Map<String, Object> r = map("code", code, messageKey, message);
        if (data != null) {
            r.put("data", data);
        }
        return gson.toJson(r);
    }

    private static Map<String, Object> map(String k1, Object v1, String k2, Object v2) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(k1, v1);
        m.put(k2, v2);
        return m;
    }

    private List<Map<String, Object>> parseList(String json) {
        List<Map<String, Object>> list = json == null ? null : gson.fromJson(json, LIST);
        return list == null ? new ArrayList<>() : list;
    }

    private Map<String, Object> parseMap(String json) {
        Map<String, Object> m = json == null ? null : gson.fromJson(json, MAP);
        return m == null ? new LinkedHashMap<>() : m;
    }

    private static String text(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v instanceof Number && ((Number) v).doubleValue() == ((Number) v).longValue()) {
            return String.valueOf(((Number) v).longValue());
        }
        return v == null ? "" : v.toString();
    }

    private static long number(String s) {
        try {
            return s == null ? 0 : (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s.isEmpty() || s.startsWith("{") || s.startsWith("[")) {
            return m;
        }
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
