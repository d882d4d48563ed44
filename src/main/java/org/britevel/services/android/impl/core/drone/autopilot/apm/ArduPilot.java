/*
 * Keeps the state of one ArduPilot-based vehicle and tells two kinds of listeners when it changes.
 * Each incoming message first goes to the local and remote parameter managers and the waypoint
 * manager, and then its type picks a handler. Heartbeats update the ids, firmware, connection,
 * arming and flight state, and status texts become calibration or warning events. Acks go to the
 * command tracker, and return-point, RTK and box messages fill their objects. Model events reach
 * the drone listeners and, as names, the single attribute listener. Timers on the shared Handler
 * detect a lost heartbeat and absent devices.
 */
package org.britevel.services.android.impl.core.drone.autopilot.apm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_app_main;
import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_jrtk_status;
import com.MAVLink.Messages.ardupilotmega.msg_kbox_status;
import com.MAVLink.Messages.ardupilotmega.msg_rtl_location;
import com.MAVLink.Messages.ardupilotmega.msg_statustext;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.drone.property.Altitude;
import com.raltatix.services.android.lib.drone.property.Attitude;
import com.raltatix.services.android.lib.drone.property.DebugData;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.drone.property.Gps;
import com.raltatix.services.android.lib.drone.property.Parameters;
import com.raltatix.services.android.lib.drone.property.JrtkStatus;
import com.raltatix.services.android.lib.drone.property.Pump;
import com.raltatix.services.android.lib.drone.property.Radar;
import com.raltatix.services.android.lib.drone.property.SeedState;
import com.raltatix.services.android.lib.drone.property.SmartStatus;
import com.raltatix.services.android.lib.drone.property.Speed;
import com.raltatix.services.android.lib.drone.property.State;
import com.raltatix.services.android.lib.drone.property.TaskStatus;
import com.raltatix.services.android.lib.drone.property.Vibration;
import com.raltatix.services.android.lib.model.AbstractReturnListener;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.DataLink;
import org.britevel.services.android.impl.communication.model.Global;
import org.britevel.services.android.impl.core.MAVLink.WaypointManager;
import org.britevel.services.android.impl.core.drone.DroneInterfaces;
import org.britevel.services.android.impl.core.drone.LogMessageListener;
import org.britevel.services.android.impl.core.drone.autopilot.MavLinkDrone;
import org.britevel.services.android.impl.core.drone.manager.DCommandTracker;
import org.britevel.services.android.impl.core.drone.profiles.ParameterManager;
import org.britevel.services.android.impl.core.drone.profiles.ParameterManagerRemote;
import org.britevel.services.android.impl.core.drone.variables.RC;
import org.britevel.services.android.impl.core.firmware.FirmwareType;
import org.britevel.services.android.impl.core.mission.Mission;
import org.britevel.services.android.impl.core.model.AutopilotWarningParser;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The vehicle model for the ArduPilot-based flight controllers: keeps the vehicle state from the
 * standard messages (heartbeat, status text, acks, parameters, mission, return point) and turns
 * its changes into the events the app listens for. Subclasses add the vendor messages.
 */
public abstract class ArduPilot implements MavLinkDrone {

    /**
     * Prefix shared by the app-facing event names and by the calibration extra's key.
     */
    private static final String EVENT = "com.raltatix.services.android.lib.attribute.event.";
    private static final String EXTRA_CALIBRATION_IMU_MESSAGE = EVENT + "extra.CALIBRATION_IMU_MESSAGE";

    /** No heartbeat for this long counts as a lost link. */
    private static final long HEARTBEAT_TIMEOUT = 5000;

    /**
     * The armed bit of the heartbeat's base_mode: base_mode 0x81 has it set, and 0x01 does not.
     */
    private static final int MAV_MODE_FLAG_SAFETY_ARMED = 0x80;
    /**
     * MAVLink system status values for standby and active.
     */
    private static final int MAV_STATE_STANDBY = 3;
    private static final int MAV_STATE_ACTIVE = 4;

    private final String droneType;
    protected final Context context;
    protected final Handler handler;
    private final DataLink.DataLinkProvider<MAVLinkMessage> mavClient;
    private final AutopilotWarningParser warningParser;
    /**
     * May be null, so processStatusText checks it before use.
     */
    private final LogMessageListener logListener;

