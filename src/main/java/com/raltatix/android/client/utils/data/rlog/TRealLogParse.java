/*
 * Turns a stream of MAVLink messages into builder-based log records, serialized with toByteArray
 * and queued as LogEntry objects. Each call to parseRealLog handles one message. Most message
 * types only update cached state or one of the long-lived sub-builders. DEBUG_DATA and DATA64 with
 * id 0x28 queue per-sensor records at once. A REMOTE_LOG message closes a snapshot: the
 * sub-builders and the protection events gathered so far are attached to the remote log builder,
 * the sub-builders are cleared, and the snapshot is queued. Events come from changes seen in
 * HEARTBEAT, APP_MAIN and STATUSTEXT, so output depends on message order and on what arrived
 * earlier.
 */
package com.raltatix.android.client.utils.data.rlog;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_app_main;
import com.MAVLink.Messages.ardupilotmega.msg_avoid_backward_radar_status_t;
import com.MAVLink.Messages.ardupilotmega.msg_data64;
import com.MAVLink.Messages.ardupilotmega.msg_debug_data_t;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_rc_channels;
import com.MAVLink.Messages.ardupilotmega.msg_remote_log_data_block;
import com.MAVLink.Messages.ardupilotmega.msg_servo_output_raw;
import com.MAVLink.Messages.ardupilotmega.msg_smart_battery;
import com.MAVLink.Messages.ardupilotmega.msg_statustext;
import com.MAVLink.Messages.ardupilotmega.msg_task_status_t;
import com.calmevel.android.k3a.AltCtrlBean;
import com.calmevel.android.k3a.AttitudeAngleBean;
import com.calmevel.android.k3a.AvoidBackBean;
import com.calmevel.android.k3a.BarometerBean;
import com.calmevel.android.k3a.CompassmotBean;
import com.calmevel.android.k3a.GpsBeanData;
import com.calmevel.android.k3a.HorizontalPosCtrlBean;
import com.calmevel.android.k3a.ImuBean;
import com.calmevel.android.k3a.MsgRcBeanData;
import com.calmevel.android.k3a.ProtectionEventBean;
import com.calmevel.android.k3a.RemoteLogDataBlockBean;
import com.calmevel.android.k3a.SensorBean;
import com.calmevel.android.k3a.ServoOutputRawBean;
import com.calmevel.android.k3a.TerrainRadarBean;

import java.util.concurrent.LinkedBlockingQueue;

import org.britevel.services.android.impl.communication.model.APiData;

/**
 * One shared instance holds all parsing state, so every caller must go through getInstance for
 * changes to be compared against the same previous values.
 */
public class TRealLogParse {

    /**
     * The JVM creates INSTANCE on the first access to this holder, which is the first getInstance
     * call, and class initialization runs that creation once.
     */
    private static final class InstanceHolder {
        static final TRealLogParse INSTANCE = new TRealLogParse();
    }

    public static TRealLogParse getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Previous heartbeat system_status, compared with the new one to find the MAVLink standby (3)
     * to active (4) change, recorded as take-off, and active to standby, recorded as land.
     */
    private int lastSystemStatus;
    /**
     * Last armed flag decoded from a heartbeat; an event is raised only when a new heartbeat
     * decodes a different flag.
     */
    private boolean armed;
    /**
     * This field and the health fields below hold codes from the previous APP_MAIN message. They
     * raise an event only on change, and they restate the current health at the arming edge. All
     * start at 0, so a first APP_MAIN that reports 0 for a state raises no event for it.
     */
    private int lastRcState;
    private int lastImuState;
    private int lastGpsState;
    private int lastCompassState;
    private int lastBaroState;
    private int lastVoltageState;
    /**
     * Connection flags from the previous APP_MAIN, compared so that connect and disconnect events
     * are raised only on a change between 0 and 1.
     */
    private int lastTerrainConnected;
    private int lastAvoidConnected;

