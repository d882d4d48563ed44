/*
 * Runs a whole vehicle link in the app's process around one threading rule. Link callbacks, app
 * Actions and model updates are posted to droneHandler, a HandlerThread owned by each Drone, so
 * they reach K3aPlus one at a time in posting order. Everything meant for the app (DroneListener
 * events, LinkListener status, command results) is posted to eventHandler. A typical flow: connect
 * posts CONNECT, openLink builds and starts the link, and CONNECTED status requests the data
 * streams. From then on, packets flow into the model through onReceivePacket, the model reports
 * through onAttributeEvent, and sendMessage packs outgoing messages and registers acknowledgements
 * with the command tracker.
 */
package com.raltatix.android.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.ardupilotmega.mavlink_msg_set_square_noflyzone;
import com.MAVLink.Messages.ardupilotmega.mavlink_rtl_relay_point_t;
import com.MAVLink.Messages.ardupilotmega.mavlink_set_cloud_polygon_fence_t;
import com.MAVLink.Messages.ardupilotmega.mavlink_set_task_param_t;
import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_data64;
import com.MAVLink.Messages.ardupilotmega.msg_log_request_data;
import com.MAVLink.Messages.ardupilotmega.msg_log_request_end;
import com.MAVLink.Messages.ardupilotmega.msg_log_request_list;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.ardupilotmega.msg_request_data_stream;
import com.MAVLink.Messages.ardupilotmega.msg_request_rtl_location;
import com.MAVLink.Messages.ardupilotmega.msg_remote_log_data_status;
import com.MAVLink.Messages.ardupilotmega.msg_set_mode;
import com.MAVLink.Messages.ardupilotmega.msg_snow_calib_data_t;
import com.MAVLink.Messages.enums.MAV_CMD;
import com.raltatix.android.client.apis.CalibrationApi;
import com.raltatix.android.client.apis.ControlApi;
import com.raltatix.android.client.apis.MissionApi;
import com.raltatix.android.client.interfaces.DroneListener;
import com.raltatix.android.client.interfaces.LinkListener;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.coordinate.LatLongAlt;
import com.raltatix.services.android.lib.drone.connection.ConnectionParameter;
import com.raltatix.services.android.lib.drone.connection.ConnectionType;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;
import com.raltatix.services.android.lib.drone.property.VehicleMode;
import com.raltatix.services.android.lib.gcs.link.LinkConnectionStatus;
import com.raltatix.services.android.lib.model.AbstractCommandListener;
import com.raltatix.services.android.lib.model.AbstractReturnListener;
import com.raltatix.services.android.lib.model.ICommandListener;
import com.raltatix.services.android.lib.model.IMissionStateListener;
import com.raltatix.services.android.lib.model.action.Action;

import org.britevel.services.android.impl.communication.connection.AndroidMavLinkConnection;
import org.britevel.services.android.impl.communication.connection.BluetoothConnection;
import org.britevel.services.android.impl.communication.connection.HUdpConnection;
import org.britevel.services.android.impl.communication.connection.TcpConnection;
import org.britevel.services.android.impl.communication.connection.UartBleConnection;
import org.britevel.services.android.impl.communication.connection.usb.UartConnection;
import org.britevel.services.android.impl.communication.connection.usb.UsbConnection;
import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.DataLink;
import org.britevel.services.android.impl.core.MAVLink.connection.MavLinkConnection;
import org.britevel.services.android.impl.core.MAVLink.connection.MavLinkConnectionListener;
import org.britevel.services.android.impl.core.drone.DroneInterfaces;
import org.britevel.services.android.impl.core.drone.autopilot.apm.K3aPlus;
import org.britevel.services.android.impl.core.firmware.FirmwareType;
import org.britevel.services.android.impl.core.model.AutopilotWarningParser;
import org.britevel.services.android.impl.core.model.ComData;
import org.britevel.services.android.impl.utils.CommonApiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import timber.log.Timber;

/**
 * The vehicle as the app sees it. It opens the link the ConnectionParameter names, feeds the
 * MAVLink it reads into the vehicle model (K3aPlus), answers getAttribute from that model, turns
 * the app's Actions into MAVLink commands and hands the model's events to the DroneListeners on
 * the app's handler. Everything runs in the app's process; messages and commands are handled on
 * the drone thread.
 */
