/*
 * Stand-in for the multi-drone relay (Global.multiRelayHost/Port), for tests only, on loopback. Each
 * link the app opens starts with the FC check packet (MAVLink 200, mavlink_iot_check) naming a flight
 * controller by its id (the id's hex digits as bytes); the relay joins that link to the flight
 * controller attached under that id (as the drone's own link to the relay) and passes the bytes
 * both ways unchanged until either side closes. A link naming no attached id is closed.
 */
package sim.relay;

import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Parser;

import org.britevel.services.android.impl.communication.model.Global;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RelaySim implements Closeable {
    private static final int IOT_CHECK = 200;
    private final ServerSocket server;
    private final Map<String, Integer> fcs = new ConcurrentHashMap<>();
    private final List<String> linked = new CopyOnWriteArrayList<>();
    private final List<Socket> open = new CopyOnWriteArrayList<>();

    /** Starts listening on 127.0.0.1 (a free port). */
    public RelaySim() throws IOException {
        server = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "RelaySim");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Points the app's multi-drone links here. */
    public void pointAppHere() {
        Global.multiRelayHost = "127.0.0.1";
        Global.multiRelayPort = String.valueOf(server.getLocalPort());
    }

    /** The flight controller with this id is reached at the given loopback port. */
    public void attach(String fcid, int port) {
        fcs.put(fcid.toUpperCase(Locale.US), port);
    }

    /** Ids of the flight controllers the app was linked to, in order. */
    public List<String> linked() {
        return new ArrayList<>(linked);
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Socket s : open) {
            s.close();
        }
    }

    private void accept() {
        while (true) {
            try {
                Socket app = server.accept();
                open.add(app);
                Thread t = new Thread(() -> join(app), "RelaySim link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void join(Socket app) {
        try {
            InputStream in = app.getInputStream();
            Parser parser = new Parser();
            String fcid = null;
            while (fcid == null) {
                int c = in.read();
                if (c < 0) {
                    return;
                }
                MAVLinkPacket packet = parser.mavlink_parse_char(c);
                if (packet != null && packet.msgid == IOT_CHECK) {
                    fcid = idOf(packet);
                }
            }
            Integer port = fcs.get(fcid);
            if (port == null) {
                app.close();
                return;
            }
            Socket fc = new Socket(InetAddress.getLoopbackAddress(), port);
            open.add(fc);
            linked.add(fcid);
            Thread up = new Thread(() -> pipe(in, fc), "RelaySim to FC");
            up.setDaemon(true);
            up.start();
            pipe(fc.getInputStream(), app);
        } catch (IOException e) {
            // either side went
        }
    }

    /** The FC id the check names: its 20 id bytes as hex digits, less the zero padding. */
    private String idOf(MAVLinkPacket packet) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            hex.append(String.format(Locale.US, "%02X", packet.payload.getByte()));
        }
        String id = hex.toString();
        for (String known : fcs.keySet()) {
            if (id.equals((known + "0000000000000000000000000000000000000000").substring(0, 40))) {
                return known;
            }
        }
        return id;
    }

    private static void pipe(InputStream from, Socket to) {
        byte[] buf = new byte[4096];
        try {
            OutputStream out = to.getOutputStream();
            for (int n = from.read(buf); n > 0; n = from.read(buf)) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.close();
        } catch (IOException e) {
            // either side went
        }
    }
}
