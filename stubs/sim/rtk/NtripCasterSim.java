/*
 * Stand-in for an NTRIP caster (the default caster Global.rtkCasterHost/Port/Mount, or a caster the
 * user saves on the tool screen), for tests only, on loopback. It reads a client's request (GET
 * /mount, Basic authorization and the other header lines) and answers "ICY 200 OK" to an account it
 * admits (allow: handed out by the RTK account server stand-in, or the user's own) on a mount it
 * serves, else "HTTP/1.0 401 Unauthorized" and closes. It then takes the client's GGA sentence and
 * streams, once a second, an RTCM 3 message 1005 (reference station position) it makes for a
 * station at the GGA's position (WGS84 to ECEF), framed with its CRC-24Q, until the client goes.
 */
package sim.rtk;

import org.britevel.services.android.impl.communication.model.Global;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NtripCasterSim implements Closeable {
    private final ServerSocket server;
    private final List<String> mounts;
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final List<List<String>> requests = new CopyOnWriteArrayList<>();
    private final List<String> ggas = new CopyOnWriteArrayList<>();
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private final java.util.concurrent.atomic.AtomicInteger streaming = new java.util.concurrent.atomic.AtomicInteger();
    private volatile boolean running = true;

    /** Starts listening on 127.0.0.1 (a free port), serving the given mount points. */
    public NtripCasterSim(String... mounts) throws IOException {
        this.mounts = Arrays.asList(mounts);
        server = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "NtripCasterSim");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Points the app's default caster here (its mount point setting stays). */
    public void pointAppHere() {
        Global.rtkCasterHost = "127.0.0.1";
        Global.rtkCasterPort = String.valueOf(getPort());
    }

    /** Admits the account from now on. */
    public void allow(String user, String password) {
        accounts.put(user, password);
    }

    /** Refuses the account from now on. */
    public void revoke(String user) {
        accounts.remove(user);
    }

    /** The header lines of each request received, oldest first. */
    public List<List<String>> requests() {
        return new ArrayList<>(requests);
    }

    /** The GGA sentences received from admitted clients, oldest first. */
    public List<String> ggas() {
        return new ArrayList<>(ggas);
    }

    /** How many clients it is streaming RTCM to now. */
    public int streaming() {
        return streaming.get();
    }

    /** Every RTCM byte sent so far, in order. */
    public byte[] sent() {
        synchronized (sent) {
            return sent.toByteArray();
        }
    }

    @Override
    public void close() throws IOException {
        running = false;
        server.close();
    }

    private void accept() {
        while (running) {
            try {
                Socket client = server.accept();
                Thread t = new Thread(() -> serve(client), "NtripCasterSim client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            List<String> head = new ArrayList<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                head.add(line);
            }
            requests.add(head);
            if (!admits(head)) {
                out.write("HTTP/1.0 401 Unauthorized\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                return;
            }
            out.write("ICY 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            String gga = readLine(in);
            if (gga == null || !gga.startsWith("$") || !gga.contains("GGA,")) {
                return;
            }
            ggas.add(gga);
            byte[] frame = stationFrame(gga, mounts.indexOf(mount(head)));
            streaming.incrementAndGet();
            try {
                while (running) {
                    out.write(frame);
                    out.flush();
                    synchronized (sent) {
                        sent.write(frame);
                    }
                    Thread.sleep(1000);
                }
            } finally {
                streaming.decrementAndGet();
            }
        } catch (IOException | InterruptedException | RuntimeException e) {
            // the client went, or sent no usable GGA
        }
    }

    private static String mount(List<String> head) {
        String[] first = head.isEmpty() ? new String[0] : head.get(0).split(" ");
        return first.length == 3 && first[0].equals("GET") && first[1].startsWith("/") ? first[1].substring(1) : null;
    }

    private boolean admits(List<String> head) {
        if (!mounts.contains(mount(head))) {
            return false;
        }
        for (String line : head) {
            if (line.startsWith("Authorization: Basic ")) {
                String[] userPass = new String(Base64.getDecoder().decode(line.substring(21).trim()),
                        StandardCharsets.UTF_8).split(":", 2);
                return userPass.length == 2 && userPass[1].equals(accounts.get(userPass[0]));
            }
        }
        return false;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                return line.size() == 0 ? null : line.toString("US-ASCII");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("US-ASCII");
    }

    /** RTCM 3 message 1005 for a station at the GGA's position (latitude, longitude, altitude). */
    private static byte[] stationFrame(String gga, int stationId) {
        String[] f = gga.split(",");
        double lat = Math.toRadians(degrees(f[2], f[3].equals("S")));
        double lon = Math.toRadians(degrees(f[4], f[5].equals("W")));
        double h = f.length > 9 && !f[9].isEmpty() ? Double.parseDouble(f[9]) : 0;
        double a = 6378137.0;
        double e2 = (1 / 298.257223563) * (2 - 1 / 298.257223563);
        double n = a / Math.sqrt(1 - e2 * Math.sin(lat) * Math.sin(lat));
        long x = Math.round((n + h) * Math.cos(lat) * Math.cos(lon) * 10000);
        long y = Math.round((n + h) * Math.cos(lat) * Math.sin(lon) * 10000);
        long z = Math.round((n * (1 - e2) + h) * Math.sin(lat) * 10000);

        byte[] frame = new byte[3 + 19 + 3];
        frame[0] = (byte) 0xD3;
        frame[2] = 19;
        int[] at = {24};
        put(frame, at, 1005, 12);
        put(frame, at, Math.max(stationId, 0), 12);
        put(frame, at, 0, 6);          // ITRF realisation year
        put(frame, at, 0b1000, 4);     // GPS; no GLONASS, Galileo; a physical station
        put(frame, at, x, 38);
        put(frame, at, 0, 2);          // single receiver oscillator, reserved
        put(frame, at, y, 38);
        put(frame, at, 0, 2);          // quarter cycle indicator
        put(frame, at, z, 38);
        int crc = crc24q(frame, 22);
        frame[22] = (byte) (crc >> 16);
        frame[23] = (byte) (crc >> 8);
        frame[24] = (byte) crc;
        return frame;
    }

    /** ddmm.mmmm (or dddmm.mmmm) to signed degrees. */
    private static double degrees(String field, boolean negative) {
        double v = Math.abs(Double.parseDouble(field));
        double d = Math.floor(v / 100) + (v % 100) / 60;
        return negative ? -d : d;
    }

    /** Writes the low n bits of value (two's complement), most significant first, from bit at[0]. */
    private static void put(byte[] buf, int[] at, long value, int n) {
        for (int i = n - 1; i >= 0; i--, at[0]++) {
            if (((value >> i) & 1) != 0) {
                buf[at[0] / 8] |= (byte) (0x80 >> (at[0] % 8));
            }
        }
    }

    private static int crc24q(byte[] data, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= (data[i] & 0xFF) << 16;
            for (int b = 0; b < 8; b++) {
                crc <<= 1;
                if ((crc & 0x1000000) != 0) {
                    crc ^= 0x1864CFB;
                }
            }
        }
        return crc & 0xFFFFFF;
    }
}