    /**
     * These sub-builders live as long as the instance and gather fields from several message types
     * between two REMOTE_LOG messages. Each one is cleared after it has been attached to a
     * snapshot.
     */
    private final MsgRcBeanData.MsgRcBean.Builder rcBuilder = MsgRcBeanData.MsgRcBean.newBuilder();
    private final AttitudeAngleBean.AttitudeAngle.Builder attitudeBuilder = AttitudeAngleBean.AttitudeAngle.newBuilder();
    private final ServoOutputRawBean.ServoOutputRaw.Builder servoBuilder = ServoOutputRawBean.ServoOutputRaw.newBuilder();
    private final CompassmotBean.Compassmot.Builder compassBuilder = CompassmotBean.Compassmot.newBuilder();
    private final GpsBeanData.GpsBean.Builder gpsBuilder = GpsBeanData.GpsBean.newBuilder();
    private final BarometerBean.Barometer.Builder baroBuilder = BarometerBean.Barometer.newBuilder();
    private final HorizontalPosCtrlBean.HorizontalPosCtrl.Builder horizontalPosBuilder = HorizontalPosCtrlBean.HorizontalPosCtrl.newBuilder();
    private final AltCtrlBean.AltCtrl.Builder altCtrlBuilder = AltCtrlBean.AltCtrl.newBuilder();
    private final AvoidBackBean.AvoidBack.Builder avoidBackBuilder = AvoidBackBean.AvoidBack.newBuilder();
    private final TerrainRadarBean.TerrainRadar.Builder terrainRadarBuilder = TerrainRadarBean.TerrainRadar.newBuilder();
    private final ImuBean.Imu.Builder imuBuilder = ImuBean.Imu.newBuilder();
    /**
     * remoteLogBuilder itself is never cleared, so a field it holds directly, such as the flight
     * mode from APP_MAIN, carries into later snapshots until a new APP_MAIN overwrites it.
     */
    private final RemoteLogDataBlockBean.RemoteLogDataBlock.Builder remoteLogBuilder = RemoteLogDataBlockBean.RemoteLogDataBlock.newBuilder();
    /**
     * Gathers protection events between snapshots and is emptied after each REMOTE_LOG snapshot.
     */
    private final ProtectionEventBean.ProtectionEvents.Builder protectionBuilder = ProtectionEventBean.ProtectionEvents.newBuilder();

    /**
     * Builders for the per-sensor records sent from DEBUG_DATA and DATA64. The imu2, barometer2
     * and gps2 builders are never cleared, but each DEBUG_DATA message overwrites every field this
     * class sets on them.
     */
    private final SensorBean.IMU2.Builder imu2Builder = SensorBean.IMU2.newBuilder();
    private final SensorBean.Barometer2.Builder barometer2Builder = SensorBean.Barometer2.newBuilder();
    private final SensorBean.GPS2.Builder gps2Builder = SensorBean.GPS2.newBuilder();
    private final SensorBean.RTK2.Builder rtk2Builder = SensorBean.RTK2.newBuilder();

    /**
     * Text of the last STATUSTEXT message. A text is recorded as an event only when it differs
     * from the one before, so a burst of identical texts gives one event.
     */
    private String lastStatusText = "";

    /**
     * Stamps the event with the local wall-clock time in milliseconds, not a time taken from any
     * message, and appends it. Events keep their call order until the next snapshot takes them.
     */
    private void addProtectionEvent(String text){
        ProtectionEventBean.ProtectionEvent.Builder builder = ProtectionEventBean.ProtectionEvent.newBuilder();
        long timeMillis = System.currentTimeMillis();
        builder.setUnix(timeMillis);
        builder.setEvent(text);
        protectionBuilder.addPe(builder);
    }

