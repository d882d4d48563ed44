/*
 * Stand-in for the spray drone's flight controller (FC) at the far end of the app's TCP link
 * (link type 2), for tests only. It listens on a loopback port and speaks MAVLink through the
 * project's own classes (com.MAVLink): it sends a heartbeat (vehicle type, autopilot family, armed
 * flag, system status, mode) and a SYS_STATUS (sensor masks the app takes as the FC id) once a
 * second, answers PARAM_REQUEST_READ and PARAM_SET from the parameter table it holds (a set changes
 * the value), and acknowledges COMMAND_LONG with a COMMAND_ACK naming the command (the other messages
 * the app's command tracker waits on, with one naming the message). Every message it
 * receives is kept for the test to inspect.
 * With telemetry on it also streams, once a second, the FC's own main status (msg 207: position,
 * altitude, speeds, satellites, battery, flight mode, radar) and task status (msg 225: AB points,
 * task parameters, firmware version). SET_MODE changes the flight mode the heartbeat and the main
 * status report; the AB commands (241, mode 20) set or clear the A/B points at the current
 * position; task parameters (msg 227) are taken into the task status; a mission upload runs the
 * MISSION_COUNT / MISSION_REQUEST / MISSION_ITEM(_INT) / MISSION_ACK handshake. Status texts are
 * sent on request (sendStatusText), as the FC's warnings.
 * It keeps a store of logs (addLog) it lists on LOG_REQUEST_LIST (one LOG_ENTRY per log) and
 * serves on LOG_REQUEST_DATA in LOG_DATA chunks of up to 248 bytes from the asked offset.
 * The FC's own commands (COMMAND_LONG under MAVLink's user-defined ids): seeder commands (31010)
 * are answered by the seeder's ack (DATA16 index 3) and, for its source and alarm switches, by its
 * new state (DATA16 index 1); activation (31011) is refused, as there is no key; a serial port's
 * baud (31012) is kept. A request (512) for DATA64 id 15 is answered by the GPS units' serials
 * alone; DO_SET_HOME (179) moves the home that REQUEST_RTL_LOCATION is answered with.
 */