public class Drone implements MavLinkConnectionListener, DataLink.DataLinkProvider<MAVLinkMessage>,
        DroneInterfaces.AttributeEventListener {

    /**
     * Prefix of the attribute event names that this class raises itself for link state.
     */
    private static final String EVENT = "com.raltatix.services.android.lib.attribute.event.";

    private final Context context;
    /**
     * Concurrent, so listeners can be added or removed from any thread while eventHandler iterates
     * over them.
     */
    private final ConcurrentLinkedQueue<DroneListener> droneListeners = new ConcurrentLinkedQueue<>();
    private final Handler droneHandler;
    /**
     * Receives every app-facing callback; it is the main looper unless init passes another
     * handler.
     */
    private Handler eventHandler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily by getModel on whichever thread asks first, and kept when links are closed
     * and reopened.
     */
    private K3aPlus drone;
    private AndroidMavLinkConnection connection;
    private ConnectionParameter connectionParameter;
    private LinkListener linkListener;
    /**
     * Sequence number of the next outgoing MAVLink packet, always 0 to 255.
     */
    private int sequence;

    public Drone(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The drone thread starts with the object, so actions can be posted before any connect.
        HandlerThread thread = new HandlerThread("Drone thread");
        thread.start();
        this.droneHandler = new Handler(thread.getLooper());
    }

    void init(Context context, Handler handler) {
        if (handler != null) {
            this.eventHandler = handler;
        }
    }

    void destroy() {
        // Only posts DISCONNECT, so the link closes later on the drone thread; registered
        // listeners stay.
        disconnect();
    }

    public void registerDroneListener(DroneListener listener) {
        // Duplicates are ignored, so each listener hears an event once.
        if (listener != null && !droneListeners.contains(listener)) {
            droneListeners.add(listener);
        }
    }

    public void unregisterDroneListener(DroneListener listener) {
        droneListeners.remove(listener);
    }

    /**
     * True once the vehicle's heartbeat has been received over an open link.
     */
    @Override
    public boolean isConnected() {
        K3aPlus model = drone;
        AndroidMavLinkConnection link = connection;
        // Both checks are needed: the link can be open while the model's STATE attribute still
        // reports no vehicle.
        return model != null && link != null && link.getConnectionStatus() == MavLinkConnection.MAVLINK_CONNECTED
                && ((com.raltatix.services.android.lib.drone.property.State)
                model.getAttribute("com.raltatix.services.android.lib.attribute.STATE")).isConnected();
    }

    public ConnectionParameter getConnectionParameter() {
        return connectionParameter;
    }

    @SuppressWarnings("unchecked")
    public <T> T getAttribute(String attributeType) {
        // Creates the model on first use, so attributes can be read before connecting. Because of
        // the unchecked cast, a wrong T fails with ClassCastException only where the caller uses
        // the value.
        K3aPlus model = getModel();
        return (T) model.getAttribute(attributeType);
    }

    public void connect(ConnectionParameter parameter, LinkListener listener) {
        // The listener is stored at once on the caller's thread; the link is opened later on the
        // drone thread, through the same action path as any other action.
        this.linkListener = listener;
        Bundle params = new Bundle();
        params.putParcelable("extra_connect_parameter", parameter);
        performAsyncAction(new Action("com.raltatix.services.android.action.CONNECT", params));
    }

    public void disconnect() {
        performAsyncAction(new Action("com.raltatix.services.android.action.DISCONNECT"));
    }

    public void performAsyncAction(Action action) {
        performAsyncActionOnDroneThread(action, null);
    }

    public void performAsyncActionOnDroneThread(final Action action, final AbstractCommandListener listener) {
        droneHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runtime errors, such as a missing Bundle extra or a bad hex string, are logged
                // and swallowed so the drone thread keeps running; the listener then hears
                // nothing.
                try {
                    executeAction(action, listener);
                } catch (RuntimeException e) {
                    Timber.e(e, "Unable to run %s", action.getType());
                }
            }
        });
    }

    /**
     * Runs a mission upload action on the drone thread; the listener follows the upload through the
     * vehicle's waypoint manager.
     */
    public void performAsyncMissionAction(final Action action, final IMissionStateListener listener) {
        droneHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Set before the action runs, so the listener sees the upload from its first
                    // step.
                    getModel().getWaypointManager().setWaypointManagerListener(listener);
                    executeAction(action, null);
                } catch (RuntimeException e) {
                    Timber.e(e, "Unable to run %s", action.getType());
                }
            }
        });
    }

    /**
     * Sends the request and hands the vehicle's answer to the return listener.
     */
    public void performAsyncCommonActionOnHandler(final Action action, final AbstractReturnListener listener) {
        droneHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the RETURN type is handled; any other action posted here is dropped without
                // a callback.
                if ("com.raltatix.services.android.action.RETURN".equals(action.getType())) {
                    // The answer reaches the listener through the model, so the request below is
                    // sent without a command listener and to fixed system and component 1.
                    getModel().setReturnListener(listener);
                    msg_request_rtl_location msg = new msg_request_rtl_location();
                    msg.target_system = 1;
                    msg.target_component = 1;
                    msg.type = action.getData().getByte("extra_return_type");
                    sendMessage(msg, null);
                }
            }
        });
    }

    private synchronized K3aPlus getModel() {
        if (drone == null) {
            // Synchronized so the app thread and the drone thread cannot create two models; the
            // model gets droneHandler for its own work and reports events back to this object.
            drone = new K3aPlus("K3aPlus", context, this, droneHandler, new AutopilotWarningParser(), null);
            drone.setFirmwareType(FirmwareType.KPLUS);
            drone.setAttributeListener(this);
        }
        return drone;
    }

    private void executeAction(Action action, AbstractCommandListener listener) {
        // A missing Bundle becomes an empty one, so every getter below returns its default of 0,
        // false or null.
        Bundle data = action.getData() == null ? new Bundle() : action.getData();
        // Fetched first so that every case works on an existing model.
        K3aPlus model = getModel();
        switch (action.getType()) {
            case "com.raltatix.services.android.action.CONNECT":
                openLink((ConnectionParameter) data.getParcelable("extra_connect_parameter"));
                break;
            case "com.raltatix.services.android.action.DISCONNECT":
                closeLink();
                break;
            case "com.raltatix.services.android.action.ARM": {
                msg_command_long msg = commandLong(MAV_CMD.MAV_CMD_COMPONENT_ARM_DISARM);
                msg.param1 = data.getBoolean("extra_arm") ? 1 : 0;
                msg.param2 = data.getBoolean("extra_emergency_disarm") ? 21196 : 0;
                sendMessage(msg, listener);
                break;
            }
            case "com.raltatix.services.android.action.SET_VEHICLE_MODE": {
                // A missing mode makes getMode throw; the wrapper around executeAction logs it.
                VehicleMode mode = data.getParcelable("extra_vehicle_mode");
                msg_set_mode msg = new msg_set_mode();
                msg.base_mode = 1;
                msg.custom_mode = mode.getMode();
                msg.target_system = (byte) model.getSysid();
                sendMessage(msg, listener);
                break;
            }
            case "com.raltatix.services.android.action.SET_VEHICLE_HOME": {
                LatLongAlt home = data.getParcelable("extra_vehicle_home_location");
                msg_command_long msg = commandLong(MAV_CMD.MAV_CMD_DO_SET_HOME);
                // The home position goes out as float degrees in param5 and param6, with the
                // altitude in param7.
                msg.param5 = (float) home.getLatitude();
                msg.param6 = (float) home.getLongitude();
                msg.param7 = (float) home.getAltitude();
                sendMessage(msg, listener);
                break;
            }
            case "com.raltatix.services.android.action.SET_BACK_POINT": {
                mavlink_rtl_relay_point_t msg = new mavlink_rtl_relay_point_t();
                // The ints are passed through unchanged into the first relay slot, so the caller
                // must supply them in the message's units; count 1 marks a single point.
                msg.latitude[0] = data.getInt("back_lat");
                msg.longitude[0] = data.getInt("back_lon");
                msg.count = 1;
                sendMessage(msg, listener);
                break;
            }
            case "com.raltatix.services.android.action.REBOOT": {
                msg_command_long msg = commandLong(MAV_CMD.MAV_CMD_PREFLIGHT_REBOOT_SHUTDOWN);
                msg.param1 = 1;
                sendMessage(msg, listener);
                break;
            }
            case "com.raltatix.services.android.lib.drone.action.state.action.UPDATE_VEHICLE_DATA_STREAM_RATE":
                updateStreams(data.getInt("extra_vehicle_data_stream_rate"));
                if (listener != null) {
                    // Stream requests are sent without acknowledgement tracking, so success is
                    // posted as soon as they have been handed to the link.
                    eventHandler.post(listener::onSuccess);
                }
                break;
            case "com.raltatix.services.android.action.COMMAND_PARAMETERS": {
                // Several calibration actions share MAV_CMD_PREFLIGHT_CALIBRATION and differ only
                // in which params they set; the other params stay 0 from the new message.
                msg_command_long msg = commandLong(MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION);
                msg.param6 = 3f;
                msg.param7 = data.getFloat("extra_parameters_command_bat");
                sendMessage(msg, listener);
                break;
            }
            case "extra_parameters_command_spray": {
                msg_command_long msg = commandLong(MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION);
                // pumpCalibrationCommand maps the app's calibration type to the code sent in
                // param1.
                msg.param1 = pumpCalibrationCommand(data.getInt("extra_parameters_command_type"));
                msg.param2 = data.getFloat("extra_parameters_command_spray_unit");
                sendMessage(msg, listener);
                break;
            }
            case "extra_parameters_command_remote_cal": {
                msg_command_long msg = commandLong(MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION);
                msg.param1 = 3f;
                sendMessage(msg, listener);
                break;
            }
            case "extra_parameters_command_remote_exit": {
                msg_command_long msg = commandLong(MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION);
                msg.param1 = 4f;
                sendMessage(msg, listener);
                break;
            }
            case "extra_parameters_command_remote_mode":
                // The hex string is turned into raw bytes and written to the remote over the link,
                // outside MAVLink; no listener is told.
                sendRemoteData(hexToBytes(data.getString("extra_remote_cmd")));
                break;
            case "extra_parameters_command_remote_baud":
                try {
                    if (connection != null) {
                        // Changes only the open link's USB rate; with no link, nothing happens.
                        connection.setUsbBaudRate(data.getByte("extra_remote_baudrate"));
                    }
                } catch (IOException e) {
                    Timber.e(e, "Unable to set the usb baud rate");
                }
                break;
            case "com.raltatix.services.android.action.READ_PARAMETERS":
                // Parameter reads and writes are handed to the vehicle's or the remote's parameter
                // manager through CommonApiUtils.
                CommonApiUtils.readParameters((Parameters) data.getParcelable("extra_parameters"), model.getParameterManager());
                break;
            case "com.raltatix.services.android.action.WRITE_PARAMETERS":
                CommonApiUtils.writeParameters((Parameters) data.getParcelable("extra_parameters"), model.getParameterManager());
                break;
            case "com.raltatix.services.android.action.WRITE_PARAMETER":
                model.getParameterManager().sendSingleParameter((Parameter) data.getParcelable("extra_parameter"));
                break;
            case "com.raltatix.services.android.action.REFRESH_PARAMETERS":
                model.getParameterManager().refreshParameters();
                break;
            case "com.raltatix.services.android.action.READ__REMOTE_PARAMETERS":
                CommonApiUtils.readRemoteParameters((Parameters) data.getParcelable("extra_parameters_remote"), model.getParameterManagerRemote());
                break;
            case "com.raltatix.services.android.action.WRITE_REMOTE_PARAMETERS":
                CommonApiUtils.writeRemoteParameters((Parameters) data.getParcelable("extra_parameters_remote"), model.getParameterManagerRemote());
                break;
            case "com.raltatix.services.android.action.READ__WRITE_REMOTE_PARAMETERS":
                CommonApiUtils.readWriteRemoteParameters((Parameters) data.getParcelable("extra_parameters_remote"), model.getParameterManagerRemote());
                break;
            case MissionApi.ACTION_SET_MISSION: {
                @SuppressWarnings("unchecked")
                List<msg_mission_item> items = (List<msg_mission_item>) data.getSerializable(MissionApi.EXTRA_MISSION);
                // Without EXTRA_PUSH_TO_DRONE the mission is not sent. The items are copied into a
                // new list, so later changes to the caller's list do not reach the upload.
                if (items != null && data.getBoolean(MissionApi.EXTRA_PUSH_TO_DRONE)) {
                    model.getWaypointManager().writeWaypoints(new ArrayList<>(items));
                }
                break;
            }
            case MissionApi.ACTION_START_MISSION: {
                msg_command_long msg = commandLong(MAV_CMD.MAV_CMD_MISSION_START);
                msg.param1 = data.getBoolean(MissionApi.EXTRA_IS_3D) ? 1f : 0f;
                msg.param7 = data.getFloat(MissionApi.EXTRA_ALTITUDE);
                sendMessage(msg, listener);
                break;
            }
            case MissionApi.ACTION_CONTROL_MISSION: {
                float type = data.getFloat(MissionApi.EXTRA_CONTROL_TYPE);
                float mode = data.getFloat(MissionApi.EXTRA_CONTROL_MODE);
                msg_command_long msg = commandLong(241);
                msg.param1 = mode;
                // Mode 21 clears the type, and only type 3 carries a direction: mode 21, type 3,
                // direction 2 gives params 21, 0, 2, while mode 5, type 1 gives 5, 1, 0.
                msg.param2 = mode == 21f ? 0f : type;
                msg.param3 = type == 3f ? data.getByte(MissionApi.EXTRA_CONTROL_DIRECTION) : 0f;
                sendMessage(msg, listener);
                break;
            }
            case MissionApi.ACTION_TASK_PARAMS:
                // A missing task message makes sendMessage return without sending anything or
                // notifying the listener.
                sendMessage((mavlink_set_task_param_t) data.getSerializable(MissionApi.EXTRA_TASK_PARAMS), listener);
                break;
            case ControlApi.ACTION_GOTO: {
                LatLong point = data.getParcelable(ControlApi.EXTRA_GOTO_POINT);
                msg_mission_item msg = new msg_mission_item();
                msg.current = 2;
                msg.frame = 3;
                msg.command = MAV_CMD.MAV_CMD_NAV_WAYPOINT;
                msg.x = (float) point.getLatitude();
                msg.y = (float) point.getLongitude();
                // The target keeps the vehicle's current altitude, read from the ALTITUDE
                // attribute.
                msg.z = (float) ((com.raltatix.services.android.lib.drone.property.Altitude)
                        model.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE")).getAltitude();
                msg.target_system = (byte) model.getSysid();
                msg.target_component = (byte) model.getCompid();
                sendMessage(msg, listener);
                break;
            }
            case CalibrationApi.ACTION_START_IMU_CALIBRATION: {
                msg_command_long msg = commandLong(MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION);
                msg.param5 = 1f;
                sendMessage(msg, listener);
                break;
            }
            case CalibrationApi.ACTION_START_MAGNETOMETER_CALIBRATION: {
                msg_command_long msg = commandLong(MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION);
                msg.param2 = 1f;
                sendMessage(msg, listener);
                break;
            }
            case CalibrationApi.ACTION_SEND_IMU_CALIBRATION_ACK: {
                msg_command_ack msg = new msg_command_ack();
                msg.command = 0;
                msg.result = (byte) data.getInt(CalibrationApi.EXTRA_IMU_STEP);
                // Sent without a listener, so no acknowledgement is tracked for it.
                sendMessage(msg, null);
                break;
            }
            case "com.raltatix.services.android.action.SET_FENCE": {
                ArrayList<LatLong> points = data.getParcelableArrayList("fence_point");
                mavlink_set_cloud_polygon_fence_t msg = new mavlink_set_cloud_polygon_fence_t();
                msg.alt_max = data.getFloat("fence_alt_max");
                msg.alt_min = data.getFloat("fence_alt_min");
                int count = 0;
                if (points != null) {
                    // lat, lng pairs in 1e7 degrees; the message holds at most 16 points
                    for (LatLong point : points) {
                        // Stops before a pair that would not fit: with lat_lng of length 32, count
                        // 15 writes indexes 30 and 31, and count 16 breaks. The cast truncates
                        // toward zero, so 22.5432101234 becomes 225432101.
                        if (count * 2 + 1 >= msg.lat_lng.length) {
                            break;
                        }
                        msg.lat_lng[count * 2] = (int) (point.getLatitude() * 1e7);
                        msg.lat_lng[count * 2 + 1] = (int) (point.getLongitude() * 1e7);
                        count++;
                    }
                }
                msg.count = (byte) count;
                sendMessage(msg, listener);
                break;
            }
            case "com.raltatix.services.android.action.SET_NOFLY": {
                ArrayList<LatLong> points = data.getParcelableArrayList("no_fly_point");
                mavlink_msg_set_square_noflyzone msg = new mavlink_msg_set_square_noflyzone();
                int[] corners = new int[8];
                int count = points == null ? 0 : points.size();
                // At most four corners are filled; any corner not given stays 0.
                for (int i = 0; i < count && i < 4; i++) {
                    corners[i * 2] = (int) (points.get(i).getLatitude() * 1e7);
                    corners[i * 2 + 1] = (int) (points.get(i).getLongitude() * 1e7);
                }
                msg.a1_latitude = corners[0];
                msg.a1_longitude = corners[1];
                msg.a2_latitude = corners[2];
                msg.a2_longitude = corners[3];
                msg.a3_latitude = corners[4];
                msg.a3_longitude = corners[5];
                msg.a4_latitude = corners[6];
                msg.a4_longitude = corners[7];
                msg.count = (short) count;
                sendMessage(msg, listener);
                break;
            }
            case "com.raltatix.services.android.action.REFRESH_LOG": {
                msg_log_request_list msg = new msg_log_request_list();
                // Start 0 and end 0xFFFF, which MAVLink reads as through the last log, ask for the
                // whole log list.
                msg.end = 0xFFFF;
                msg.target_system = (byte) model.getSysid();
                msg.target_component = (byte) model.getCompid();
                sendMessage(msg, listener);
                break;
            }
            case "com.raltatix.services.android.action.GET_LOGS": {
                msg_log_request_data msg = new msg_log_request_data();
                // The masks read the signed Bundle values as unsigned: a short of -1 becomes
                // 65535, and an int of -1 becomes 4294967295.
                msg.id = data.getShort("extra_log_id") & 0xFFFF;
                msg.ofs = data.getInt("extra_log_ofs") & 0xFFFFFFFFL;
                msg.count = data.getInt("extra_log_count") & 0xFFFFFFFFL;
                msg.target_system = (byte) model.getSysid();
                msg.target_component = (byte) model.getCompid();
                sendMessage(msg, listener);
                break;
            }
            case "com.raltatix.services.android.action.END_LOG": {
                msg_log_request_end msg = new msg_log_request_end();
                msg.target_system = (byte) model.getSysid();
                msg.target_component = (byte) model.getCompid();
                sendMessage(msg, listener);
                break;
            }
            case "com.raltatix.services.android.action.SEED": {
                short[] speeds = data.getShortArray("extra_seed_type");
                msg_snow_calib_data_t msg = new msg_snow_calib_data_t();
                if (speeds != null) {
                    // Copies at most as many speeds as the message holds; a shorter array leaves
                    // the rest 0.
                    System.arraycopy(speeds, 0, msg.snow_vel, 0, Math.min(speeds.length, msg.snow_vel.length));
                }
                sendMessage(msg, listener);
                break;
            }
            case "com.raltatix.services.android.action.REAL_LOG": {
                // status 1 asks for (or acks) the block seqno, 0 refuses it; the seqno values
                // 0x7FFFFFFE and 0x7FFFFFFD start and stop the log stream
                msg_remote_log_data_status msg = new msg_remote_log_data_status();
                msg.setSeqno(data.getInt("extra_real_seq"));
                msg.setTarget_system((byte) model.getSysid());
                msg.setTarget_component((byte) model.getCompid());
                msg.setStatus(data.getByte("extra_real_data"));
                sendMessage(msg, listener);
                break;
            }
            case "extra_parameters_command_seed": {
                // param1 the seeder command (1 source, 2 and 3 alarm switches, 4 tare, 5 weight,
                // 6 reset), param2 its value; the seeder's answer comes back as DATA16 index 3
                msg_command_long msg = commandLong(CMD_SEED);
                msg.param1 = data.getShort("extra_parameters_command_seed_cmd1");
                msg.param2 = data.getShort("extra_parameters_command_seed_cmd2");
                sendMessage(msg, listener);
                break;
            }
            case "com.raltatix.services.android.action.ACTIVE": {
                msg_command_long msg = commandLong(CMD_ACTIVE);
                msg.param1 = data.getInt("active_type");
                msg.param2 = data.getFloat("active_param");
                sendMessage(msg, listener);
                break;
            }
            case "com.raltatix.services.android.action.ACTIVE2": {
                // the FC's password alone: no type in param1
                msg_command_long msg = commandLong(CMD_ACTIVE);
                msg.param2 = data.getFloat("active_param2");
                sendMessage(msg, listener);
                break;
            }
            case "com.raltatix.services.android.action.SET_BAUD": {
                msg_command_long msg = commandLong(CMD_SET_BAUD);
                msg.param1 = data.getInt("extra_baud_type");
                msg.param2 = data.getInt("extra_baud");
                sendMessage(msg, listener);
                break;
            }
            case "extra_parameters_command_gps": {
                // MAV_CMD_REQUEST_MESSAGE for DATA64 id 0x0f, the GPS units' serials
                msg_command_long msg = commandLong(512);
                msg.param1 = msg_data64.MAVLINK_MSG_ID_DATA64;
                msg.param2 = 0x0f;
                sendMessage(msg, listener);
                break;
            }
            default:
                // Unknown actions are only logged; the listener hears nothing.
                Timber.w("Action %s is not supported by this vehicle link.", action.getType());
                break;
        }
    }

    /**
     * This FC's own commands that MAVLink has no id for go out as COMMAND_LONG under MAVLink's ids
     * for user-defined commands (MAV_CMD_USER_1..3), the caller's two values in param1 and param2.
     */
    private static final int CMD_SEED = 31010;
    private static final int CMD_ACTIVE = 31011;
    private static final int CMD_SET_BAUD = 31012;

    /** param1 of the spray calibration command for each calibration type of the app. */
    private static float pumpCalibrationCommand(int type) {
        // Any type outside 0 to 4 gives 0.
        switch (type) {
            case 0:
                return 9f;
            case 1:
                return 8f;
            case 2:
                return 7f;
            case 3:
                return 13f;
            case 4:
                return 14f;
            default:
                return 0f;
        }
    }

    private msg_command_long commandLong(int command) {
        msg_command_long msg = new msg_command_long();
        K3aPlus model = getModel();
        msg.target_system = (byte) model.getSysid();
        // Targets whichever system and component the model holds at the moment of sending.
        msg.target_component = (byte) model.getCompid();
        // The id is stored as a short; every id used here, up to 31012, fits.
        msg.command = (short) command;
        return msg;
    }

    /**
     * Stream requests for a rate setting of the app (the same table the multi-vehicle path uses):
     * 0 adds the RC stream, 2 the extended status, 3 the default set; anything else stops them.
     */
    private void updateStreams(int flag) {
        int rcRate = 0;
        int mainRate = 0;
        int extRate = 0;
        int taskRate = 0;
        int extStatus = 0;
        // Flag 0 gives task 5, ext 1, rc 5, main 5, extStatus 0. Flag 3 gives the same without rc,
        // so the RC stream is stopped. Flag 1 stops all five.
        if (flag == 0 || flag == 2 || flag == 3) {
            extRate = 1;
            mainRate = 5;
            taskRate = 5;
        }
        if (flag == 0) {
            rcRate = 5;
        } else if (flag == 2) {
            extStatus = 1;
        }
        // All five requests go out every time, so a stream that is not wanted is actively stopped.
        requestDataStream(19, taskRate);
        requestDataStream(2, extRate);
        requestDataStream(3, rcRate);
        requestDataStream(16, mainRate);
        requestDataStream(14, extStatus);
    }

    private void requestDataStream(int streamId, int rate) {
        msg_request_data_stream msg = new msg_request_data_stream();
        msg.req_message_rate = 2;
        msg.req_stream_id = (byte) streamId;
        msg.target_system = 1;
        msg.target_component = 1;
        // The rate only chooses between start and stop; every request carries the fixed
        // req_message_rate of 2 and targets system and component 1.
        msg.start_stop = (byte) (rate > 0 ? 1 : 0);
        sendMessage(msg, null);
    }

    private void openLink(ConnectionParameter parameter) {
        if (parameter == null) {
            return;
        }
        // Connecting again with an equal parameter while the link is not disconnected does
        // nothing; anything else closes the old link first.
        if (connection != null && parameter.equals(connectionParameter)
                && connection.getConnectionStatus() != MavLinkConnection.MAVLINK_DISCONNECTED) {
            return;
        }
        closeLink();
        AndroidMavLinkConnection link = createConnection(parameter);
        if (link == null) {
            // An unsupported type is reported like any link failure, through onConnectionStatus,
            // so the LinkListener hears it on eventHandler.
            onConnectionStatus(LinkConnectionStatus.newFailedConnectionStatus(LinkConnectionStatus.SYSTEM_UNAVAILABLE,
                    "Unsupported connection type " + parameter.getConnectionType()));
            return;
        }
        connectionParameter = parameter;
        connection = link;
        // Published to APiData so that other code in the process reaches the same link.
        APiData.getInstance().setMavlinkConnection(link);
        // This Drone is registered before connect, so the new link's first status and packets
        // reach it.
        link.addDevice(this);
        if (parameter.getTLogLoggingUri() != null) {
            link.addLoggingPath(context.getPackageName(), parameter.getTLogLoggingUri());
        }
        link.connect(parameter.getParamsBundle());
    }

    private void closeLink() {
        AndroidMavLinkConnection link = connection;
        if (link != null) {
            link.disconnect();
            // Removing this Drone's listener by its device tag stops late packets and status from
            // the closed link reaching it.
            link.removeMavLinkConnectionListener(AndroidMavLinkConnection.deviceTag(this));
        }
        connection = null;
        K3aPlus model = drone;
        if (model != null) {
            // The model is reset even when no link was open.
            model.onDisconnected();
        }
    }

    private AndroidMavLinkConnection createConnection(ConnectionParameter parameter) {
        Bundle params = parameter.getParamsBundle();
        switch (parameter.getConnectionType()) {
            case ConnectionType.TYPE_USB:
                return new UsbConnection(context, params.getInt(ConnectionParameter.EXTRA_USB_BAUD_RATE));
            case ConnectionType.TYPE_UDP:
                return new HUdpConnection(context);
            case ConnectionType.TYPE_TCP:
                return new TcpConnection(context, params.getString(ConnectionParameter.EXTRA_TCP_SERVER_IP),
                        params.getInt(ConnectionParameter.EXTRA_TCP_SERVER_PORT));
            case ConnectionType.TYPE_BLUETOOTH:
                return new BluetoothConnection(context, params.getString(ConnectionParameter.EXTRA_BLUETOOTH_ADDRESS));
            case ConnectionType.TYPE_BLE:
                return new UartBleConnection(context, params.getString(ConnectionParameter.EXTRA_BLUETOOTH_ADDRESS));
            case ConnectionType.TYPE_UART:
                return new UartConnection(context, params.getInt(ConnectionParameter.EXTRA_UART_TYPE));
            default:
                // Null for types with no link class here; openLink reports that as a failure.
                return null;
        }
    }

    private void sendRemoteData(byte[] data) {
        AndroidMavLinkConnection link = connection;
        if (link == null || data == null) {
            return;
        }
        try {
            link.sendRemoteData(data);
        } catch (IOException e) {
            Timber.e(e, "Unable to send data to the remote");
        }
    }

    private static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        // Two hex digits make one byte: A01F gives {0xA0, 0x1F}. An odd last digit is ignored, and
        // a non-hex digit throws NumberFormatException, which the action wrapper logs.
        int len = hex.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /**
     * Sends a message over the link; with a listener the command tracker reports the vehicle's
     * acknowledgement (or its absence) to it.
     */
    @Override
    public void sendMessage(MAVLinkMessage message, ICommandListener listener) {
        AndroidMavLinkConnection link = connection;
        if (message == null || link == null) {
            // With no link, the listener gets onTimeout at once, posted to eventHandler, instead
            // of waiting on the tracker.
            if (message != null && listener != null) {
                onEventHandler(listener).onTimeout();
            }
            return;
        }
        MAVLinkPacket packet = message.pack();
        // Every packet carries the same sysid and compid, whatever message it holds.
        packet.sysid = 255;
        packet.compid = 190;
        packet.seq = sequence;
        // Wraps at 256, so 255 is followed by 0.
        sequence = (sequence + 1) % 256;
        link.sendMavPacket(packet);
        if (listener != null) {
            // The tracker gets the wrapped listener, so success, error or timeout reaches the app
            // on eventHandler.
            getModel().getCommandTracker().onCommandSubmitted(message, onEventHandler(listener), link);
        }
    }

    /** The app's command listeners hear the vehicle's answer on the app's handler, as its events. */
    private ICommandListener onEventHandler(final ICommandListener listener) {
        return new ICommandListener() {
            @Override
            public void onSuccess() {
                eventHandler.post(listener::onSuccess);
            }

            @Override
            public void onError(final int executionError) {
                eventHandler.post(() -> listener.onError(executionError));
            }

            @Override
            public void onTimeout() {
                eventHandler.post(listener::onTimeout);
            }
        };
    }

    @Override
    public void onConnectionStatus(final LinkConnectionStatus connectionStatus) {
        final String code = connectionStatus.getStatusCode();
        // Called on the link's thread; the model changes are posted to the drone thread so they
        // stay in order with incoming packets and actions.
        droneHandler.post(new Runnable() {
            @Override
            public void run() {
                if (LinkConnectionStatus.CONNECTED.equals(code)) {
                    // The vehicle only streams its status once asked to.
                    updateStreams(3);
                } else if (LinkConnectionStatus.DISCONNECTED.equals(code) || LinkConnectionStatus.FAILED.equals(code)) {
                    K3aPlus model = drone;
                    if (model != null) {
                        model.onDisconnected();
                    }
                }
            }
        });
        if (LinkConnectionStatus.CONNECTING.equals(code)) {
            // Only CONNECTING and DISCONNECTED raise a state event here; CONNECTED and FAILED
            // reach the app only through the LinkListener.
            onAttributeEvent(EVENT + "STATE_CONNECTING", null);
        } else if (LinkConnectionStatus.DISCONNECTED.equals(code)) {
            onAttributeEvent(EVENT + "STATE_DISCONNECTED", null);
        }
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                // linkListener is read when the post runs, so a connect with a new listener in
                // between gets this status.
                LinkListener listener = linkListener;
                if (listener != null) {
                    listener.onLinkStateUpdated(connectionStatus);
                }
            }
        });
    }

    @Override
    public void onReceivePacket(final MAVLinkPacket packet) {
        // Unpacked on the link's thread; a packet that unpacks to null is dropped.
        final MAVLinkMessage msg = packet.unpack();
        if (msg == null) {
            return;
        }
        droneHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posting hands messages to the model on the drone thread in arrival order.
                getModel().onMavLinkMessageReceived(msg);
            }
        });
    }

    @Override
    public void onReceiveData(ComData mavLinkMsg) {
    }

    @Override
    public void onAttributeEvent(final String attributeEvent, final Bundle eventInfo) {
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DroneListener listener : droneListeners) {
                    // A null eventInfo is replaced by a new empty Bundle for each listener, so no
                    // listener receives null.
                    listener.onDroneEvent(attributeEvent, eventInfo != null ? eventInfo : new Bundle());
                }
            }
        });
    }
}