    /**
     * Values cached from one message type so that a later message of another type can use them.
     * The IMU, GPS and barometer states and relativeAlt come from APP_MAIN, baroAlt from
     * REMOTE_LOG, avoidBackConnected from the backward radar status, and batteryStatus from
     * SMART_BATTERY. Each holds 0 until its source message arrives.
     */
    private byte imuState;
    private byte gpsState;
    private byte baroState;
    private float relativeAlt;
    private float baroAlt;
    private byte avoidBackConnected;
    private byte batteryStatus;
    /**
     * Dispatches on msgid. An id with no case leaves every field as it was, and because it is not
     * REMOTE_LOG, no snapshot follows. apiData is read only for the avoid-enable flag in APP_MAIN.
     * logEntriesQueue receives every record produced.
     */
    public void parseRealLog(MAVLinkMessage msg, APiData apiData, LinkedBlockingQueue<LogEntry> logEntriesQueue){

        switch (msg.msgid){
            case msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT: {
                msg_heartbeat heartbeat = (msg_heartbeat) msg;
                // Bit 7 (0x80) of base_mode is the MAVLink safety-armed flag. The masked value is
                // either 0 or 128, so comparing with 128 tests that single bit: base_mode 0x81 is
                // armed and 0x01 is not.
                boolean isArmed = (heartbeat.base_mode & 0x80) == 128;
                byte systemStatus = heartbeat.system_status;
                // Only the two changes between 3 and 4 raise events; any other change, or none,
                // records nothing. lastSystemStatus is 0 before the first heartbeat, so that
                // heartbeat can raise neither take-off nor land.
                if (lastSystemStatus == 3){
                    if (systemStatus == 4){
                        this.addProtectionEvent("take-off");
                    }
                }else if (lastSystemStatus == 4){
                    if (systemStatus == 3){
                        this.addProtectionEvent("land");
                    }
                }

                // On the edge into armed, the current battery, RC, IMU, compass, barometer,
                // voltage and GPS conditions are written out as events from cached values, so each
                // armed event is followed by the state at that moment. The edge into disarmed
                // records only disarmed.
                if (armed != isArmed){
                    if (isArmed){
                        this.addProtectionEvent("armed");
                        // batteryStatus comes from the last SMART_BATTERY message, and codes
                        // outside 0 to 5 add no battery event. Before any SMART_BATTERY it is 0,
                        // so arming records smart normal.
                        if (batteryStatus == 0){
                            this.addProtectionEvent("smart normal");
                        }else if (batteryStatus == 1){
                            this.addProtectionEvent("smart over temperature");
                        }else if (batteryStatus == 2){
                            this.addProtectionEvent("smart unbalanced");
                        }else if (batteryStatus == 3){
                            this.addProtectionEvent("smart cell abnormality");
                        }else if (batteryStatus == 4){
                            this.addProtectionEvent("smart over current");
                        }else if (batteryStatus == 5){
                            this.addProtectionEvent("smart SOH low");
                        }

                        // These checks read the codes cached by the previous APP_MAIN, not a fresh
                        // message. A code with no matching text adds nothing. The texts match the
                        // ones APP_MAIN records on a change.
                        if (lastRcState == 1){
                            this.addProtectionEvent("rc normal");
                        }
                        if (lastRcState == 2){
                            this.addProtectionEvent("rc not calibrate");
                        }
                        if (lastRcState == 3){
                            this.addProtectionEvent("failsafe");
                        }

                        if (lastImuState == 0){
                            this.addProtectionEvent("imu not health");
                        }
                        if (lastImuState == 1){
                            this.addProtectionEvent("imu normal");
                        }
                        if (lastImuState == 2){
                            this.addProtectionEvent("imu not calibrate");
                        }
                        if (lastImuState == 3){
                            this.addProtectionEvent("imu over vibration");
                        }

                        if (lastCompassState == 0){
                            this.addProtectionEvent("compass not connected");
                        }
                        if (lastCompassState == 1){
                            this.addProtectionEvent("compass normal");
                        }
                        if (lastCompassState == 2){
                            this.addProtectionEvent("compass not calibrate");
                        }
                        if (lastCompassState == 3){
                            this.addProtectionEvent("compass field error");
                        }

                        if (lastBaroState == 0){
                            this.addProtectionEvent("baro not health");
                        }
                        if (lastBaroState == 1){
                            this.addProtectionEvent("baro normal");
                        }

                        if (lastVoltageState == 0){
                            this.addProtectionEvent("voltage not set");
                        }
                        if (lastVoltageState == 1){
                            this.addProtectionEvent("voltage normal");
                        }
                        if (lastVoltageState == 2){
                            this.addProtectionEvent("voltage warning");
                        }
                        if (lastVoltageState == 3){
                            this.addProtectionEvent("voltage failsafe");
                        }

                        if (lastGpsState == 0){
                            this.addProtectionEvent("gps not connected");
                        }
                        if (lastGpsState == 1){
                            this.addProtectionEvent("gps no fix");
                        }
                        if (lastGpsState == 2){
                            this.addProtectionEvent("gps bad");
                        }
                        if (lastGpsState == 3){
                            this.addProtectionEvent("gps normal");
                        }
                        if (lastGpsState == 4){
                            this.addProtectionEvent("gps good");
                        }
                        if (lastGpsState == 5){
                            this.addProtectionEvent("gps rtk");
                        }
                        if (lastGpsState == 6){
                            this.addProtectionEvent("Rtk Only");
                        }
                        if (lastGpsState == 7){
                            this.addProtectionEvent("Rtk Single Heading");
                        }
                        if (lastGpsState == 8){
                            this.addProtectionEvent("Rtk Single Only");
                        }
                        if (lastGpsState == 9){
                            this.addProtectionEvent("Rtk Not Connected");
                        }

                    }else {
                        this.addProtectionEvent("disarmed");
                    }
                }

                // Updated only after every comparison, so the next heartbeat is compared against
                // this one. Updating first would make both checks see equal values, and no event
                // would ever be raised.
                this.lastSystemStatus = systemStatus;
                this.armed = isArmed;
            }
            break;

            // terrain_enable goes straight into the terrain radar sub-builder and reaches the next
            // snapshot, since nothing clears it before then.
            case msg_task_status_t.MAVLINK_MSG_ID_TASK_STATUS: {
                msg_task_status_t task = (msg_task_status_t) msg;
                byte terrain_enable = task.terrain_enable;
                terrainRadarBuilder.setTerrainEnable(terrain_enable);
            }
            break;

            // Channels 1 to 12 are copied as raw values with no scaling. If several RC messages
            // arrive before a REMOTE_LOG, the last one wins.
            case msg_rc_channels.MAVLINK_MSG_ID_RC_CHANNELS: {
                msg_rc_channels rc = (msg_rc_channels) msg;
                short ch1 = rc.chan1_raw;
                short ch2 = rc.chan2_raw;
                short ch3 = rc.chan3_raw;
                short ch4 = rc.chan4_raw;
                short ch5 = rc.chan5_raw;
                short ch6 = rc.chan6_raw;
                short ch7 = rc.chan7_raw;
                short ch8 = rc.chan8_raw;
                short ch9 = rc.chan9_raw;
                short ch10= rc.chan10_raw;
                short ch11= rc.chan11_raw;
                short ch12= rc.chan12_raw;
                rcBuilder.setCh1(ch1);
                rcBuilder.setCh2(ch2);
                rcBuilder.setCh3(ch3);
                rcBuilder.setCh4(ch4);
                rcBuilder.setCh5(ch5);
                rcBuilder.setCh6(ch6);
                rcBuilder.setCh7(ch7);
                rcBuilder.setCh8(ch8);
                rcBuilder.setCh9(ch9);
                rcBuilder.setCh10(ch10);
                rcBuilder.setCh11(ch11);
                rcBuilder.setCh12(ch12);
            }
            break;

            // Eight raw servo outputs are copied unchanged. The latest message before a REMOTE_LOG
            // is the one that reaches the snapshot.
            case msg_servo_output_raw.MAVLINK_MSG_ID_SERVO_OUTPUT_RAW: {
                msg_servo_output_raw raw = (msg_servo_output_raw) msg;
                short servo1 = raw.servo1_raw;
                short servo2 = raw.servo2_raw;
                short servo3 = raw.servo3_raw;
                short servo4 = raw.servo4_raw;
                short servo5 = raw.servo5_raw;
                short servo6 = raw.servo6_raw;
                short servo7 = raw.servo7_raw;
                short servo8 = raw.servo8_raw;
                servoBuilder.setServo1Raw(servo1);
                servoBuilder.setServo2Raw(servo2);
                servoBuilder.setServo3Raw(servo3);
                servoBuilder.setServo4Raw(servo4);
                servoBuilder.setServo5Raw(servo5);
                servoBuilder.setServo6Raw(servo6);
                servoBuilder.setServo7Raw(servo7);
                servoBuilder.setServo8Raw(servo8);
            }
            break;

            // Each health state raises an event only when it changes into a code that has a text.
            // For example, imu going from 1 to 3 records imu over vibration, while a second 3
            // records nothing. A code with no text is still stored as the previous value.
            case msg_app_main.MAVLINK_MSG_ID_APP_MAIN: {
                msg_app_main app = (msg_app_main) msg;
                byte rc_state = app.rc_state;
                // imuState, gpsState and baroState are kept in fields because DEBUG_DATA later
                // copies them into the per-sensor records. The GPS sub-builder's fix type is
                // filled from this gps state code.
                imuState = app.imu_state;
                gpsState = app.gps_state;
                gpsBuilder.setFixType(gpsState);
                byte compass_state = app.compass_state;
                baroState = app.baro_state;
                byte voltage_state = app.voltage_state;
                // Kept for DEBUG_DATA, which writes it in hundredths into the GPS2 record.
                relativeAlt = app.relative_alt;

                if (rc_state == 1
                        && lastRcState != 1){
                    this.addProtectionEvent("rc normal");
                }
                if (rc_state == 2
                        && lastRcState != 2){
                    this.addProtectionEvent("rc not calibrate");
                }
                if (rc_state == 3
                        && lastRcState != 3){
                    this.addProtectionEvent("failsafe");
                }

                if (imuState == 0
                        && lastImuState != 0){
                    this.addProtectionEvent("imu not health");
                }
                if (imuState == 1
                        && lastImuState != 1){
                    this.addProtectionEvent("imu normal");
                }
                if (imuState == 2
                        && lastImuState != 2){
                    this.addProtectionEvent("imu not calibrate");
                }
                if (imuState == 3
                        && lastImuState != 3){
                    this.addProtectionEvent("imu over vibration");
                }

                if (compass_state == 0
                        && lastCompassState != 0){
                    this.addProtectionEvent("compass not connected");
                }
                if (compass_state == 1
                        && lastCompassState != 1){
                    this.addProtectionEvent("compass normal");
                }
                if (compass_state == 2
                        && lastCompassState != 2){
                    this.addProtectionEvent("compass not calibrate");
                }
                if (compass_state == 3
                        && lastCompassState != 3){
                    this.addProtectionEvent("compass field error");
                }

                if (baroState == 0
                        && lastBaroState != 0){
                    this.addProtectionEvent("baro not health");
                }
                if (baroState == 1
                        && lastBaroState != 1){
                    this.addProtectionEvent("baro normal");
                }

                if (voltage_state == 0
                        && lastVoltageState != 0){
                    this.addProtectionEvent("voltage not set");
                }
                if (voltage_state == 1
                        && lastVoltageState != 1){
                    this.addProtectionEvent("voltage normal");
                }
                if (voltage_state == 2
                        && lastVoltageState != 2){
                    this.addProtectionEvent("voltage warning");
                }
                if (voltage_state == 3
                        && lastVoltageState != 3){
                    this.addProtectionEvent("voltage failsafe");
                }

                if (gpsState == 0
                        && lastGpsState != 0){
                    this.addProtectionEvent("gps not connected");
                }
                if (gpsState == 1
                        && lastGpsState != 1){
                    this.addProtectionEvent("gps no fix");
                }
                if (gpsState == 2
                        && lastGpsState != 2){
                    this.addProtectionEvent("gps bad");
                }
                if (gpsState == 3
                        && lastGpsState != 3){
                    this.addProtectionEvent("gps normal");
                }
                if (gpsState == 4
                        && lastGpsState != 4){
                    this.addProtectionEvent("gps good");
                }
                if (gpsState == 5
                        && lastGpsState != 5){
                    this.addProtectionEvent("gps rtk");
                }
                if (gpsState == 6
                        && lastGpsState != 6){
                    this.addProtectionEvent("Rtk Only");
                }
                if (gpsState == 7
                        && lastGpsState != 7){
                    this.addProtectionEvent("Rtk Single Heading");
                }
                if (gpsState == 8
                        && lastGpsState != 8){
                    this.addProtectionEvent("Rtk Single Only");
                }
                if (gpsState == 9
                        && lastGpsState != 9){
                    this.addProtectionEvent("Rtk Not Connected");
                }

                // Stored after every check has run, so each check compares this message with the
                // previous APP_MAIN, not with itself.
                lastRcState = rc_state;
                lastImuState = imuState;
                lastGpsState = gpsState;
                lastCompassState = compass_state;
                lastBaroState = baroState;
                lastVoltageState = voltage_state;

                byte terrain_connected = app.terrain_connected;
                float terrain_raw_alt = app.terrain_raw_alt;
                byte avoid_connected = app.avoid_connected;
                int lat = app.latitude;
                int lon = app.longitude;
                // The flight mode goes into remoteLogBuilder itself, which is never cleared, so it
                // stays until the next APP_MAIN.
                byte model = app.flihgt_mode;

                remoteLogBuilder.setModel(model);

                terrainRadarBuilder.setTerrainConnected(terrain_connected);
                // The altitude is stored in tenths as an int, truncated toward zero: 12.34 becomes
                // 123 and -0.05 becomes 0.
                terrainRadarBuilder.setTerrainRawAlt((int) (10 * terrain_raw_alt));

                // Packs two connection flags into one value: bit 7 from this message's
                // avoid_connected and bit 6 from the last backward radar status. Forward 1 and
                // backward 0 gives 0b1000_0000 (128), and both 1 gives 192. Any flag value other
                // than 0 or 1 leaves the result at 0.
                int avoidConnected = 0b0000_0000;
                if (avoid_connected == 1 && this.avoidBackConnected == 1)
                    avoidConnected = 0b1100_0000;
                else if (avoid_connected == 0 && this.avoidBackConnected == 1)
                    avoidConnected = 0b0100_0000;
                else if (avoid_connected == 1 && this.avoidBackConnected == 0)
                    avoidConnected = 0b1000_0000;

                avoidBackBuilder.setAvoidConnected(avoidConnected);

                // The enable flag reflects apiData when this APP_MAIN arrives, not any field of
                // the message.
                if (apiData.isAvoid())
                    avoidBackBuilder.setAvoidEnable(1);
                else
                    avoidBackBuilder.setAvoidEnable(0);


                gpsBuilder.setLat(lat);
                gpsBuilder.setLon(lon);

                // Only changes from 1 to 0 and from 0 to 1 raise events. lastTerrainConnected
                // starts at 0, so a first message reporting 1 records terrain connect.
                if (lastTerrainConnected == 1 && terrain_connected == 0){
                    this.addProtectionEvent("terrain disconnect");
                }
                if (lastTerrainConnected == 0 && terrain_connected == 1){
                    this.addProtectionEvent("terrain connect");
                }

                // Same change rule as terrain, applied to the forward avoid flag only; the
                // backward radar flag raises no events.
                if (this.lastAvoidConnected == 1 && avoid_connected == 0) {
                    this.addProtectionEvent("avoid disconnect");
                }
                if (lastAvoidConnected == 0 && avoid_connected == 1) {
                    this.addProtectionEvent("avoid connect");
                }

                this.lastAvoidConnected = avoid_connected;
                this.lastTerrainConnected = terrain_connected;
            }
            break;

            // Only stored here; it is read at the next arming edge in the heartbeat case.
            case msg_smart_battery.MAVLINK_MSG_ID_SMART_BATTERY: {
                msg_smart_battery battery = (msg_smart_battery) msg;
                batteryStatus = battery.battery_status;
            }
            break;

            // Fills the horizontal position, barometer, altitude control and attitude
            // sub-builders. The snapshot step after the switch then runs for this same message, so
            // these values are part of the snapshot it queues.
            case msg_remote_log_data_block.MAVLINK_MSG_ID_REMOTE_LOG: {
                msg_remote_log_data_block block = (msg_remote_log_data_block) msg;

                int desired_pos_x = block.getDesired_pos_x();
                int desired_pos_y = block.getDesired_pos_y();
                int desired_pos_z = block.getDesired_pos_z();
                short desired_vel_x = block.getDesired_vel_x();
                short desired_vel_y = block.getDesired_vel_y();
                short desired_vel_z = block.getDesired_vel_z();

                float baro_alt1 = block.getBaro_alt1();
                // Cached so the barometer2 record built on the next DEBUG_DATA carries the latest
                // altitude.
                this.baroAlt = baro_alt1;
                short target_roll = block.getTarget_roll();
                short target_pitch = block.getTarget_pitch();
                short target_yaw = block.getTarget_yaw();
                short throttle_out = block.getThrottle_out();

                horizontalPosBuilder.setDesiredPosX(desired_pos_x);
                horizontalPosBuilder.setDesiredPosY(desired_pos_y);
                horizontalPosBuilder.setDesiredVelX(desired_vel_x);
                horizontalPosBuilder.setDesiredVelY(desired_vel_y);

                baroBuilder.setBaroAlt1(baro_alt1);

                altCtrlBuilder.setDesiredPosZ(desired_pos_z);
                altCtrlBuilder.setThrottleOut(throttle_out);
                altCtrlBuilder.setDesiredVelZ(desired_vel_z);

                attitudeBuilder.setTargetRoll(target_roll);
                attitudeBuilder.setTargetPitch(target_pitch);
                attitudeBuilder.setTargetYaw(target_yaw);

            }
            break;

            // Queues three per-sensor records right away and also fills several snapshot
            // sub-builders with the same selected values.
            case msg_debug_data_t.MAVLINK_MSG_ID_DEBUG_DATA: {
                msg_debug_data_t dataT = (msg_debug_data_t) msg;
                float posotion_x = dataT.posotion_x;
                float posotion_y = dataT.posotion_y;
                float posotion_z = dataT.posotion_z;
                short v_x = dataT.velocity_x;
                short v_y = dataT.velocity_y;
                short v_z = dataT.velocity_z;

                short q0 = dataT.roll_dcm;
                short q1 = dataT.pitch_dcm;
                short q2 = dataT.yaw_dcm;
                short ekf_roll = dataT.roll_ekf;
                short ekf_pitch = dataT.pitch_ekf;
                short ekf_yaw = dataT.yaw_ekf;

                byte avoidFwd = dataT.fwd_dist;
                byte avoidBack = dataT.back_dist;

                float baro_pres1 = dataT.baro_pressure1;

                // each 2-bit field of primary selects which sensor instance is reported
                int id_status = dataT.primary;
                // Example: primary 484, binary 0001_1110_0100, gives accelX 0, accelY 1, accelZ 2,
                // gyro 3, gps 1 and compass 0. Each 2-bit field is in 0 to 3.
                byte accelXId = (byte) ((id_status >> 0) & 0b11);
                byte accelYId = (byte) ((id_status >> 2) & 0b11);
                byte accelZId = (byte) ((id_status >> 4) & 0b11);
                byte gyroId = (byte) ((id_status >> 6) & 0b11);
                byte gpsId = (byte) ((id_status >> 8) & 0b11);
                byte compassId = (byte) ((id_status >> 10) & 0b11);
                short accel1_x = 0;
                short accel1_y = 0;
                short accel1_z = 0;
                short gyro1_x =  0;
                short gyro1_y = 0;
                short gyro1_z = 0;
                short gps_sacc = 0;
                byte gps_sats = 0;
                short compass_x = 0;
                short compass_y = 0;
                short compass_z = 0;
                // For the accelerometer axes and the gyro, code 3 falls to the final else and
                // picks the fourth instance, so every code from 0 to 3 gives a value.
                if (accelXId == 0){
                    accel1_x = dataT.accel1_x;
                }else if (accelXId == 1){
                    accel1_x = dataT.accel2_x;
                }else if (accelXId == 2){
                    accel1_x = dataT.accel3_x;
                }else {
                    accel1_x = dataT.accel4_x;
                }
                if (accelYId == 0){
                    accel1_y = dataT.accel1_y;
                }else if (accelYId == 1){
                    accel1_y = dataT.accel2_y;
                }else if (accelYId == 2){
                    accel1_y = dataT.accel3_y;
                }else {
                    accel1_y = dataT.accel4_y;
                }
                if (accelZId == 0){
                    accel1_z = dataT.accel1_z;
                }else if (accelZId == 1){
                    accel1_z = dataT.accel2_z;
                }else if (accelZId == 2){
                    accel1_z = dataT.accel3_z;
                }else {
                    accel1_z = dataT.accel4_z;
                }
                if (gyroId == 0){
                    gyro1_x = dataT.gyro1_x;
                    gyro1_y = dataT.gyro1_y;
                    gyro1_z = dataT.gyro1_z;
                }else if (gyroId == 1){
                    gyro1_x = dataT.gyro2_x;
                    gyro1_y = dataT.gyro2_y;
                    gyro1_z = dataT.gyro2_z;
                }else if (gyroId == 2){
                    gyro1_x = dataT.gyro3_x;
                    gyro1_y = dataT.gyro3_y;
                    gyro1_z = dataT.gyro3_z;
                }else {
                    gyro1_x = dataT.gyro4_x;
                    gyro1_y = dataT.gyro4_y;
                    gyro1_z = dataT.gyro4_z;
                }
                // GPS and compass have only three branches here. A code of 3 leaves the satellite
                // count, accuracy and compass components at their initial 0, and the computed
                // magnitude is then 0 too.
                if (gpsId == 0){
                    gps_sats = dataT.gps1_sats;
                    gps_sacc = dataT.gps1_sacc;
                }else if (gpsId == 1){
                    gps_sats = dataT.gps2_sats;
                    gps_sacc = dataT.gps2_sacc;
                }else if (gpsId == 2){
                    gps_sats = dataT.gps3_sats;
                    gps_sacc = dataT.gps3_sacc;
                }
                if (compassId == 0){
                    compass_x = dataT.compass1_x;
                    compass_y = dataT.compass1_y;
                    compass_z = dataT.compass1_z;
                }else if (compassId == 1){
                    compass_x = dataT.compass2_x;
                    compass_y = dataT.compass2_y;
                    compass_z = dataT.compass2_z;
                }else if (compassId == 2){
                    compass_x = dataT.compass3_x;
                    compass_y = dataT.compass3_y;
                    compass_z = dataT.compass3_z;

                }

                // The squares are summed in int arithmetic and the square root is taken as a
                // double, then truncated to short. For 300, 400 and 0 the result is 500.
                short mods = (short) Math.sqrt(compass_x * compass_x + compass_y * compass_y + compass_z * compass_z);

                // One timestamp is shared by all three per-sensor records built from this message.
                long timeMillis = System.currentTimeMillis();
                imu2Builder.setAccelX(accel1_x);
                imu2Builder.setAccelY(accel1_y);
                imu2Builder.setAccelZ(accel1_z);
                imu2Builder.setUnix(timeMillis);
                imu2Builder.setGyroX(gyro1_x);
                imu2Builder.setGyroY(gyro1_y);
                imu2Builder.setGyroZ(gyro1_z);
                imu2Builder.setImuState(imuState);

                gps2Builder.setGpsSats(gps_sats);
                gps2Builder.setGpsSacc(gps_sacc);
                gps2Builder.setCompassLength(mods);
                // Relative altitude in hundredths from the last APP_MAIN: 12.345 becomes 1234.
                gps2Builder.setAlt((int) (100 * this.relativeAlt));
                gps2Builder.setGpsState(this.gpsState);
                gps2Builder.setUnix(timeMillis);

                barometer2Builder.setBaroPressure(baro_pres1);
                barometer2Builder.setBaroAlt(this.baroAlt);
                barometer2Builder.setBaroState(this.baroState);
                barometer2Builder.setUnix(timeMillis);

                byte[] barometerDate1 = barometer2Builder.build().toByteArray();
                byte[] gpsDate1 = gps2Builder.build().toByteArray();
                byte[] imuDate1 = imu2Builder.build().toByteArray();

                // Every per-sensor record uses 1 as its first argument, and the third tells them
                // apart: 3 for barometer, 4 for GPS, 2 for IMU, and 5 for RTK further down. The
                // snapshot uses 2 and 0.
                LogEntry logEntryBaro1 = new LogEntry(1, barometerDate1, 3);
                LogEntry logEntryGps1 = new LogEntry(1, gpsDate1, 4);
                LogEntry logEntryImu1 = new LogEntry(1, imuDate1, 2);

                // Queued in the order barometer, GPS, IMU.
                logEntriesQueue.add(logEntryBaro1);
                logEntriesQueue.add(logEntryGps1);
                logEntriesQueue.add(logEntryImu1);

                // The distances arrive as bytes; & 0xff reads them unsigned, so a raw byte of -56
                // becomes 200 instead of a negative value.
                avoidBackBuilder.setFwdDist(avoidFwd & 0xff);
                avoidBackBuilder.setBackDist(avoidBack & 0xff);
                attitudeBuilder.setRollEkf(ekf_roll);
                attitudeBuilder.setPitchEkf(ekf_pitch);
                attitudeBuilder.setYawEkf(ekf_yaw);

                // The same selected GPS values also go into the snapshot's GPS sub-builder, beside
                // the fix type and position set by APP_MAIN.
                gpsBuilder.setGps1Sacc(gps_sacc);
                gpsBuilder.setGps1Sats(gps_sats);

                imuBuilder.setAccel1X(accel1_x);
                imuBuilder.setAccel1Y(accel1_y);
                imuBuilder.setAccel1Z(accel1_z);
                imuBuilder.setGyro1X(gyro1_x);
                imuBuilder.setGyro1Y(gyro1_y);
                imuBuilder.setGyro1Z(gyro1_z);

                horizontalPosBuilder.setPosotionX(posotion_x);
                horizontalPosBuilder.setPosotionY(posotion_y);
                horizontalPosBuilder.setVelocityX(v_x);
                horizontalPosBuilder.setVelocityY(v_y);

                // The pressure goes into the snapshot barometer builder, which also receives the
                // altitude from REMOTE_LOG.
                baroBuilder.setBaroPressure1(baro_pres1);

                altCtrlBuilder.setPosotionZ(posotion_z);
                altCtrlBuilder.setVelocityZ(v_z);

                compassBuilder.setCompass1X(compass_x);
                compassBuilder.setCompass1Y(compass_y);
                compassBuilder.setCompass1Z(compass_z);
                compassBuilder.setMods(mods);

                // The DCM angles sit next to the EKF angles set above and the target angles from
                // REMOTE_LOG in the same attitude builder.
                attitudeBuilder.setRollDcm(q0);
                attitudeBuilder.setPitchDcm(q1);
                attitudeBuilder.setYawDcm(q2);
            }
            break;

            case msg_avoid_backward_radar_status_t.MAVLINK_MSG_ID_AVOID_BACKWARD_RADAR_STATUS: {
                msg_avoid_backward_radar_status_t raw = (msg_avoid_backward_radar_status_t) msg;
                // Only stored; it reaches the packed connection bits at the next APP_MAIN, so a
                // radar change shows up only after that message.
                this.avoidBackConnected = raw.connected;
            }
            break;

            case msg_statustext.MAVLINK_MSG_ID_STATUSTEXT: {
                msg_statustext statustext = (msg_statustext) msg;
                String text = statustext.getText();

                // The whole status string becomes the event text when it changed; lastStatusText
                // is updated either way.
                if (!lastStatusText.equals(text)) {
                    this.addProtectionEvent(text);
                }

                this.lastStatusText = text;
            }
            break;

            case msg_data64.MAVLINK_MSG_ID_DATA64:{
                msg_data64 msgData64 = (msg_data64) msg;
                // Only DATA64 messages with id 0x28 are handled; any other id is ignored.
                if(msgData64.id == 0x28){
                    byte rtk_sat = msgData64.rtk_sat;
                    short diff_age = msgData64.diff_age;
                    byte fixType = msgData64.getFixType();


                    // Cleared first so that no field from an earlier RTK record carries over. Each
                    // record is built and queued at once instead of waiting for a snapshot.
                    rtk2Builder.clear();
                    rtk2Builder.setRtkSat(rtk_sat);
                    rtk2Builder.setRtkState(fixType);
                    rtk2Builder.setDiffAge(diff_age);
                    rtk2Builder.setUnix(System.currentTimeMillis());
                    byte[] rtkDate = rtk2Builder.build().toByteArray();
                    LogEntry logEntrySensor = new LogEntry(1, rtkDate, 5);
                    logEntriesQueue.add(logEntrySensor);
                }
            }
            break;

        }

        // The snapshot runs after the switch, so the REMOTE_LOG case has already put this
        // message's values in place. Each sub-builder holds whatever arrived since the last
        // snapshot; a message type that sent nothing in between leaves its sub-builder at cleared
        // defaults.
        if (msg.msgid == msg_remote_log_data_block.MAVLINK_MSG_ID_REMOTE_LOG){
            remoteLogBuilder.setRchs(rcBuilder);
            remoteLogBuilder.setAttangle(attitudeBuilder);
            remoteLogBuilder.setSOR(servoBuilder);
            remoteLogBuilder.setCompa(compassBuilder);
            remoteLogBuilder.setGps(gpsBuilder);
            remoteLogBuilder.setBaro(baroBuilder);
            remoteLogBuilder.setHoripos(horizontalPosBuilder);
            remoteLogBuilder.setAltc(altCtrlBuilder);
            remoteLogBuilder.setAvoidbk(avoidBackBuilder);
            remoteLogBuilder.setTrad(terrainRadarBuilder);
            remoteLogBuilder.setImu(imuBuilder);
            remoteLogBuilder.setProte(protectionBuilder);

            // The snapshot time is the local wall clock at this moment, not a time from the
            // message.
            long timeMillis = System.currentTimeMillis();
            remoteLogBuilder.setUnix(timeMillis);

            // Clearing here starts the next interval with empty sub-builders and no events;
            // clearPe and clear both leave protectionBuilder without events.
            protectionBuilder.clearPe();
            rcBuilder.clear();
            attitudeBuilder.clear();
            servoBuilder.clear();
            compassBuilder.clear();
            gpsBuilder.clear();
            baroBuilder.clear();
            horizontalPosBuilder.clear();
            altCtrlBuilder.clear();
            avoidBackBuilder.clear();
            terrainRadarBuilder.clear();
            imuBuilder.clear();
            protectionBuilder.clear();

            // The snapshot is serialized and queued as one entry with first argument 2 and third
            // 0, after any per-sensor entries queued earlier.
            byte[] remoteLogDate = remoteLogBuilder.build().toByteArray();
            LogEntry logEntryRemote = new LogEntry(2, remoteLogDate, 0);
            logEntriesQueue.add(logEntryRemote);
        }

    }

}
