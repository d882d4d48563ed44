/*
 * Stand-in for the app's cloud server (the base URL Global.serBackUp that BuildApi builds the
 * ApiService on), for tests only. It listens on a loopback port with the JDK's HTTP server and
 * keeps its state in memory between calls: accounts (register, captcha sent to a phone or mail,
 * login with a session cookie, info, edit, password change and retrieval, certification status),
 * fields (add, list sorted by time or distance, edit, disable, delete, share with a code, list the
 * shares nearby, take a share by its code), tasks published for a field (list, update, work status,
 * delete, with a notice to the operator named), work records uploaded as bin files (their frames
 * read into area, dose, time and track), the unread-notice count and web sign-ins by QR code (a
 * token the web page shows, taken and then confirmed by a signed-in app). Replies are the
 * {code, message, data} envelope the presenters read; a refusal has a non-zero code (for the QR
 * sign-in, success is 1 and a refusal 2). Paths it does not serve get HTTP 400 (the status at
 * which the app keeps its base URL).
 */
package sim.cloud;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.britevel.services.android.impl.communication.model.Global;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudSim implements Closeable {

    /** Form keys whose values the entities read as numbers (or, for ismove, a boolean). */
    private static final List<String> NUMBERS = Arrays.asList("blockid", "workid", "status", "workstatus",
            "chooseindex", "missiontype", "startpoint", "startline", "breaknum", "breakflg", "points",
            "beginpoint", "endpoint", "xaxis", "yaxis", "dottype");
    private static final String COOKIE = "SESSION";
    /** Crop names by the code the app writes into a bin record's user frame, as the record list sends them. */
    private static final String[] CROPS = {"水稻", "小麦", "棉花", "甘蔗", "果树", "玉米", "茶叶", "油菜", "其他"};

    private static final class Account {
        long id;
        String name;
        String password;
        String nickname = "";
        String phone = "";
        String address = "";
        String unitname = "";
        int sex;
        int groupid;
        int idStatus;
        int orders;
    }

    /** A field or a task: the form values as sent, plus what the server adds. */
    private static final class Item {
        long id;
        String owner;
        long created;
        String shareCode;
        final Map<String, String> f = new LinkedHashMap<>();
    }

    private static final class Record {
        long workid;
        String account;
        String droneid;
        String filename;
        String blockid = "";
        String worktype = CROPS[8];
        long starttime;
        int area;
        int dose;
        int longtime;
        final List<int[]> track = new ArrayList<>();
    }

    /** A web page's sign-in token: the account whose app took it, and whether it confirmed. */
    private static final class WebLogin {
        String takenBy;
        boolean signedIn;
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<Long, Item> fields = new LinkedHashMap<>();
    private final Map<Long, Item> tasks = new LinkedHashMap<>();
    private final Map<Long, Record> records = new LinkedHashMap<>();
    private final Map<String, WebLogin> webLogins = new HashMap<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private long nextId = 1;

    /** Starts listening on 127.0.0.1 (a free port). */
    public CloudSim() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** http://127.0.0.1:port, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app's cloud calls here; BuildApi builds its Retrofit again on the next call. */
    public void pointAppHere() {
        Global.serBackUp = url();
        Global.isCreate = true;
    }

    /** An account that exists already, with the group and certification state the server granted. */
    public synchronized void addAccount(String name, String password, int groupid, int idStatus) {
        Account a = newAccount(name, password);
        a.groupid = groupid;
        a.idStatus = idStatus;
    }

    /** The last captcha sent to a phone or mail address (what its owner would read there). */
    public synchronized String captchaSentTo(String phoneOrMail) {
        return captchas.get(phoneOrMail);
    }

    /** Names of the fields an account holds, with their status (0 active, 1 disabled), oldest first. */
    public synchronized Map<String, Integer> fieldsOf(String account) {
        Map<String, Integer> out = new LinkedHashMap<>();
        for (Item b : fields.values()) {
            if (b.owner.equals(account)) {
                out.put(b.f.get("name"), Integer.parseInt(b.f.get("status")));
            }
        }
        return out;
    }

    /** Names of the tasks published on a field, oldest first. */
    public synchronized List<String> tasksOf(long blockid) {
        List<String> out = new ArrayList<>();
        for (Item t : tasks.values()) {
            if (String.valueOf(blockid).equals(t.f.get("blockid"))) {
                out.add(t.f.get("missionname"));
            }
        }
        return out;
    }

    /** A new sign-in token, as the web page shows it in its QR code. */
    public synchronized String webLoginToken() {
        String token = UUID.randomUUID().toString();
        webLogins.put(token, new WebLogin());
        return token;
    }

    /** The account the web page with this token is signed in as, or null while it is not. */
    public synchronized String webLoginAccount(String token) {
        WebLogin w = webLogins.get(token);
        return w != null && w.signedIn ? w.takenBy : null;
    }

    /** Method and path of every request received, oldest first. */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private Account newAccount(String name, String password) {
        Account a = new Account();
        a.id = nextId++;
        a.name = name;
        a.password = password;
        accounts.put(name, a);
        return a;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        received.add(ex.getRequestMethod() + " " + path);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> in;
        if (type != null && type.startsWith("multipart/")) {
            in = multipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else {
            in = form(new String(body, StandardCharsets.UTF_8));
        }
        in.putAll(form(ex.getRequestURI().getRawQuery()));
        String reply;
        synchronized (this) {
            Account me = accounts.get(sessions.get(cookie(ex)));
            reply = answer(path, in, me, ex);
        }
        byte[] out = reply == null ? "{\"code\":404,\"message\":\"no such endpoint\"}".getBytes(StandardCharsets.UTF_8)
                : reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(reply == null ? 400 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String answer(String path, Map<String, String> in, Account me, HttpExchange ex) {
        switch (path) {
            case "/ffh5/check":
                return accounts.containsKey(in.get("id")) ? result(4, "account exists", null) : result(0, "ok", null);
            case "/ffh5/send_phone_email_captcha": {
                String to = in.get("val");
                if (to == null || to.isEmpty()) {
                    return result(1, "no phone or mail", null);
                }
                captchas.put(to, String.format(Locale.US, "%06d", random.nextInt(1000000)));
                return result(0, "sent", null);
            }
            case "/ffh5/user/signup":
            case "/ffh5/user/retrievepw": {
                String name = in.get("username");
                String captcha = captchas.get(name);
                if (captcha == null || !captcha.equals(in.get("captcha"))) {
                    return result(1, "wrong captcha", null);
                }
                boolean signup = path.endsWith("signup");
                if (signup == accounts.containsKey(name)) {
                    return result(1, signup ? "account exists" : "no such account", null);
                }
                captchas.remove(name);
                if (signup) {
                    newAccount(name, in.get("password"));
                } else {
                    accounts.get(name).password = in.get("password");
                }
                return result(0, "ok", null);
            }
            case "/api/app/user/register": {
                String name = in.get("username");
                if (name == null || name.isEmpty() || accounts.containsKey(name)) {
                    return result(1, "account exists", null);
                }
                Account a = newAccount(name, in.get("password"));
                a.nickname = value(in, "nickname");
                a.phone = value(in, "phonenum");
                return result(0, "ok", null);
            }
            case "/api/app/user/login": {
                Account a = accounts.get(in.get("username"));
                if (a == null || !a.password.equals(in.get("password"))) {
                    return result(1, "wrong account or password", null);
                }
                String sid = UUID.randomUUID().toString();
                sessions.put(sid, a.name);
                ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Max-Age=86400; Path=/");
                return result(0, "ok", userInfo(a));
            }
            case "/loginqrcodetoken": {
                WebLogin w = me == null ? null : webLogins.get(in.get("token"));
                if (w == null || w.takenBy != null) {
                    return result(2, "invalid qr code", null);
                }
                w.takenBy = me.name;
                return result(1, "scanned", null);
            }
            case "/loginqrcodestart": {
                WebLogin w = me == null ? null : webLogins.get(in.get("token"));
                if (w == null || !me.name.equals(w.takenBy) || w.signedIn) {
                    return result(2, "invalid qr code", null);
                }
                w.signedIn = true;
                return result(1, "signed in", null);
            }
            default:
                break;
        }
        if (!isServed(path)) {
            return null;
        }
        if (me == null) {
            // the app drops its stored account when a reply names the login page
            return result(1, "login.html", null);
        }
        switch (path) {
            case "/api/app/user/info": {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("nickname", me.nickname);
                d.put("phone", me.phone);
                d.put("unitname", me.unitname);
                d.put("address", me.address);
                d.put("sex", me.sex);
                return result(0, "ok", d);
            }
            case "/api/app/user/edit":
                me.sex = Integer.parseInt(in.getOrDefault("sex", "0"));
                me.nickname = value(in, "nickname");
                me.phone = value(in, "phone");
                me.address = value(in, "address");
                me.unitname = value(in, "unitname");
                return result(0, "ok", null);
            case "/api/app/user/modifypw":
                if (!me.password.equals(in.get("oldpwd"))) {
                    return result(1, "wrong password", null);
                }
                if (value(in, "newpwd").isEmpty() || !in.get("newpwd").equals(in.get("newpwd2"))) {
                    return result(1, "passwords differ", null);
                }
                me.password = in.get("newpwd");
                return result(0, "ok", null);
            case "/api/app/user/idstatus": {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("groupid", me.groupid);
                d.put("idStatus", me.idStatus);
                return result(0, "ok", d);
            }
            case "/notice/unread/stats": {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("alarms", 0);
                d.put("orders", me.orders);
                d.put("systems", 0);
                d.put("tips", 0);
                d.put("totals", me.orders);
                return result(0, "ok", d);
            }
            case "/api/app/block/add": {
                Item b = new Item();
                b.id = nextId++;
                b.owner = me.name;
                b.created = System.currentTimeMillis();
                b.f.putAll(in);
                b.f.put("status", "0");
                fields.put(b.id, b);
                return result(0, "ok", null);
            }
            case "/api/app/block/list": {
                String words = value(in, "words");
                List<Map<String, Object>> out = new ArrayList<>();
                for (Item b : fields.values()) {
                    if (b.owner.equals(me.name) && value(b.f, "name").contains(words)) {
                        out.add(field(b, in.get("point")));
                    }
                }
                return result(0, "ok", page(sort(out, in.get("keywords")), in.get("page"), in.get("offset")));
            }
            case "/api/app/block/edit":
            case "/api/app/block/delete":
            case "/api/app/block/changestatus":
            case "/api/app/blockshare/add": {
                Item b = fields.get(number(in.get("blockid")));
                if (b == null || !b.owner.equals(me.name)) {
                    return result(1, "no such field", null);
                }
                if (path.endsWith("delete")) {
                    fields.remove(b.id);
                } else if (path.endsWith("changestatus")) {
                    b.f.put("status", in.get("status"));
                } else if (path.endsWith("add")) {
                    if (value(in, "code").isEmpty()) {
                        return result(1, "no share code", null);
                    }
                    b.shareCode = in.get("code");
                } else {
                    in.remove("blockid");
                    b.f.putAll(in);
                }
                return result(0, "ok", null);
            }
            case "/api/app/blockshare/list": {
                double radius = Double.parseDouble(in.getOrDefault("radius", "0"));
                List<Map<String, Object>> out = new ArrayList<>();
                for (Item b : fields.values()) {
                    Double dis = distance(in.get("point"), b.f.get("fristpoint"));
                    if (b.shareCode != null && !b.owner.equals(me.name) && (dis == null || dis <= radius)) {
                        out.add(field(b, in.get("point")));
                    }
                }
                return result(0, "ok", page(sort(out, "address"), in.get("page"), in.get("counts")));
            }
            case "/api/app/blockshare/checkcode": {
                Item shared = fields.get(number(in.get("blockid")));
                if (shared == null || shared.shareCode == null || !shared.shareCode.equals(in.get("code"))) {
                    return result(1, "wrong share code", null);
                }
                Item b = new Item();
                b.id = nextId++;
                b.owner = me.name;
                b.created = System.currentTimeMillis();
                b.f.putAll(shared.f);
                b.f.put("username", me.name);
                b.f.put("status", "0");
                fields.put(b.id, b);
                return result(0, "ok", null);
            }
            case "/api/app/block/mission": {
                Item b = fields.get(number(in.get("blockid")));
                if (b == null || !b.owner.equals(me.name)) {
                    return result(1, "no such field", null);
                }
                Item t = new Item();
                t.id = nextId++;
                t.owner = me.name;
                t.created = System.currentTimeMillis();
                for (String k : new String[]{"workarea", "obstaclearea", "obstaclepoints", "area", "fristpoint"}) {
                    t.f.put(k, value(b.f, k));
                }
                t.f.putAll(in);
                t.f.put("workstatus", "0");
                tasks.put(t.id, t);
                Account operator = accounts.get(in.get("account"));
                if (operator != null && operator != me) {
                    operator.orders++;
                }
                return result(0, "ok", null);
            }
            case "/api/app/block/mission/list": {
                String miname = value(in, "miname");
                List<Map<String, Object>> out = new ArrayList<>();
                for (Item t : tasks.values()) {
                    boolean mine = t.owner.equals(me.name) || me.name.equals(t.f.get("account"));
                    if (mine && t.f.get("workstatus").equals(in.getOrDefault("status", "0"))
                            && value(t.f, "missionname").contains(miname)) {
                        out.add(task(t, in.get("point")));
                    }
                }
                return result(0, "ok", page(sort(out, in.get("keywords")), in.get("page"), in.get("offset")));
            }
            case "/api/app/block/mission/delete":
            case "/api/app/block/mission/update":
            case "/api/app/block/mission/workstatus": {
                Item t = tasks.get(number(in.get("workid")));
                if (t == null || !(t.owner.equals(me.name) || me.name.equals(t.f.get("account")))) {
                    return result(1, "no such task", null);
                }
                if (path.endsWith("delete")) {
                    tasks.remove(t.id);
                } else if (path.endsWith("workstatus")) {
                    t.f.put("workstatus", in.get("status"));
                } else {
                    in.remove("workid");
                    t.f.putAll(in);
                }
                return result(0, "ok", null);
            }
            case "/api/workdata/upload": {
                Record r = record(in, me);
                if (r == null) {
                    return result(1, "no work data file", null);
                }
                records.put(r.workid, r);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("droneid", r.droneid);
                d.put("filename", r.filename);
                d.put("workid", r.workid);
                return result(0, "ok", d);
            }
            case "/api/app/workdata/list": {
                String name = in.getOrDefault("username", me.name);
                List<Map<String, Object>> out = new ArrayList<>();
                for (Record r : records.values()) {
                    if (r.account.equals(name)) {
                        Map<String, Object> d = new LinkedHashMap<>();
                        d.put("workid", r.workid);
                        d.put("account", r.account);
                        d.put("droneid", r.droneid);
                        d.put("fcid", r.droneid);
                        d.put("blockid", number(r.blockid));
                        d.put("starttime", r.starttime);
                        d.put("longtime", r.longtime);
                        d.put("area", r.area);
                        d.put("dose", r.dose);
                        d.put("worktype", r.worktype);
                        out.add(0, d);
                    }
                }
                return result(0, "ok", page(out, in.get("page"), "15"));
            }
            case "/api/app/workdata/work": {
                Record r = records.get(number(in.get("workid")));
                if (r == null || !r.droneid.equals(in.get("droneid"))) {
                    return result(1, "no such work", null);
                }
                List<Map<String, Object>> out = new ArrayList<>();
                for (int[] p : r.track) {
                    Map<String, Object> d = new LinkedHashMap<>();
                    d.put("lng", p[0]);
                    d.put("lat", p[1]);
                    d.put("flg", p[2]);
                    out.add(d);
                }
                return result(0, "ok", out);
            }
            default:
                return null;
        }
    }

    private static boolean isServed(String path) {
        return path.startsWith("/api/app/user/") || path.startsWith("/api/app/block") || path.equals("/notice/unread/stats")
                || path.equals("/api/workdata/upload") || path.startsWith("/api/app/workdata/");
    }

    private String result(int code, String message, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("message", message);
        if (data != null) {
            r.put("data", data);
        }
        return gson.toJson(r);
    }

    private static Map<String, Object> userInfo(Account a) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userId", a.id);
        d.put("userName", a.name);
        d.put("nickname", a.nickname);
        d.put("phone", a.phone);
        d.put("groupid", a.groupid);
        d.put("idStatus", a.idStatus);
        return d;
    }

    /** A field as GroundItem reads it; the first point is sent as "fristpoint" and read as "firstpoint". */
    private static Map<String, Object> field(Item b, String point) {
        Map<String, Object> d = typed(b.f);
        d.remove("fristpoint");
        d.put("firstpoint", value(b.f, "fristpoint"));
        d.put("blockid", b.id);
        d.put("username", b.owner);
        d.put("createDate", b.created);
        d.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(b.created)));
        Double dis = distance(point, b.f.get("fristpoint"));
        if (dis != null) {
            // metres, as the field list shows it
            d.put("dis", String.format(Locale.US, "%.1f", dis * 1000));
        }
        return d;
    }

    /** A task as TaskItem reads it: the mission name as name, the crop as type. */
    private static Map<String, Object> task(Item t, String point) {
        Map<String, Object> d = field(t, point);
        d.remove("blockid");
        d.remove("missionname");
        d.remove("referencepoint");
        d.put("workid", t.id);
        d.put("blockid", number(t.f.get("blockid")));
        d.put("name", value(t.f, "missionname"));
        d.put("referencePoint", value(t.f, "referencepoint"));
        return d;
    }

    private static Map<String, Object> typed(Map<String, String> f) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : f.entrySet()) {
            String v = e.getValue();
            if (e.getKey().equals("ismove")) {
                d.put("ismove", Boolean.parseBoolean(v));
            } else if (!NUMBERS.contains(e.getKey())) {
                d.put(e.getKey(), v);
            } else if (v != null && !v.isEmpty()) {
                d.put(e.getKey(), v.contains(".") ? (Object) Double.parseDouble(v) : (Object) Long.parseLong(v));
            }
        }
        return d;
    }

    /** "address" puts the nearest first (those without a distance last); otherwise the newest first (the list comes oldest first). */
    private static List<Map<String, Object>> sort(List<Map<String, Object>> list, String keywords) {
        if ("address".equals(keywords)) {
            list.sort(Comparator.comparingDouble(d -> d.containsKey("dis") ? Double.parseDouble((String) d.get("dis")) : Double.MAX_VALUE));
        } else {
            Collections.reverse(list);
        }
        return list;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> list, String page, String size) {
        int p = Math.max(1, (int) number(page));
        int n = size == null ? 15 : Math.max(1, (int) number(size));
        int from = Math.min(list.size(), (p - 1) * n);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + n)));
    }

    /** Kilometres between two "longitude,latitude" points, or null when either is missing. */
    private static Double distance(String a, String b) {
        double[] p = lngLat(a);
        double[] q = lngLat(b);
        if (p == null || q == null) {
            return null;
        }
        double dLat = Math.toRadians(q[1] - p[1]);
        double dLng = Math.toRadians(q[0] - p[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(p[1])) * Math.cos(Math.toRadians(q[1])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static double[] lngLat(String s) {
        if (s == null) {
            return null;
        }
        String[] parts = s.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A work record from an uploaded "<drone id>_<start ms>.bin": IoT frames (0xFE, len, seq, sysid,
     * compid, msgid, payload, 2-byte checksum); 21 names the account, the field and (after the unit
     * and spacing bytes) the crop, 22 the sprayed area, dose and time, 23 a track point (lng, lat,
     * spray flag); numbers high byte first.
     */
    private Record record(Map<String, String> in, Account me) {
        String name = in.get("workdatafile.filename");
        String data = in.get("workdatafile");
        if (name == null || data == null || !name.contains("_")) {
            return null;
        }
        Record r = new Record();
        r.workid = nextId++;
        r.filename = name;
        r.droneid = name.substring(0, name.lastIndexOf('_'));
        String start = name.substring(name.lastIndexOf('_') + 1).replace(".bin", "");
        r.starttime = start.matches("\\d+") ? Long.parseLong(start) / 1000 : System.currentTimeMillis() / 1000;
        r.account = me.name;
        byte[] b = data.getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i + 8 <= b.length; ) {
            int len = b[i + 1] & 0xff;
            if ((b[i] & 0xff) != 0xFE || i + 8 + len > b.length) {
                i++;
                continue;
            }
            ByteBuffer p = ByteBuffer.wrap(b, i + 6, len).order(ByteOrder.BIG_ENDIAN);
            switch (b[i + 5] & 0xff) {
                case 21:
                    r.account = text(b, i + 6, 20, r.account);
                    r.blockid = text(b, i + 26, 20, "");
                    r.worktype = CROPS[Math.min(b[i + 48] & 0xff, 8)];
                    break;
                case 22:
                    r.area = p.getShort();
                    r.dose = p.getShort();
                    r.longtime = p.getShort();
                    break;
                case 23:
                    r.track.add(new int[]{p.getInt(), p.getInt(), p.get()});
                    break;
                default:
                    break;
            }
            i += 8 + len;
        }
        return r;
    }

    private static String text(byte[] b, int from, int len, String otherwise) {
        int end = from;
        while (end < from + len && b[end] != 0) {
            end++;
        }
        return end == from ? otherwise : new String(b, from, end - from, StandardCharsets.UTF_8);
    }

    private static String value(Map<String, String> m, String key) {
        String v = m.get(key);
        return v == null ? "" : v;
    }

    private static long number(String s) {
        try {
            return s == null ? 0 : (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String cookie(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String h : headers) {
                for (String c : h.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(COOKIE)) {
                        return kv[1];
                    }
                }
            }
        }
        return "";
    }

    /** A form or query string's fields, decoded (also read by the RTK server stand-in). */
    public static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }

    /** Form-data parts by name (bytes kept as ISO-8859-1 text); a file part also gives "<name>.filename". */
    private static Map<String, String> multipart(byte[] body, String boundary) {
        Map<String, String> m = new LinkedHashMap<>();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
            String name = attribute(head, "name");
            if (name == null) {
                continue;
            }
            String filename = attribute(head, "filename");
            if (filename != null) {
                m.put(name + ".filename", filename);
                m.put(name, content);
            } else {
                m.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static String attribute(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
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
