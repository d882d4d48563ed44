/*
 * Stand-in for the spray drone's flight controller (FC) at the far end of the app's TCP link
 * (link type 2), for tests only. It listens on a loopback port and speaks MAVLink through the
 * project's own classes (com.IxbeNex): it sends a heartbeat (vehicle type, autopilot family, armed
 * flag, system status, mode) and a SYS_STATUS (sensor masks the app takes as the FC id) once a
 * second, answers PARAM_REQUEST_READ and PARAM_SET from the parameter table it holds (a set changes
 * the value), and acknowledges COMMAND_LONG with a COMMAND_ACK naming the command. Every message it
 * receives is kept for the test to inspect.
 */
package sim.drone;

import com.IxbeNex.Messages.MAVLinkMessage;
import com.IxbeNex.Messages.MAVLinkPacket;
import com.IxbeNex.Messages.ardupilotmega.msg_command_ack;
import com.IxbeNex.Messages.ardupilotmega.msg_command_long;
import com.IxbeNex.Messages.ardupilotmega.msg_heartbeat;
import com.IxbeNex.Messages.ardupilotmega.msg_param_request_read;
import com.IxbeNex.Messages.ardupilotmega.msg_param_set;
import com.IxbeNex.Messages.ardupilotmega.msg_param_value;
import com.IxbeNex.Messages.ardupilotmega.msg_sys_status;
import com.IxbeNex.Parser;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DroneSim implements Closeable {

    private static final int MAV_MODE_FLAG_SAFETY_ARMED = 0x80;
    private static final int MAV_MODE_FLAG_CUSTOM_MODE_ENABLED = 0x01;
    private static final int MAV_PARAM_TYPE_REAL32 = 9;

    private final Map<String, Float> params = new LinkedHashMap<>();
    private final List<MAVLinkMessage> received = new CopyOnWriteArrayList<>();
    private final ServerSocket server;
    private volatile Socket client;
    private volatile boolean running = true;
    private volatile boolean answerParams = true;
    private int seq;

    /** Vehicle type (2 quadrotor) and autopilot family the heartbeat announces. */
    public volatile int vehicleType = 2;
    public volatile int autopilot = 201;
    /** Flight mode (heartbeat custom_mode), armed flag and MAV_STATE (3 standby, 4 active). */
    public volatile long customMode;
    public volatile boolean armed;
    public volatile int systemStatus = 3;
    /** The three sensor masks of SYS_STATUS. */
    public volatile int sensorsPresent = 0x0120fc2f;
    public volatile int sensorsEnabled = 0x0020fc2f;
    public volatile int sensorsHealth = 0x0120fc2f;

    /** Starts listening on 127.0.0.1 (a free port) with the given parameter table. */
    public DroneSim(Map<String, Float> initialParams) throws IOException {
        params.putAll(initialParams);
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::serve, "DroneSim link");
        acceptor.setDaemon(true);
        acceptor.start();
        Thread beat = new Thread(this::beat, "DroneSim heartbeat");
        beat.setDaemon(true);
        beat.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public boolean hasClient() {
        Socket s = client;
        return s != null && !s.isClosed();
    }

    /** When false, parameter requests are swallowed without an answer (a silent FC). */
    public void setAnswerParams(boolean answer) {
        answerParams = answer;
    }

    public synchronized Float getParam(String name) {
        return params.get(name);
    }

    /** Messages of the given id received so far, oldest first. */
    public List<MAVLinkMessage> received(int msgid) {
        List<MAVLinkMessage> out = new ArrayList<>();
        for (MAVLinkMessage m : received) {
            if (m.msgid == msgid) {
                out.add(m);
            }
        }
        return out;
    }

    private void serve() {
        while (running) {
            try (Socket s = server.accept()) {
                client = s;
                Parser parser = new Parser();
                InputStream in = s.getInputStream();
                byte[] buf = new byte[1024];
                int n;
                while (running && (n = in.read(buf)) > 0) {
                    for (int i = 0; i < n; i++) {
                        MAVLinkPacket packet = parser.mavlink_parse_char(buf[i] & 0xff);
                        if (packet != null) {
                            MAVLinkMessage msg = packet.unpack();
                            if (msg != null) {
                                received.add(msg);
                                handle(msg);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // link dropped or closed: wait for the next client
            } finally {
                client = null;
            }
        }
    }

    private void handle(MAVLinkMessage msg) throws IOException {
        switch (msg.msgid) {
            case msg_param_request_read.MAVLINK_MSG_ID_PARAM_REQUEST_READ: {
                String name = paramName(((msg_param_request_read) msg).param_id);
                if (answerParams) {
                    sendParam(name);
                }
                break;
            }
            case msg_param_set.MAVLINK_MSG_ID_PARAM_SET: {
                msg_param_set set = (msg_param_set) msg;
                String name = set.getParam_Id();
                if (answerParams) {
                    synchronized (this) {
                        if (params.containsKey(name)) {
                            params.put(name, set.param_value);
                        }
                    }
                    sendParam(name);
                }
                break;
            }
            case msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG: {
                msg_command_ack ack = new msg_command_ack();
                ack.command = ((msg_command_long) msg).command;
                ack.result = 0;
                send(ack);
                break;
            }
            default:
                break;
        }
    }

    /** Answers with the held value; a name the FC does not hold gets no answer. */
    private void sendParam(String name) throws IOException {
        msg_param_value value = new msg_param_value();
        synchronized (this) {
            Float v = params.get(name);
            if (v == null) {
                return;
            }
            value.setParam_Id(name);
            value.param_value = v;
            value.param_type = MAV_PARAM_TYPE_REAL32;
            value.param_count = (short) params.size();
            value.param_index = (short) new ArrayList<>(params.keySet()).indexOf(name);
        }
        send(value);
    }

    private static String paramName(byte[] id) {
        int len = 0;
        while (len < id.length && id[len] != 0) {
            len++;
        }
        return new String(id, 0, len, StandardCharsets.US_ASCII);
    }

    private void beat() {
        while (running) {
            try {
                if (hasClient()) {
                    msg_heartbeat hb = new msg_heartbeat();
                    hb.type = (byte) vehicleType;
                    hb.autopilot = (byte) autopilot;
                    hb.base_mode = (byte) (MAV_MODE_FLAG_CUSTOM_MODE_ENABLED | (armed ? MAV_MODE_FLAG_SAFETY_ARMED : 0));
                    hb.custom_mode = customMode;
                    hb.system_status = (byte) systemStatus;
                    send(hb);
                    msg_sys_status status = new msg_sys_status();
                    status.onboard_control_sensors_present = sensorsPresent;
                    status.onboard_control_sensors_enabled = sensorsEnabled;
                    status.onboard_control_sensors_health = sensorsHealth;
                    send(status);
                }
                Thread.sleep(1000);
            } catch (IOException e) {
                // the link closed between the check and the write
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private synchronized void send(MAVLinkMessage msg) throws IOException {
        Socket s = client;
        if (s == null) {
            return;
        }
        MAVLinkPacket packet = msg.pack();
        packet.sysid = 1;
        packet.compid = 1;
        packet.seq = seq;
        seq = (seq + 1) % 256;
        OutputStream out = s.getOutputStream();
        out.write(packet.encodePacket());
        out.flush();
    }

    /** Drops the current link (as a drone powering off) but keeps listening. */
    public void dropLink() throws IOException {
        Socket s = client;
        if (s != null) {
            s.close();
        }
    }

    @Override
    public void close() throws IOException {
        running = false;
        dropLink();
        server.close();
    }
}
