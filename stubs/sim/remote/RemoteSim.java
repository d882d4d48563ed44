/*
 * Stand-in for the remote controller's sensor unit (remote types 9/10) at the far end of the app's
 * socket link (com.zalvavel.station.chuanyun.SensorDevice), for tests only. It listens on a
 * loopback port and reads the unit's frames as DevicePacket writes them: head A2 A5, command id
 * (2 bytes, low first), data length (2 bytes, low first), two checksum bytes, then the JSON data.
 * Every frame it receives is kept (command id and JSON text) for the test to inspect; it sends
 * nothing back.
 */
package sim.remote;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteSim implements Closeable {

    /** One frame received from the app. */
    public static final class Frame {
        public final int cmdId;
        public final String json;

        Frame(int cmdId, String json) {
            this.cmdId = cmdId;
            this.json = json;
        }
    }

    private final ServerSocket server;
    private final List<Frame> received = new CopyOnWriteArrayList<>();
    private volatile Socket client;
    private volatile boolean running = true;

    public RemoteSim() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve, "RemoteSim");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public boolean hasClient() {
        Socket s = client;
        return s != null && !s.isClosed();
    }

    /** Frames received with the given command id, in order. */
    public List<Frame> received(int cmdId) {
        List<Frame> out = new ArrayList<>();
        for (Frame f : received) {
            if (f.cmdId == cmdId) {
                out.add(f);
            }
        }
        return out;
    }

    private void serve() {
        while (running) {
            try (Socket s = server.accept()) {
                client = s;
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (running) {
                    // Seek the head A2 A5.
                    if (in.readUnsignedByte() != 0xA2) {
                        continue;
                    }
                    if (in.readUnsignedByte() != 0xA5) {
                        continue;
                    }
                    int cmdId = in.readUnsignedByte() | in.readUnsignedByte() << 8;
                    int length = in.readUnsignedByte() | in.readUnsignedByte() << 8;
                    in.readUnsignedByte();
                    in.readUnsignedByte();
                    byte[] data = new byte[length];
                    in.readFully(data);
                    received.add(new Frame(cmdId, new String(data, StandardCharsets.UTF_8)));
                }
            } catch (IOException e) {
                // link dropped or closed: wait for the next client
            } finally {
                client = null;
            }
        }
    }

    @Override
    public void close() throws IOException {
        running = false;
        server.close();
        Socket s = client;
        if (s != null) {
            s.close();
        }
    }
}