    /**
     * A concurrent queue, so events can be delivered while listeners are added or removed on other
     * threads.
     */
    private final ConcurrentLinkedQueue<DroneInterfaces.OnDroneListener> droneListeners = new ConcurrentLinkedQueue<>();
    private DroneInterfaces.AttributeEventListener attributeListener;
    /**
     * Receives each RTL_LOCATION report's type, latitude and longitude.
     */
    private AbstractReturnListener returnListener;

    /**
     * The state objects are created once and updated in place, so getAttribute returns the same
     * instance for a name on every call, except for the parameter lists.
     */
    protected final APiData aPiData = APiData.getInstance();
    protected final State state = new State();
    protected final Gps vehicleGps = new Gps();
    protected final Altitude altitude = new Altitude();
    protected final Speed speed = new Speed();
    protected final Attitude attitude = new Attitude();
    protected final Vibration vibration = new Vibration();
    protected final DroneStatus droneStatus = new DroneStatus();
    protected final TaskStatus taskStatus = new TaskStatus();
    protected final SmartStatus smartStatus = new SmartStatus();
    protected final Radar radar = new Radar();
    protected final Pump pump = new Pump();
    protected final SeedState seedState = new SeedState();
    protected final DebugData debugData = new DebugData();
    protected final JrtkStatus jrtkStatus = new JrtkStatus();
    protected final RC rc = new RC();
    protected final Mission mission = new Mission();

    protected final ParameterManager parameterManager;
    protected final ParameterManagerRemote parameterManagerRemote;
    protected final WaypointManager waypointManager;
    protected final DCommandTracker commandTracker;

    /**
     * Both start at 1 and take the sender's ids from each heartbeat.
     */
    private int sysid = 1;
    private int compid = 1;
    private boolean heartbeatSeen;
    private boolean heartbeatLost;
    /**
     * -1 matches neither standby nor active, so the first heartbeat after start or after a
     * disconnect never counts as a takeoff or a landing.
     */
    private int lastSystemStatus = -1;

    /**
     * Every heartbeat posts this 5 s ahead, so it runs only when no heartbeat arrives in time. It
     * marks the link lost so that the next heartbeat reports it restored.
     */
    private final Runnable heartbeatWatchdog = new Runnable() {
        @Override
        public void run() {
            heartbeatLost = true;
            notifyDroneEvent(DroneInterfaces.DroneEventsType.HEARTBEAT_TIMEOUT);
        }
    };

    /** One reset task per device whose presence flag a DATA64 packet sets (see restartWatchdogs). */
    private final Runnable[] deviceWatchdogs = new Runnable[9];

    public ArduPilot(String droneType, Context context, DataLink.DataLinkProvider<MAVLinkMessage> mavClient, Handler handler,
                     AutopilotWarningParser warningParser, LogMessageListener logListener) {
        this.droneType = droneType;
        this.context = context;
        this.mavClient = mavClient;
        this.handler = handler;
        this.warningParser = warningParser;
        this.logListener = logListener;
        // The managers and the tracker are given this vehicle and the shared Handler.
        this.parameterManager = new ParameterManager(this, context, handler);
        this.parameterManagerRemote = new ParameterManagerRemote(this, context, handler);
        this.waypointManager = new WaypointManager(this, handler);
        this.commandTracker = new DCommandTracker(handler);
        // Index 0 is left null, and restartWatchdogs rejects type 0, so it is never posted.
        for (int i = 1; i < deviceWatchdogs.length; i++) {
            // Each iteration gets its own final copy, so each task clears its own type rather than
            // the loop's last value.
            final int type = i;
            deviceWatchdogs[i] = new Runnable() {
                @Override
                public void run() {
                    clearDeviceFlag(type);
                }
            };
        }
    }

    public String getDroneType() {
        return droneType;
    }

    @Override
    public int getSysid() {
        return sysid;
    }

    @Override
    public int getCompid() {
        return compid;
    }

    @Override
    public DataLink.DataLinkProvider<MAVLinkMessage> getMavClient() {
        return mavClient;
    }

    @Override
    public Mission getMission() {
        return mission;
    }

    public ParameterManager getParameterManager() {
        return parameterManager;
    }

    public ParameterManagerRemote getParameterManagerRemote() {
        return parameterManagerRemote;
    }

    public WaypointManager getWaypointManager() {
        return waypointManager;
    }

    public DCommandTracker getCommandTracker() {
        return commandTracker;
    }