package sim.drone;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.ardupilotmega.mavlink_msg_set_square_noflyzone;
import com.MAVLink.Messages.ardupilotmega.mavlink_rtl_relay_point_t;
import com.MAVLink.Messages.ardupilotmega.mavlink_set_cloud_polygon_fence_t;
import com.MAVLink.Messages.ardupilotmega.mavlink_set_task_param_t;
import com.MAVLink.Messages.ardupilotmega.msg_app_main;
import com.MAVLink.Messages.ardupilotmega.msg_log_data;
import com.MAVLink.Messages.ardupilotmega.msg_log_entry;
import com.MAVLink.Messages.ardupilotmega.msg_log_request_data;
import com.MAVLink.Messages.ardupilotmega.msg_log_request_list;
import com.MAVLink.Messages.ardupilotmega.msg_mission_ack;
import com.MAVLink.Messages.ardupilotmega.msg_mission_clear_all;
import com.MAVLink.Messages.ardupilotmega.msg_mission_count;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item_int;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request;
import com.MAVLink.Messages.ardupilotmega.msg_set_mission_id;
import com.MAVLink.Messages.ardupilotmega.msg_set_mode;
import com.MAVLink.Messages.ardupilotmega.msg_snow_calib_data_t;
import com.MAVLink.Messages.ardupilotmega.msg_statustext;
import com.MAVLink.Messages.ardupilotmega.msg_task_status_t;
import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_param_request_read;
import com.MAVLink.Messages.ardupilotmega.msg_param_set;
import com.MAVLink.Messages.ardupilotmega.msg_param_value;
import com.MAVLink.Messages.ardupilotmega.msg_sys_status;
import com.MAVLink.Parser;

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
    /** SYS_STATUS current_battery, where the FC reports flow calibration (1 running, 2 done, 3 failed). */
    public volatile int currentBattery;

    /** When true, msg 207 and msg 225 are streamed with the heartbeat. */
    public volatile boolean telemetry;
    /** Position (degrees * 1e7), altitude (cm), ground and climb speed (cm/s), satellites. */
    public volatile int latitude;
    public volatile int longitude;
    public volatile int altitudeCm;
    public volatile int groundSpeedCm;
    public volatile int climbCm;
    public volatile int satellites;
    /** Battery voltage in the unit the firmware version implies (mV on older firmware). */
    public volatile int batteryVoltage;
    /** Terrain radar: connected flag and raw altitude (m); obstacle radar: connected flag, distance (m). */
    public volatile int terrainConnected;
    public volatile float terrainRawAlt;
    public volatile int avoidConnected;
    public volatile float avoidDistance;
    /** Tank flow and volume, sprayed area. */
    public volatile float sprayerVel;
    public volatile float sprayerVol;
    public volatile int sprayedArea;
    /** Firmware type and version the task status reports. */
    public volatile int fcType;
    public volatile int fcVersion;
    /** Task status held by the FC (AB points, task parameters). */
    private final msg_task_status_t task = new msg_task_status_t();
    /** Mission upload: expected item count and the items received, by sequence. */
    private int missionCount;
    private final List<MAVLinkMessage> missionItems = new ArrayList<>();
    /** Log store: contents and UTC time (s) by log id, in id order. */
    private final Map<Integer, byte[]> logs = new java.util.TreeMap<>();
    private final Map<Integer, Integer> logTimes = new java.util.TreeMap<>();
    private static final int LOG_CHUNK = 248;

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
            case msg_set_mode.MAVLINK_MSG_ID_SET_MODE: {
                customMode = ((msg_set_mode) msg).custom_mode;
                msg_command_ack ack = new msg_command_ack();
                ack.command = msg_set_mode.MAVLINK_MSG_ID_SET_MODE;
                send(ack);
                break;
            }
            case mavlink_rtl_relay_point_t.MAVLINK_MSG_ID_RTL_RELAY_POINT:
            case mavlink_set_cloud_polygon_fence_t.MAVLINK_MSG_ID_SET_CLOUD_POLYGON_FENCE:
            case mavlink_msg_set_square_noflyzone.MAVLINK_MSG_ID_SET_SQUARE_NOFLYZONE:
            case msg_set_mission_id.MAVLINK_MSG_ID_SET_MISSION_ID:
            case msg_mission_clear_all.MAVLINK_MSG_ID_MISSION_CLEAR_ALL:
            case msg_snow_calib_data_t.MAVLINK_MSG_ID_SNOW_CALIB_DATA: {
                msg_command_ack ack = new msg_command_ack();
                ack.command = (short) msg.msgid;
                send(ack);
                break;
            }
            case mavlink_set_task_param_t.MAVLINK_MSG_ID_SET_TASK_PARAM: {
                takeTaskParams((mavlink_set_task_param_t) msg);
                msg_command_ack ack = new msg_command_ack();
                ack.command = mavlink_set_task_param_t.MAVLINK_MSG_ID_SET_TASK_PARAM;
                send(ack);
                break;
            }
            case msg_mission_count.MAVLINK_MSG_ID_MISSION_COUNT: {
                synchronized (missionItems) {
                    missionCount = ((msg_mission_count) msg).count;
                    missionItems.clear();
                }
                requestItem(0);
                break;
            }
            case msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM:
                if (((msg_mission_item) msg).current != 2) {
                    takeItem(((msg_mission_item) msg).seq, msg);
                }
                break;
            case msg_mission_item_int.MAVLINK_MSG_ID_MISSION_ITEM_INT:
                takeItem(((msg_mission_item_int) msg).seq, msg);
                break;
            case msg_log_request_list.MAVLINK_MSG_ID_LOG_REQUEST_LIST: {
                msg_log_request_list list = (msg_log_request_list) msg;
                sendLogList(list.start, list.end);
                break;
            }
            case msg_log_request_data.MAVLINK_MSG_ID_LOG_REQUEST_DATA: {
                msg_log_request_data request = (msg_log_request_data) msg;
                sendLogData(request.id, request.ofs, request.count);
                break;
            }
            case msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG: {
                controlAb((msg_command_long) msg);
                int result = answerCommand((msg_command_long) msg);
                if (result < 0) {
                    break; // a message request is answered by the message itself
                }
                msg_command_ack ack = new msg_command_ack();
                ack.command = ((msg_command_long) msg).command;
                ack.result = (byte) result;
                send(ack);
                break;
            }
            case com.MAVLink.Messages.ardupilotmega.msg_request_rtl_location.MAVLINK_MSG_ID_REQUEST_RTL_LOCATION:
                sendHome(((com.MAVLink.Messages.ardupilotmega.msg_request_rtl_location) msg).type);
                break;
            default:
                break;
        }
    }

    /** AB control (command 241, param1 20): param2 0 sets A, 1 sets B at the current position; 2 clears both, 4 A, 5 B. */
    private void controlAb(msg_command_long cmd) {
        if (cmd.command != 241 || cmd.param1 != 20f) {
            return;
        }
        synchronized (task) {
            switch ((int) cmd.param2) {
                case 0:
                    task.abpoint_a_flag = 1;
                    task.abpoint_a_lat = latitude;
                    task.abpoint_a_lon = longitude;
                    break;
                case 1:
                    task.abpoint_b_flag = 1;
                    task.abpoint_b_lat = latitude;
                    task.abpoint_b_lon = longitude;
                    break;
                case 2:
                    task.abpoint_a_flag = 0;
                    task.abpoint_b_flag = 0;
                    break;
                case 4:
                    task.abpoint_a_flag = 0;
                    break;
                case 5:
                    task.abpoint_b_flag = 0;
                    break;
                default:
                    break;
            }
        }
    }

    private void takeTaskParams(mavlink_set_task_param_t p) {
        synchronized (task) {
            task.mission_id = p.mission_id;
            task.line_distance = p.line_distance;
            task.task_speed = p.task_speed;
            task.u_enable = p.u_enable;
            task.terrain_enable = p.terrain_enable;
            task.terrain_alt = p.terrain_alt;
            task.spraying_mode = p.spraying_mode;
            task.spraying_pwm = p.spraying_pwm;
            task.spraying_unit = p.spraying_unit;
        }
    }

    private void requestItem(int seq) throws IOException {
        msg_mission_request request = new msg_mission_request();
        request.seq = (short) seq;
        request.target_system = (byte) 255;
        send(request);
    }

    /** Keeps the item the FC asked for, then asks for the next one or acknowledges the whole mission. */
    private void takeItem(int seq, MAVLinkMessage item) throws IOException {
        int next;
        synchronized (missionItems) {
            if (seq != missionItems.size() || seq >= missionCount) {
                return;
            }
            missionItems.add(item);
            next = missionItems.size() < missionCount ? missionItems.size() : -1;
        }
        if (next >= 0) {
            requestItem(next);
        } else {
            msg_mission_ack ack = new msg_mission_ack();
            ack.type = 0;
            send(ack);
        }
    }

    /** The mission items of the last upload, in order. */
    public List<MAVLinkMessage> missionItems() {
        synchronized (missionItems) {
            return new ArrayList<>(missionItems);
        }
    }

    /** Puts a log in the FC's store under the given id. */
    public void addLog(int id, int timeUtc, byte[] data) {
        synchronized (logs) {
            logs.put(id, data.clone());
            logTimes.put(id, timeUtc);
        }
    }

    /** One LOG_ENTRY for each stored log whose id lies in [start, end]. */
    private void sendLogList(int start, int end) throws IOException {
        List<msg_log_entry> entries = new ArrayList<>();
        synchronized (logs) {
            int last = logs.isEmpty() ? 0 : ((java.util.TreeMap<Integer, byte[]>) logs).lastKey();
            for (Map.Entry<Integer, byte[]> log : logs.entrySet()) {
                if (log.getKey() < start || log.getKey() > end) {
                    continue;
                }
                msg_log_entry entry = new msg_log_entry();
                entry.id = (short) (int) log.getKey();
                entry.num_logs = logs.size();
                entry.last_log_num = last;
                entry.size = log.getValue().length;
                entry.time_utc = logTimes.get(log.getKey());
                entries.add(entry);
            }
        }
        for (msg_log_entry entry : entries) {
            send(entry);
        }
    }

    /** The asked bytes of a stored log (count 0xFFFFFFFF: to its end) in chunks of up to 248. */
    private void sendLogData(int id, long ofs, long count) throws IOException {
        byte[] log;
        synchronized (logs) {
            log = logs.get(id);
        }
        if (log == null || ofs >= log.length) {
            return;
        }
        long end = Math.min(log.length, ofs + count);
        for (long at = ofs; at < end; at += LOG_CHUNK) {
            msg_log_data chunk = new msg_log_data();
            chunk.id = (short) id;
            chunk.ofs = (int) at;
            int n = (int) Math.min(LOG_CHUNK, end - at);
            chunk.count = (byte) n;
            System.arraycopy(log, (int) at, chunk.data, 0, n);
            send(chunk);
        }
    }

    /** Sends a status text (a warning of the FC) with the given severity. */
    public void sendStatusText(int severity, String text) throws IOException {
        msg_statustext status = new msg_statustext();
        status.severity = (byte) severity;
        status.setText(text);
        send(status);
    }

    private void sendTelemetry() throws IOException {
        msg_app_main main = new msg_app_main();
        main.latitude = latitude;
        main.longitude = longitude;
        main.relative_alt = altitudeCm;
        main.velocity_xy = (short) groundSpeedCm;
        main.velocity_z = (short) climbCm;
        main.gps_sats = (byte) satellites;
        main.battery_voltage = (short) batteryVoltage;
        main.flihgt_mode = (byte) customMode;
        main.terrain_connected = (byte) terrainConnected;
        main.terrain_raw_alt = terrainRawAlt;
        main.avoid_connected = (byte) avoidConnected;
        main.avoid_distance = avoidDistance;
        main.sprayer_vel = sprayerVel;
        main.sprayer_vol = sprayerVol;
        main.sprayer_area = (short) sprayedArea;
        send(main);
        msg_task_status_t status = new msg_task_status_t();
        synchronized (task) {
            status.abpoint_a_flag = task.abpoint_a_flag;
            status.abpoint_a_lat = task.abpoint_a_lat;
            status.abpoint_a_lon = task.abpoint_a_lon;
            status.abpoint_b_flag = task.abpoint_b_flag;
            status.abpoint_b_lat = task.abpoint_b_lat;
            status.abpoint_b_lon = task.abpoint_b_lon;
            status.mission_id = task.mission_id;
            status.line_distance = task.line_distance;
            status.task_speed = task.task_speed;
            status.u_enable = task.u_enable;
            status.terrain_enable = task.terrain_enable;
            status.terrain_alt = task.terrain_alt;
            status.spraying_mode = task.spraying_mode;
            status.spraying_pwm = task.spraying_pwm;
            status.spraying_unit = task.spraying_unit;
        }
        status.fc_type = fcType;
        status.fc_version = fcVersion;
        send(status);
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
                    status.current_battery = (short) currentBattery;
                    send(status);
                    if (telemetry) {
                        sendTelemetry();
                    }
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

    /**
     * Sends the smart battery's report (DATA64 id 0x14): voltage, remaining, cycle count, the four
     * serial words, maker, hardware and software. DATA64 has no packer, so the frame is built here.
     */
    public void sendSmartBattery(int vol, int remain, int cycle, int[] serial,
                                 int manufac, int hardware, int software) throws IOException {
        MAVLinkPacket packet = data64(0x14);
        packet.payload.putShort((short) 63);
        packet.payload.putShort((short) vol);
        packet.payload.putShort((short) remain);
        packet.payload.putShort((short) 0);
        packet.payload.putShort((short) cycle);
        for (int i = 0; i < 4; i++) {
            packet.payload.putInt(serial[i]);
        }
        packet.payload.putInt(manufac);
        packet.payload.putInt(hardware);
        packet.payload.putInt(software);
        for (int i = 0; i < 25; i++) {
            packet.payload.putByte((byte) 0);
        }
        sendPacket(packet);
    }

    /** Sends one RC_CHANNELS with the given raw pulse widths (us) from channel 1 on, as the FC relays the sticks. */
    public void sendRcChannels(int... pwm) throws IOException {
        com.MAVLink.Messages.ardupilotmega.msg_rc_channels rc = new com.MAVLink.Messages.ardupilotmega.msg_rc_channels();
        short[] chan = new short[18];
        for (int i = 0; i < pwm.length && i < chan.length; i++) {
            chan[i] = (short) pwm[i];
        }
        rc.chan1_raw = chan[0];
        rc.chan2_raw = chan[1];
        rc.chan3_raw = chan[2];
        rc.chan4_raw = chan[3];
        rc.chan5_raw = chan[4];
        rc.chan6_raw = chan[5];
        rc.chan7_raw = chan[6];
        rc.chan8_raw = chan[7];
        rc.chan9_raw = chan[8];
        rc.chan10_raw = chan[9];
        rc.chan11_raw = chan[10];
        rc.chan12_raw = chan[11];
        rc.chancount = (byte) pwm.length;
        send(rc);
    }

    /** Sends one main status (msg 207) at the current position and mode with the given GPS state (above 2: a fix). */
    public void sendGpsState(int gpsState) throws IOException {
        msg_app_main main = new msg_app_main();
        main.latitude = latitude;
        main.longitude = longitude;
        main.gps_sats = (byte) satellites;
        main.flihgt_mode = (byte) customMode;
        main.gps_state = (byte) gpsState;
        send(main);
    }

    /**
     * Sends the RTK module's report (DATA64 id 30, 35 or 36 by module type): its serial (20 bytes, ASCII,
     * zero-padded) and an empty compile time. Built here as DATA64 has no packer.
     */
    public void sendRtkModule(int moduleId, String serial) throws IOException {
        MAVLinkPacket packet = data64(moduleId);
        packet.payload.putShort((short) 40);
        byte[] sn = serial.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < 61; i++) {
            packet.payload.putByte(i < 20 && i < sn.length ? sn[i] : 0);
        }
        sendPacket(packet);
    }

    /** Sends the RTK status (msg 203): connected, account set (fix) and account status. */
    public void sendJrtkStatus(int connected, int accountSet, int accountStatus) throws IOException {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = 17;
        packet.msgid = 203;
        packet.payload.putShort((short) accountStatus);
        packet.payload.putByte((byte) connected);
        packet.payload.putByte((byte) accountSet);
        for (int i = 0; i < 13; i++) {
            packet.payload.putByte((byte) 0);
        }
        sendPacket(packet);
    }

    /** Sends the IoT box status (msg 202): version, connected, SIM id (20 bytes ASCII), SIM active, internet, signal. */
    public void sendKboxStatus(int version, int connected, String simId, int simActive, int internet, int signal)
            throws IOException {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = 28;
        packet.msgid = 202;
        packet.payload.putInt(version);
        packet.payload.putByte((byte) connected);
        byte[] id = simId.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < 20; i++) {
            packet.payload.putByte(i < id.length ? id[i] : 0);
        }
        packet.payload.putByte((byte) simActive);
        packet.payload.putByte((byte) internet);
        packet.payload.putByte((byte) signal);
        sendPacket(packet);
    }

    /** Sends a frame built by hand (for messages without a packer) from the FC's ids. */
    private synchronized void sendPacket(MAVLinkPacket packet) throws IOException {
        Socket s = client;
        if (s == null) {
            return;
        }
        packet.sysid = 1;
        packet.compid = 1;
        packet.seq = seq;
        seq = (seq + 1) % 256;
        OutputStream out = s.getOutputStream();
        out.write(packet.encodePacket());
        out.flush();
    }

    /** Sets the spray (seeder) opening the FC reports in its task status, as after it takes a new opening. */
    public void setSprayingPwm(int pwm) {
        synchronized (task) {
            task.spraying_pwm = (byte) pwm;
        }
    }

    /** Sends the seeder hopper's weight (DATA16 index 2). */
    public void sendSeedWeight(int weight) throws IOException {
        com.MAVLink.Messages.ardupilotmega.msg_data16 data = new com.MAVLink.Messages.ardupilotmega.msg_data16();
        data.index = 2;
        data.weight = (short) weight;
        send(data);
    }

    // --- RTK corrections: the RTK module's position report, and the RTCM the FC got for it ---

    /** Sends the RTK module's position (DATA64 id 40): fix type, satellites, position (degrees * 1e7). */
    public void sendRtkPosition(int fixType, int satellites, int lat, int lon) throws IOException {
        MAVLinkPacket packet = data64(40);
        packet.payload.putShort((short) 63);
        packet.payload.putByte((byte) fixType);
        packet.payload.putByte((byte) satellites);
        packet.payload.putShort((short) 0);
        packet.payload.putShort((short) 0);
        packet.payload.putByte((byte) 0);
        packet.payload.putInt(lat);
        packet.payload.putInt(lon);
        packet.payload.putByte((byte) fixType);
        for (int i = 0; i < 45; i++) {
            packet.payload.putByte((byte) 0);
        }
        sendPacket(packet);
    }

    /** The RTCM bytes the FC got for its RTK module (DATA128 type 2), in order. */
    public byte[] rtcm() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (MAVLinkMessage m : received(com.MAVLink.Messages.ardupilotmega.msg_data128.MAVLINK_MSG_ID_DATA128)) {
            com.MAVLink.Messages.ardupilotmega.msg_data128 d = (com.MAVLink.Messages.ardupilotmega.msg_data128) m;
            if (d.type == 2) {
                out.write(d.data, 0, d.len & 0xFF);
            }
        }
        return out.toByteArray();
    }

    // --- end RTK corrections ---

    /** Drops the current link (as a drone powering off) but keeps listening. */
    public void dropLink() throws IOException {
        Socket s = client;
        if (s != null) {
            s.close();
        }
    }

    // ---- The FC's own commands: seeder, activation, serial baud, GPS serials, home ----

    private static final int MAV_RESULT_DENIED = 2;
    /** The seeder's hopper source and alarm switches (bit 0 loss, bit 1 stop), as DATA16 index 1 reports them. */
    public volatile int seedSource;
    public volatile int seedSwitches;
    /** Baud rate by serial port, as last set over the link. */
    public final Map<Integer, Integer> bauds = new java.util.concurrent.ConcurrentHashMap<>();
    /** States and serials (12 bytes each) of the three GPS units. */
    public final int[] gpsStates = new int[3];
    public final byte[][] gpsSerials = new byte[3][12];
    /** Home (degrees * 1e7), once set; until then the current position stands for it. */
    private volatile boolean homeSet;
    private volatile int homeLat;
    private volatile int homeLon;

    /** Carries out one of the FC's own commands and returns the COMMAND_ACK result (-1: no ack). */
    private int answerCommand(msg_command_long cmd) throws IOException {
        switch (cmd.command) {
            case 31010:
                seederCommand((int) cmd.param1, (int) cmd.param2);
                return 0;
            case 31011:
                return MAV_RESULT_DENIED;
            case 31012:
                bauds.put((int) cmd.param1, (int) cmd.param2);
                return 0;
            case 512:
                if ((int) cmd.param1 == 171 && (int) cmd.param2 == 15) {
                    sendGpsSerials();
                }
                return -1;
            case 179:
                homeLat = cmd.param1 == 1f ? latitude : Math.round(cmd.param5 * 1e7f);
                homeLon = cmd.param1 == 1f ? longitude : Math.round(cmd.param6 * 1e7f);
                homeSet = true;
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Seeder commands: 1 source, 2 loss alarm switch, 3 stop alarm switch (value 1 on), 4 tare,
     * 5 weight calibration, 6 reset. The seeder acks each with 0xF2 + command, four zero bytes, F1 F3.
     */
    private void seederCommand(int command, int value) throws IOException {
        if (command >= 1 && command <= 3) {
            if (command == 1) {
                seedSource = value;
            } else {
                int bit = command == 2 ? 1 : 2;
                seedSwitches = value == 1 ? seedSwitches | bit : seedSwitches & ~bit;
            }
            com.MAVLink.Messages.ardupilotmega.msg_data16 state = new com.MAVLink.Messages.ardupilotmega.msg_data16();
            state.index = 1;
            state.functionState = (byte) seedSwitches;
            state.source = (byte) seedSource;
            send(state);
        }
        com.MAVLink.Messages.ardupilotmega.msg_data16 ack = new com.MAVLink.Messages.ardupilotmega.msg_data16();
        ack.index = 3;
        ack.ack[0] = (byte) (0xF2 + command);
        ack.ack[5] = (byte) 0xF1;
        ack.ack[6] = (byte) 0xF3;
        send(ack);
    }

    /** DATA64 id 15: the three GPS states, then their serials. Built here as DATA64 has no packer. */
    private void sendGpsSerials() throws IOException {
        MAVLinkPacket packet = data64(15);
        for (int state : gpsStates) {
            packet.payload.putByte((byte) state);
        }
        for (byte[] serial : gpsSerials) {
            for (byte b : serial) {
                packet.payload.putByte(b);
            }
        }
        while (packet.payload.size() < 66) {
            packet.payload.putByte((byte) 0);
        }
        sendPacket(packet);
    }

    /** RTL_LOCATION: the home, with the type asked for. */
    private void sendHome(byte type) throws IOException {
        com.MAVLink.Messages.ardupilotmega.msg_rtl_location rtl = new com.MAVLink.Messages.ardupilotmega.msg_rtl_location();
        rtl.lat = homeSet ? homeLat : latitude;
        rtl.lng = homeSet ? homeLon : longitude;
        rtl.type = type;
        send(rtl);
    }

    @Override
    public void close() throws IOException {
        running = false;
        dropLink();
        server.close();
    }

    /** A DATA64 frame (msg 171, its type byte and length 63) for the given id; DATA64 has no packer. */
    private static MAVLinkPacket data64(int id) {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = 66;
        packet.msgid = 171;
        packet.payload.putByte((byte) 0);
        packet.payload.putByte((byte) 63);
        packet.payload.putByte((byte) id);
        return packet;
    }

}