    public void setAttributeListener(DroneInterfaces.AttributeEventListener listener) {
        this.attributeListener = listener;
    }

    /**
     * The listener that receives the next return location report.
     */
    public void setReturnListener(AbstractReturnListener listener) {
        this.returnListener = listener;
    }

    /**
     * The state object behind an attribute name, or null for an unknown name.
     */
    public Object getAttribute(String attributeType) {
        // A null name throws NullPointerException here, because a switch on a String calls
        // hashCode on it. An unknown name falls through to null.
        switch (attributeType) {
            case "com.raltatix.services.android.lib.attribute.STATE":
                return state;
            case "com.raltatix.services.android.lib.attribute.GPS":
                return vehicleGps;
            case "com.raltatix.services.android.lib.attribute.SPEED":
                return speed;
            case "com.raltatix.services.android.lib.attribute.ALTITUDE":
                return altitude;
            case "com.raltatix.services.android.lib.attribute.ATTITUDE":
                return attitude;
            case "com.raltatix.services.android.lib.attribute.DRONESTATUS":
                return droneStatus;
            case "com.raltatix.services.android.lib.attribute.SMART_STATUS":
                return smartStatus;
            case "com.raltatix.services.android.lib.attribute.TASK_STATUS":
                return taskStatus;
            case "com.raltatix.services.android.lib.attribute.RADAR":
                return radar;
            case "com.raltatix.services.android.lib.attribute.PUMP":
                return pump;
            case "com.raltatix.services.android.lib.attribute.SEED_DATA":
                return seedState;
            case "com.raltatix.services.android.lib.attribute.JRTK":
                return jrtkStatus;
            case "com.raltatix.services.android.lib.attribute.DEBUG_DATA":
                return debugData;
            case "com.raltatix.services.android.lib.attribute.PARAMETERS": {
                Parameters parameters = new Parameters();
                // Unlike the other names, the two parameter names build a new Parameters holding
                // the manager's current values on every call.
                parameters.setParameters(parameterManager.getParameters().values());
                return parameters;
            }
            case "com.raltatix.services.android.lib.attribute.PARAMETERS_REMOTE": {
                Parameters parameters = new Parameters();
                parameters.setParameters(parameterManagerRemote.getParameters().values());
                return parameters;
            }
            case "com.raltatix.services.android.lib.attribute.event.RC_IN":
                return rc;
            case "com.raltatix.services.android.lib.attribute.event.STATE_VEHICLE_VIBRATION":
                return vibration;
            default:
                return null;
        }
    }

    @Override
    public void addDroneListener(DroneInterfaces.OnDroneListener listener) {
        // Adding the same listener twice keeps one entry, so it gets each event once.
        if (!droneListeners.contains(listener)) {
            droneListeners.add(listener);
        }
    }

    @Override
    public void removeDroneListener(DroneInterfaces.OnDroneListener listener) {
        droneListeners.remove(listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void notifyDroneEvent(DroneInterfaces.DroneEventsType event) {
        // Drone listeners are told first and the attribute listener second, both on the caller's
        // thread.
        for (DroneInterfaces.OnDroneListener listener : droneListeners) {
            listener.onDroneEvent(event, this);
        }
        // Kinds without an app-facing name, such as TYPE or ATTITUDE, reach only the drone
        // listeners.
        String attributeEvent = toAttributeEvent(event);
        if (attributeEvent != null) {
            notifyAttributeListener(attributeEvent);
        }
    }

    protected void notifyAttributeListener(String attributeEvent) {
        notifyAttributeListener(attributeEvent, null);
    }

    protected void notifyAttributeListener(String attributeEvent, Bundle extras) {
        // The field is read once, so a listener that is swapped or cleared on another thread
        // between the check and the call cannot cause a NullPointerException.
        DroneInterfaces.AttributeEventListener listener = attributeListener;
        if (listener != null) {
            listener.onAttributeEvent(attributeEvent, extras);
        }
    }

    /**
     * The app-facing event for a model event, or null when the app has none for it.
     */
    private static String toAttributeEvent(DroneInterfaces.DroneEventsType event) {
        // HEARTBEAT_FIRST becomes STATE_CONNECTED, so the app's connected event follows the first
        // heartbeat.
        switch (event) {
            case HEARTBEAT_FIRST:
                return EVENT + "STATE_CONNECTED";
            case HEARTBEAT_RESTORED:
                return EVENT + "HEARTBEAT_RESTORED";
            case HEARTBEAT_TIMEOUT:
                return EVENT + "HEARTBEAT_TIMEOUT";
            case HEARTBEAT:
                return EVENT + "HEART_NORMAL";
            case DISCONNECTED:
                return EVENT + "STATE_DISCONNECTED";
            case ARMING:
                return EVENT + "STATE_ARMING";
            case MODE:
                return EVENT + "STATE_VEHICLE_MODE";
            case GPS:
                return EVENT + "GPS_POSITION";
            case ALTITUDE:
                return EVENT + "ALTITUDE_UPDATED";
            case SPEED:
                return EVENT + "SPEED_UPDATED";
            case VIBRATION:
                return EVENT + "STATE_VEHICLE_VIBRATION";
            case DRONE_STATUS:
                return EVENT + "DRONE_STATUS_UPDATED";
            case TASK_STATUS:
                return EVENT + "TASK_STATUS_UPDATE";
            case SMART_STATUS:
                return EVENT + "SMART_STATUS_UPDATE";
            case RC_IN:
                return EVENT + "RC_IN";
            case DEBUG_DATA:
                return EVENT + "DEBUG_DATA_UPDATE";
            case SEED_ACK:
                return EVENT + "SEED_STATUS_UPDATE_ACK";
            default:
                return null;
        }
    }

    @Override
    public void onMavLinkMessageReceived(MAVLinkMessage msg) {
        // Every message, whatever its type, is offered to both parameter managers and the waypoint
        // manager before the type switch.
        parameterManager.processMessage(msg);
        parameterManagerRemote.processMessage(msg);
        waypointManager.processMessage(msg);
        // Other message types get no handling in this switch.
        switch (msg.msgid) {
            case msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT:
                processHeartbeat((msg_heartbeat) msg);
                break;
            case msg_statustext.MAVLINK_MSG_ID_STATUSTEXT:
                processStatusText((msg_statustext) msg);
                break;
            case msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK:
                commandTracker.onCommandAck(msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK, msg);
                break;
            case msg_rtl_location.MAVLINK_MSG_ID_RTL_LOCATION: {
                msg_rtl_location rtl = (msg_rtl_location) msg;
                // The listener is read once into a local so that a concurrent setReturnListener
                // cannot change it mid-call. With no listener, the report is dropped.
                AbstractReturnListener listener = returnListener;
                if (listener != null) {
                    listener.onSuccess(rtl.type, rtl.lat, rtl.lng);
                }
                break;
            }
            case msg_jrtk_status.MAVLINK_MSG_ID_JRTK_STATUS: {
                msg_jrtk_status jrtk = (msg_jrtk_status) msg;
                // The RTK link and account fields are copied as sent, and then one JRTK event
                // announces the change.
                jrtkStatus.setConnected(jrtk.connected);
                jrtkStatus.setAccount_set(jrtk.account_set);
                jrtkStatus.setAccount_status(jrtk.account_status);
                notifyAttributeListener("com.raltatix.services.android.lib.attribute.JRTK");
                break;
            }
            case msg_kbox_status.MAVLINK_MSG_ID_KBOX_STATUS: {
                // The IoT box's state is kept with the RTK status, as the multi-drone link does.
                msg_kbox_status kbox = (msg_kbox_status) msg;
                jrtkStatus.setConnected_kox(kbox.connected);
                jrtkStatus.setVersion(kbox.version);
                jrtkStatus.setSim_id(kbox.sim_id);
                jrtkStatus.setSignal(kbox.signal);
                jrtkStatus.setInternet(kbox.internet);
                jrtkStatus.setSim_atived(kbox.sim_atived);
                notifyAttributeListener("com.raltatix.services.android.lib.attribute.JRTK");
                break;
            }
        }
    }

    private void processHeartbeat(msg_heartbeat heartbeat) {
        // The ids follow whoever sent the latest heartbeat, so requests built from getSysid and
        // getCompid go to that sender.
        sysid = heartbeat.sysid;
        compid = heartbeat.compid;
        // The mask reads the autopilot byte as 0 to 255. TYPE is announced only when the derived
        // firmware differs from the current one.
        FirmwareType type = FirmwareType.fromAutopilot(heartbeat.autopilot & 0xff);
        if (type != getFirmwareType()) {
            setFirmwareType(type);
            notifyDroneEvent(DroneInterfaces.DroneEventsType.TYPE);
        }

        // Cancelling before reposting keeps a single watchdog pending, so it fires 5000 ms after
        // the latest heartbeat, not after the first.
        handler.removeCallbacks(heartbeatWatchdog);
        handler.postDelayed(heartbeatWatchdog, HEARTBEAT_TIMEOUT);
        // The first heartbeat since start or since onDisconnected marks the vehicle connected. A
        // later heartbeat after a timeout reports the link restored. Both checks come after the
        // watchdog is re-armed.
        if (!heartbeatSeen) {
            heartbeatSeen = true;
            state.setConnected(true);
            notifyDroneEvent(DroneInterfaces.DroneEventsType.HEARTBEAT_FIRST);
        } else if (heartbeatLost) {
            heartbeatLost = false;
            notifyDroneEvent(DroneInterfaces.DroneEventsType.HEARTBEAT_RESTORED);
        }

        boolean armed = (heartbeat.base_mode & MAV_MODE_FLAG_SAFETY_ARMED) != 0;
        // Only a change of the armed bit is announced, and Global.isArmed mirrors the new value.
        if (armed != state.isArmed()) {
            state.setArmed(armed);
            Global.isArmed = armed;
            notifyDroneEvent(DroneInterfaces.DroneEventsType.ARMING);
        }

        // Flight start and landing are the direct standby/active edges of the system status.
        int systemStatus = heartbeat.system_status;
        // Flying is true exactly while the status is active.
        state.setFlying(systemStatus == MAV_STATE_ACTIVE);
        // For example, heartbeats with status 3 then 4 set armed2 false and send
        // STATE_ARMING_LAND, and 4 then 3 set it true and send it again. Status 3 then 3, or a
        // first heartbeat, sends nothing.
        if (lastSystemStatus == MAV_STATE_STANDBY && systemStatus == MAV_STATE_ACTIVE) {
            state.setArmed2(false);
            notifyAttributeListener(EVENT + "STATE_ARMING_LAND");
        } else if (lastSystemStatus == MAV_STATE_ACTIVE && systemStatus == MAV_STATE_STANDBY) {
            state.setArmed2(true);
            notifyAttributeListener(EVENT + "STATE_ARMING_LAND");
        }
        // Stored after the comparison, so the next heartbeat compares against this one.
        lastSystemStatus = systemStatus;

        // HEARTBEAT is sent on every heartbeat, after any TYPE, connection, arming and landing
        // events above.
        notifyDroneEvent(DroneInterfaces.DroneEventsType.HEARTBEAT);
    }

    private void processStatusText(msg_statustext statusText) {
        String message = statusText.getText();
        // Null or empty text is dropped before it is logged.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Every non-empty text is logged with its severity, including texts that the checks below
        // handle specially.
        if (logListener != null) {
            logListener.onMessageLogged(statusText.severity, message, 0);
        }
        if (isCalibrationMessage(message)) {
            // Texts that mark a finished step clear the stored calibration message, and the others
            // are stored as the step in progress. For example, "compass-done-good" starts with
            // "compass-done" and clears it, while "compass-doing-z" is stored.
            boolean done = message.startsWith("Calibration") || message.startsWith("accel-done")
                    || message.contains("compass-xy-error") || message.startsWith("compass-z-error")
                    || message.startsWith("compass-done");
            state.setCalibration(done ? null : message);
            Bundle extras = new Bundle();
            // The raw text, finished or not, goes to the app under the calibration extra key.
            extras.putString(EXTRA_CALIBRATION_IMU_MESSAGE, message);
            notifyAttributeListener(EVENT + "CALIBRATION_IMU", extras);
            return;
        }
        // Texts starting with "bt rent" or "fac rent" get their own event and skip the warning
        // parser.
        if (message.startsWith("bt rent") || message.startsWith("fac rent")) {
            notifyAttributeListener(EVENT + "AUTOPILOT_MESSAGE_BT_INVALID");
            return;
        }
        // Any other text goes through the warning parser, and the parser's result is sent as the
        // extras.
        notifyAttributeListener(EVENT + "AUTOPILOT_MESSAGE", warningParser.parseWarning(message));
    }

    private static boolean isCalibrationMessage(String text) {
        // "compass-xy-error" is matched anywhere in the text, and every other marker only at the
        // start.
        return text.startsWith("Calibration")
                || text.startsWith("accel-start")
                || text.startsWith("accel-done")
                || text.startsWith("compass-doing-xy")
                || text.startsWith("compass-doing-z")
                || text.startsWith("compass-z-error")
                || text.startsWith("compass-done-normal")
                || text.startsWith("compass-done-good")
                || text.startsWith("compass-done-bad")
                || text.contains("compass-xy-error");
    }

    /**
     * Called when the link is gone: stops the heartbeat watch and marks the vehicle disconnected.
     */
    public void onDisconnected() {
        // Cancelling the watchdog keeps a timeout from firing after the link is gone.
        handler.removeCallbacks(heartbeatWatchdog);
        // Clearing these flags makes the next heartbeat count as the first again, so it brings
        // HEARTBEAT_FIRST and no takeoff or landing edge.
        heartbeatSeen = false;
        heartbeatLost = false;
        lastSystemStatus = -1;
        state.setConnected(false);
        // Drone listeners are called directly here, so the attribute listener gets no
        // STATE_DISCONNECTED event from this method.
        for (DroneInterfaces.OnDroneListener listener : droneListeners) {
            listener.onDroneEvent(DroneInterfaces.DroneEventsType.DISCONNECTED, this);
        }
    }

    /**
     * Altitude above home and the ground, air and vertical speeds (m/s) from the main status.
     */
    protected void setAltitudeGroundAndAirSpeeds(float altitude, double groundSpeed, int airSpeed, double climb) {
        // Values are stored as given, and ALTITUDE and SPEED are both announced on each call,
        // whether anything changed or not.
        this.altitude.setAltitude(altitude);
        this.speed.setGroundSpeed(groundSpeed);
        this.speed.setAirSpeed(airSpeed);
        this.speed.setVerticalSpeed(climb);
        notifyDroneEvent(DroneInterfaces.DroneEventsType.ALTITUDE);
        notifyDroneEvent(DroneInterfaces.DroneEventsType.SPEED);
    }

    /**
     * Vehicle position from the main status (degrees scaled by 1e7).
     */
    protected void setGpsPositionKPlus(msg_app_main appMain) {
        // Integer degrees times 1e7 are divided back, so latitude 301234567 gives 30.1234567. GPS
        // is announced only when the new position differs from the stored one.
        LatLong position = new LatLong(appMain.latitude / 1E7, appMain.longitude / 1E7);
        if (!position.equals(vehicleGps.getPosition())) {
            vehicleGps.setPosition(position);
            notifyDroneEvent(DroneInterfaces.DroneEventsType.GPS);
        }
    }

    /**
     * Flight mode from the main status; a change is announced.
     */
    protected void processMode(msg_app_main appMain) {
        int mode = appMain.flihgt_mode;
        if (mode != state.getFlightMode()) {
            state.setFlightMode(mode);
            notifyDroneEvent(DroneInterfaces.DroneEventsType.MODE);
        }
    }

    /**
     * Re-arms the presence timeout of an attached device: if no packet of that device arrives
     * within timeout ms, its Global presence flag is cleared. Types: 1 F9P base, 2 906B base, 3
     * 482 base, 4 remote, 5 main radar, 6 rear radar, 7 front avoidance radar, 8 rear avoidance
     * radar.
     */
    protected void restartWatchdogs(int timeout, int type) {
        // Types outside 1 to 8 are ignored, which also keeps the array index in range.
        if (type < 1 || type >= deviceWatchdogs.length) {
            return;
        }
        // For example, restartWatchdogs(3000, 5) cancels any pending task 5 and posts it again. If
        // no further call for type 5 comes within 3000 ms, Global.isTM is set false.
        handler.removeCallbacks(deviceWatchdogs[type]);
        handler.postDelayed(deviceWatchdogs[type], timeout);
    }

    private static void clearDeviceFlag(int type) {
        // Runs on the Handler's thread when a device's timeout lapses, and only ever clears a
        // flag.
        switch (type) {
            case 1:
                Global.isF9p = false;
                break;
            case 2:
                Global.is906B = false;
                break;
            case 3:
                Global.is482 = false;
                break;
            case 4:
                Global.isTF = false;
                break;
            case 5:
                Global.isTM = false;
                break;
            case 6:
                Global.isTB = false;
                break;
            case 7:
                Global.isAdF = false;
                break;
            case 8:
                Global.isAdB = false;
                break;
        }
    }
}
