/*
 * Decodes MAVLink telemetry for one autopilot model into the status objects inherited from
 * ArduPilot, such as droneStatus, taskStatus, radar, smartStatus, debugData, seedState, pump and
 * aPiData, and then raises drone events so listeners can read them. Every message first goes to
 * the ArduPilot handler, and then a switch on the message id converts and copies this model's
 * fields. The fcType and fcVersion fields are learned from TASK_STATUS messages and later decide
 * how SMART_BATTERY and APP_MAIN payloads are read, so their meaning depends on which messages
 * arrived earlier. The firmware type must be set through setFirmwareType before heartbeats or the
 * version-gated branches run.
 */
package org.britevel.services.android.impl.core.drone.autopilot.apm;

import android.content.Context;
import android.os.Handler;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.mavlink_ap_adc;
import com.MAVLink.Messages.ardupilotmega.msg_app_main;
import com.MAVLink.Messages.ardupilotmega.msg_app_main2_t;
import com.MAVLink.Messages.ardupilotmega.msg_avoid_backward_radar_status_t;
import com.MAVLink.Messages.ardupilotmega.msg_data16;
import com.MAVLink.Messages.ardupilotmega.msg_data64;
import com.MAVLink.Messages.ardupilotmega.msg_debug_data_t;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_log_data;
import com.MAVLink.Messages.ardupilotmega.msg_log_entry;
import com.MAVLink.Messages.ardupilotmega.msg_rc_channels;
import com.MAVLink.Messages.ardupilotmega.msg_smart_battery;
import com.MAVLink.Messages.ardupilotmega.msg_smart_battery2;
import com.MAVLink.Messages.ardupilotmega.msg_sys_status;
import com.MAVLink.Messages.ardupilotmega.msg_task_status_t;
import com.raltatix.services.android.lib.util.CommonUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.DataLink;
import org.britevel.services.android.impl.communication.model.Global;
import org.britevel.services.android.impl.core.drone.DroneInterfaces;
import org.britevel.services.android.impl.core.drone.LogMessageListener;
import org.britevel.services.android.impl.core.firmware.FirmwareType;
import org.britevel.services.android.impl.core.model.AutopilotWarningParser;
import org.greenrobot.eventbus.EventBus;

/**
 * ArduPilot subclass that adds per-message decoding and returns its own firmware type and a fixed
 * type code.
 */
public class K3aPlus extends ArduPilot {

    /**
     * Stays null until setFirmwareType is called. The heartbeat case calls getType on it, so a
     * heartbeat that arrives first throws NullPointerException. The SMART_BATTERY and APP_MAIN
     * cases only call equals on it once their fcVersion test passes, because && stops early.
     */
    private FirmwareType firmwareType;

    //固件类型
    private int fcType;

    // 固件版本号
    private int fcVersion;

    /**
     * Passes every argument to ArduPilot unchanged. At this point fcType and fcVersion are 0 and
     * firmwareType is null.
     */
    public K3aPlus(String droneType, Context context, DataLink.DataLinkProvider<MAVLinkMessage> mavClient, Handler handler, AutopilotWarningParser warningParser, LogMessageListener logListener) {
        super(droneType, context, mavClient, handler, warningParser, logListener);
    }

    @Override
    public FirmwareType getFirmwareType() {
        // Returns exactly what setFirmwareType stored, with no fallback value.
        return firmwareType;
    }

    /**
     * Entry point for each decoded MAVLink message. Each case casts msg to the class that owns its
     * id, writes the converted fields into shared state, and in most cases notifies one or more
     * DroneEventsType values after all writes are done.
     */
    @Override
    public void onMavLinkMessageReceived(MAVLinkMessage msg) {
        // The base ArduPilot handling runs first for every message. Ids with no case below get
        // only that handling.
        super.onMavLinkMessageReceived(msg);
        switch (msg.msgid) {
            case msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT: {
                // 心跳：上报当前固件类型
                FirmwareType type = getFirmwareType();
                // Every heartbeat copies the firmware type string into both the drone status and
                // the API data.
                droneStatus.setFirmwareVersion(type.getType());
                aPiData.setFirmType(type.getType());
                break;
            }
            // APP_MAIN2 carries relay points, radar direction bytes, pump settings and
            // manual-point data. This case raises no drone event of its own.
            case msg_app_main2_t.MAVLINK_MSG_ID_APP_MAIN2: {
                msg_app_main2_t appMain2 = (msg_app_main2_t) msg;
                int auto_relay_lat = appMain2.auto_relay_lat;
                int auto_relay_lon = appMain2.auto_relay_lon;
                byte auto_relay_flag = appMain2.auto_relay_flag;
                byte rtl_relay_flag = appMain2.rtl_relay_flag;
                int rtl_relay_lat = appMain2.rtl_relay_lat;
                int rtl_relay_lon = appMain2.rtl_relay_lon;
                byte dir_1 = appMain2.dir_1;
                byte dir_2 = appMain2.dir_2;
                byte dir_3 = appMain2.dir_3;
                byte dir_4 = appMain2.dir_4;
                byte mult_avoid_on = appMain2.mult_avoid_on;

                float mission_break_loc_alt = appMain2.mission_break_loc_alt;
                float home_alt = appMain2.home_alt;
                byte fpv_dir = appMain2.fpv_dir;


                byte pump_type = appMain2.pump_type;
                byte disc_speed = appMain2.disc_speed;
                taskStatus.setPumpType(pump_type);
                taskStatus.setDiscSpeed(disc_speed);

                taskStatus.setMission_break_loc_alt(mission_break_loc_alt);
                // home_alt is a float, so this is a fractional division. For example, 1250 becomes
                // 12.5. mission_break_loc_alt above is stored without any scaling.
                taskStatus.setHome_alt(home_alt / 100);
                // Angles arrive scaled by 100. For example, ad_angle 4500 is stored as 45.0.
                float ad_angle = appMain2.ad_angle / 100f;
                float bc_angle = appMain2.bc_angle / 100f;
                taskStatus.setA_angle(ad_angle);
                taskStatus.setB_angle(bc_angle);

                byte manual_flag = appMain2.manual_flag;
                int manual_lat = appMain2.manual_lat;
                int manual_lon = appMain2.manual_lon;
                byte is_manger = appMain2.is_manager;
                taskStatus.setManual_flag(manual_flag);
                taskStatus.setManual_lat(manual_lat);
                taskStatus.setManual_lon(manual_lon);
                taskStatus.setIs_manger(is_manger);

                // Each direction byte is widened to an unsigned value from 0 to 255. A raw -56 is
                // masked with 0x00ff to give 200, and non-negative bytes pass through unchanged.
                if (dir_1 < 0) {
                    radar.setDir_1(dir_1 & 0x00ff);
                } else {
                    radar.setDir_1(dir_1);
                }

                if (dir_2 < 0) {
                    radar.setDir_2(dir_2 & 0x00ff);
                } else {
                    radar.setDir_2(dir_2);
                }

                if (dir_3 < 0) {
                    radar.setDir_3(dir_3 & 0x00ff);
                } else {
                    radar.setDir_3(dir_3);
                }

                if (dir_4 < 0) {
                    radar.setDir_4(dir_4 & 0x00ff);
                } else {
                    radar.setDir_4(dir_4);
                }

                radar.setMult_avoid_on(mult_avoid_on);
                droneStatus.setAuto_relay_flag(auto_relay_flag);
                droneStatus.setAuto_relay_lat(auto_relay_lat);
                droneStatus.setAuto_relay_lon(auto_relay_lon);
                droneStatus.setRtl_relay_flag(rtl_relay_flag);
                droneStatus.setRtl_relay_lat(rtl_relay_lat);
                droneStatus.setRtl_relay_lon(rtl_relay_lon);

                droneStatus.setFpv_dir(fpv_dir);

                break;
            }
            // The backward radar distance and connected flag are stored without conversion, and
            // then RADAR is notified.
            case msg_avoid_backward_radar_status_t.MAVLINK_MSG_ID_AVOID_BACKWARD_RADAR_STATUS: {
                msg_avoid_backward_radar_status_t radarBackMesg = (msg_avoid_backward_radar_status_t) msg;
                float dis = radarBackMesg.distance;
                byte connect = radarBackMesg.connected;
                radar.setBackWardDistance(dis);
                radar.setBackWarConnected(connect);
                notifyDroneEvent(DroneInterfaces.DroneEventsType.RADAR);
                break;
            }
            // Log entries are posted on the default EventBus for any subscriber. This class keeps
            // no copy.
            case msg_log_entry.MAVLINK_MSG_ID_LOG_ENTRY: {
                msg_log_entry entry = (msg_log_entry) msg;
                EventBus.getDefault().post(entry);
                break;
            }
            // Log data chunks are forwarded on the default EventBus the same way as log entries.
            case msg_log_data.MAVLINK_MSG_ID_LOG_DATA: {
                msg_log_data data = (msg_log_data) msg;
                EventBus.getDefault().post(data);
                break;
            }
            // How cells are stored depends on fcVersion, which stays 0 until a TASK_STATUS
            // arrives. With version 210517 or higher, and firmware other than KPLUS or K3APRO, a
            // msg_smart_battery2 object is routed by its batt_id. Otherwise the cell array always
            // replaces cell_14.
            case msg_smart_battery.MAVLINK_MSG_ID_SMART_BATTERY: {
                // 较新的固件按电池编号分别上报电芯电压
                if (fcVersion >= 210517 && !firmwareType.equals(FirmwareType.KPLUS) && !firmwareType.equals(FirmwareType.K3APRO)) {
                    if (msg instanceof msg_smart_battery2) {
                        msg_smart_battery2 smartBattery2 = (msg_smart_battery2) msg;
                        short[] voltage_cell = smartBattery2.voltage_cell;
                        byte batt_id = smartBattery2.batt_id;
                        // batt_id 0 fills cell_14 and batt_id 1 fills cell_142. Any other id is
                        // dropped, and the break that follows stops the plain battery handling
                        // from also overwriting cell_14.
                        if (batt_id == 0) {
                            smartStatus.setCell_14(voltage_cell);
                        } else if (batt_id == 1) {
                            smartStatus.setCell_142(voltage_cell);
                        }
                        break;
                    }
                    if (msg instanceof msg_smart_battery) {
                        short[] voltage_cell = ((msg_smart_battery) msg).voltage_cell;
                        smartStatus.setCell_14(voltage_cell);
                    }
                    break;
                }
                // This is the path for older or excluded firmware. Every cell array lands in
                // cell_14, so a second battery's readings overwrite the first one's.
                if (msg instanceof msg_smart_battery) {
                    short[] voltage_cell = ((msg_smart_battery) msg).voltage_cell;
                    smartStatus.setCell_14(voltage_cell);
                }
                break;
            }
            // Debug telemetry is copied into debugData field by field, with no scaling or sign
            // conversion, and DEBUG_DATA is notified once after all the fields are set.
            case msg_debug_data_t.MAVLINK_MSG_ID_DEBUG_DATA: {
                msg_debug_data_t debug = (msg_debug_data_t) msg;
                float baro_press1 = debug.baro_pressure1;
                float baro_press2 = debug.baro_pressure2;
                float pos_x = debug.posotion_x;
                float pos_y = debug.posotion_y;
                float pos_z = debug.posotion_z;
                int primary = debug.primary;
                int debug_flag = debug.flag;
                short accel1_x = debug.accel1_x;
                short accel1_y = debug.accel1_y;
                short accel1_z = debug.accel1_z;
                short gyro1_x = debug.gyro1_x;
                short gyro1_y = debug.gyro1_y;
                short gyro1_z = debug.gyro1_z;
                short accel2_x = debug.accel2_x;
                short accel2_y = debug.accel2_y;
                short accel2_z = debug.accel2_z;
                short gyro2_x = debug.gyro2_x;
                short gyro2_y = debug.gyro2_y;
                short gyro2_z = debug.gyro2_z;
                short accel3_x = debug.accel3_x;
                short accel3_y = debug.accel3_y;
                short accel3_z = debug.accel3_z;
                short gyro3_x = debug.gyro3_x;
                short gyro3_y = debug.gyro3_y;
                short gyro3_z = debug.gyro3_z;
                short accel4_x = debug.accel4_x;
                short accel4_y = debug.accel4_y;
                short accel4_z = debug.accel4_z;
                short gyro4_x = debug.gyro4_x;
                short gyro4_y = debug.gyro4_y;
                short gyro4_z = debug.gyro4_z;
                short compass1_x = debug.compass1_x;
                short compass1_y = debug.compass1_y;
                short compass1_z = debug.compass1_z;
                short compass2_x = debug.compass2_x;
                short compass2_y = debug.compass2_y;
                short compass2_z = debug.compass2_z;
                short compass3_x = debug.compass3_x;
                short compass3_y = debug.compass3_y;
                short compass3_z = debug.compass3_z;
                short gps1_sacc = debug.gps1_sacc;
                short gps2_sacc = debug.gps2_sacc;
                short gps3_sacc = debug.gps3_sacc;
                short roll_dcm = debug.roll_dcm;
                short pitch_dcm = debug.pitch_dcm;
                short yaw_dcm = debug.yaw_dcm;
                short roll_ekf = debug.roll_ekf;
                short pitch_ekf = debug.pitch_ekf;
                short yaw_ekf = debug.yaw_ekf;
                short yaw2 = debug.yaw2;
                short yaw3 = debug.yaw3;
                short velocity_x = debug.velocity_x;
                short velocity_y = debug.velocity_y;
                short velocity_z = debug.velocity_z;
                short pump_out_pwm = debug.pump_out_pwm;
                byte gps1_sats = debug.gps1_sats;
                byte gps2_sats = debug.gps2_sats;
                byte gps3_sats = debug.gps3_sats;
                byte gps4_sats = debug.gps4_sats;
                byte track_error = debug.track_error;
                byte taget_flowvel = debug.taget_flowvel;
                byte flowvel = debug.flowvel;
                byte fwd_dist = debug.fwd_dist;
                byte back_dist = debug.back_dist;

                debugData.setBaro_pressure1(baro_press1);
                debugData.setBaro_pressure2(baro_press2);
                debugData.setPosotion_x(pos_x);
                debugData.setPosotion_y(pos_y);
                debugData.setPosotion_z(pos_z);
                debugData.setPrimary(primary);
                debugData.setFlag(debug_flag);
                debugData.setAccel1_x(accel1_x);
                debugData.setAccel1_y(accel1_y);
                debugData.setAccel1_z(accel1_z);
                debugData.setGyro1_x(gyro1_x);
                debugData.setGyro1_y(gyro1_y);
                debugData.setGyro1_z(gyro1_z);
                debugData.setAccel2_x(accel2_x);
                debugData.setAccel2_y(accel2_y);
                debugData.setAccel2_z(accel2_z);
                debugData.setGyro2_x(gyro2_x);
                debugData.setGyro2_y(gyro2_y);
                debugData.setGyro2_z(gyro2_z);
                debugData.setAccel3_x(accel3_x);
                debugData.setAccel3_y(accel3_y);
                debugData.setAccel3_z(accel3_z);
                debugData.setGyro3_x(gyro3_x);
                debugData.setGyro3_y(gyro3_y);
                debugData.setGyro3_z(gyro3_z);
                debugData.setAccel4_x(accel4_x);
                debugData.setAccel4_y(accel4_y);
                debugData.setAccel4_z(accel4_z);
                debugData.setGyro4_x(gyro4_x);
                debugData.setGyro4_y(gyro4_y);
                debugData.setGyro4_z(gyro4_z);
                debugData.setCompass1_x(compass1_x);
                debugData.setCompass1_y(compass1_y);
                debugData.setCompass1_z(compass1_z);
                debugData.setCompass2_x(compass2_x);
                debugData.setCompass2_y(compass2_y);
                debugData.setCompass2_z(compass2_z);
                debugData.setCompass3_x(compass3_x);
                debugData.setCompass3_y(compass3_y);
                debugData.setCompass3_z(compass3_z);
                debugData.setGps1_sacc(gps1_sacc);
                debugData.setGps1_sats(gps1_sats);
                debugData.setGps2_sacc(gps2_sacc);
                debugData.setGps2_sats(gps2_sats);
                debugData.setGps3_sacc(gps3_sacc);
                debugData.setGps3_sats(gps3_sats);
                debugData.setGps4_sats(gps4_sats);
                debugData.setRoll_dcm(roll_dcm);
                debugData.setPitch_dcm(pitch_dcm);
                debugData.setYaw_dcm(yaw_dcm);
                debugData.setRoll_ekf(roll_ekf);
                debugData.setPitch_ekf(pitch_ekf);
                debugData.setYaw_ekf(yaw_ekf);
                debugData.setYaw2(yaw2);
                debugData.setYaw3(yaw3);
                debugData.setVelocity_x(velocity_x);
                debugData.setVelocity_y(velocity_y);
                debugData.setVelocity_z(velocity_z);
                debugData.setPump_out_pwm(pump_out_pwm);
                debugData.setTrack_error(track_error);
                debugData.setTaget_flowvel(taget_flowvel);
                debugData.setFlowvel(flowvel);
                debugData.setFwd_dist(fwd_dist);
                debugData.setBack_dist(back_dist);

                // The notification comes after every setter, so a listener never sees a
                // half-filled debug record.
                notifyDroneEvent(DroneInterfaces.DroneEventsType.DEBUG_DATA);
                break;
            }

            // TASK_STATUS updates the AB-point, mission-break and spraying fields. It also
            // refreshes fcType and fcVersion, which the SMART_BATTERY and APP_MAIN cases read on
            // later messages.
            case msg_task_status_t.MAVLINK_MSG_ID_TASK_STATUS: {
                msg_task_status_t task_status = (msg_task_status_t) msg;
                // AB点A点标志
                byte abpoint_a_flag = task_status.abpoint_a_flag;
                // AB点B点标志
                byte abpoint_b_flag = task_status.abpoint_b_flag;
                // 起始点A点纬度
                int abpoint_a_lat = task_status.abpoint_a_lat;
                // 起始点A点经度
                int abpoint_a_lon = task_status.abpoint_a_lon;
                // 起始点B点纬度
                int abpoint_b_lat = task_status.abpoint_b_lat;
                // 起始点B点经度
                int abpoint_b_lon = task_status.abpoint_b_lon;
                // 作业ID号
                long mission_id = task_status.mission_id;
                float spraying_unit = task_status.spraying_unit;
                float terrain_alt = task_status.terrain_alt;
                // 作业中断的纬度
                int mission_break_lat = task_status.mission_break_lat;
                // 作业中断的经度
                int mission_break_lon = task_status.mission_break_lon;
                // 航线中断的纬度
                int abpoint_break_lat = task_status.abpoint_break_lat;
                // 航线中断的经度
                int abpoint_break_lon = task_status.abpoint_break_lon;
                // 作业速度
                float task_speed = task_status.task_speed;
                // 航点序号
                short mission_nav_index = task_status.mission_nav_index;
                // 喷洒模式
                byte spraying_mode = task_status.spraying_mode;
                // 喷洒流量pwm值
                byte spraying_pwm = task_status.spraying_pwm;
                // spraylink最小pwm
                byte spraylink_min_pwm = task_status.spraylink_min_pwm;
                // spraylink最大pwm
                byte spraylink_max_pwm = task_status.spraylink_max_pwm;
                // 地形跟随开启标志
                byte terrain_enable = task_status.terrain_enable;
                // 任务中断标志
                byte mission_break_flag = task_status.mission_break_flag;
                // 航线中断标志
                byte abpoint_break_flag = task_status.abpoint_break_flag;
                // 当前作业状态信息
                byte TaskStatus = task_status.task_status;
                byte u_enable = task_status.u_enable;
                // 固件类型
                fcType = task_status.fc_type;

                // 固件版本
                fcVersion = task_status.fc_version;
                // A zero version is not pushed to the APiData singleton, so the last nonzero
                // version stays there.
                if(fcVersion != 0){
                    APiData.getInstance().setFc_version(fcVersion);
                }
                // 作业路径方向
                byte abpoint_direction = task_status.abpoint_direction;
                // 设置间距
                short line_distance = task_status.line_distance;

                taskStatus.setAb_direction(abpoint_direction);

                taskStatus.setAbpoint_a_flag(abpoint_a_flag);
                taskStatus.setAbpoint_b_flag(abpoint_b_flag);
                taskStatus.setAbpoint_a_lat(abpoint_a_lat);
                taskStatus.setAbpoint_a_lon(abpoint_a_lon);
                taskStatus.setAbpoint_b_lat(abpoint_b_lat);
                taskStatus.setAbpoint_b_lon(abpoint_b_lon);

                // Unlike the APiData singleton, droneStatus receives fcType and fcVersion even
                // when they are 0.
                droneStatus.setFc_type(fcType);
                droneStatus.setFc_version(fcVersion);

                taskStatus.setSpraylink_min_pwm(spraylink_min_pwm);
                taskStatus.setSpraylink_max_pwm(spraylink_max_pwm);
                // 修改间距
                double lineD = (double) line_distance;
                // line_distance arrives in hundredths. For example, 453 gives 4.53 for
                // setLine_space_m, which HALF_UP rounding to one decimal turns into 4.5, stored as
                // the byte 45.
                double line_s = lineD / 100;
                taskStatus.setLine_space_m(line_s);
                BigDecimal b = new BigDecimal(line_s);
                double f1 = b.setScale(1, RoundingMode.HALF_UP).doubleValue();
                // The (byte) cast keeps only the low 8 bits. A rounded spacing of 13.0 gives 130,
                // which is stored as -126, so only spacings up to 12.7 keep their value.
                taskStatus.setLine_space((byte) (f1 * 10));

                // The API data receives the same rounded tenths value as taskStatus.
                aPiData.setLine_space((byte) (f1 * 10));

                // The remaining task fields are copied unscaled, and spraying_unit also goes to
                // the API data.
                taskStatus.setMission_id(mission_id);
                taskStatus.setSpraying_unit(spraying_unit);
                aPiData.setSpraying_unit(spraying_unit);
                taskStatus.setTerrain_alt(terrain_alt);
                taskStatus.setMission_break_lat(mission_break_lat);
                taskStatus.setMission_break_lon(mission_break_lon);
                taskStatus.setAbpoint_break_lat(abpoint_break_lat);
                taskStatus.setAbpoint_break_lon(abpoint_break_lon);
                taskStatus.setTask_speed(task_speed);
                taskStatus.setMission_nav_index(mission_nav_index);
                taskStatus.setSpraying_mode(spraying_mode);
                taskStatus.setSpraying_pwm(spraying_pwm);
                taskStatus.setTerrain_enable(terrain_enable);
                taskStatus.setMission_break_flag(mission_break_flag);
                taskStatus.setAbpoint_break_flag(abpoint_break_flag);
                taskStatus.setTask_status(TaskStatus);
                taskStatus.setU_enable(u_enable);
                // TASK_STATUS is notified only after fcType, fcVersion and every task field have
                // been written.
                notifyDroneEvent(DroneInterfaces.DroneEventsType.TASK_STATUS);
                break;
            }
            // SYS_STATUS turns the three sensor bitmasks into an identifier string and also stores
            // them as raw ints.
            case msg_sys_status.MAVLINK_MSG_ID_SYS_STATUS: {
                msg_sys_status sysStatuMsg = (msg_sys_status) msg;
                int onboard_control_sensors_present = sysStatuMsg.onboard_control_sensors_present;
                int onboard_control_sensors_enabled = sysStatuMsg.onboard_control_sensors_enabled;
                int onboard_control_sensors_health = sysStatuMsg.onboard_control_sensors_health;

                // %08X pads each int to eight uppercase hex digits. Negative ints print as their
                // two's complement bits, so -1 becomes FFFFFFFF.
                String present_16 = String.format("%08X", onboard_control_sensors_present);
                String enabled_16 = String.format("%08X", onboard_control_sensors_enabled);
                String health_16 = String.format("%08X", onboard_control_sensors_health);
                // Joining the three padded parts always gives a 24-character string. The same
                // string is stored as the firmware field here and as fcId on the API data.
                droneStatus.setFiremware(present_16 + enabled_16 + health_16);

                short current_battery = sysStatuMsg.current_battery;
                droneStatus.setCurrent_battery(current_battery);
                // The raw masks are also kept unformatted in sn_1, sn_2 and sn_3.
                droneStatus.setSn_1(onboard_control_sensors_present);
                droneStatus.setSn_2(onboard_control_sensors_enabled);
                droneStatus.setSn_3(onboard_control_sensors_health);
                aPiData.setFcId(present_16 + enabled_16 + health_16);

                break;
            }
            // RC channel values are applied through rc, and RC_IN is notified once the values are
            // stored.
            case msg_rc_channels.MAVLINK_MSG_ID_RC_CHANNELS: {
                msg_rc_channels rc_channels = (msg_rc_channels) msg;
                rc.setRcValuesKPlus(rc_channels);
                //将接收到的rc数据通知广播出去
                notifyDroneEvent(DroneInterfaces.DroneEventsType.RC_IN);

                break;
            }
            // APP_MAIN carries the main flight snapshot: battery, altitude, speed, position,
            // spraying, sensor states, radar and heading. At the end it raises DRONE_STATUS, RADAR
            // and GPS_COUNT.
            case msg_app_main.MAVLINK_MSG_ID_APP_MAIN: {
                msg_app_main appMain = (msg_app_main) msg;
                int reserve1 = appMain.reserve1;
                droneStatus.setReverse1(reserve1);

                // 电池电压
                short battery_voltage = appMain.battery_voltage;
                // 运行高度
                float relative_alt = appMain.relative_alt / 100f;

                // 药箱液量
                float sprayer_vel = appMain.sprayer_vel;
                float sprayer_vol = appMain.sprayer_vol;
                // 速度 xy
                double velocity_xy = appMain.velocity_xy;
                // Both speeds arrive scaled by 100. For example, 350 becomes 3.5 before it is
                // passed on.
                double velocity_xy_km = velocity_xy / 100;

                // 速度 z
                double velocity_z = appMain.velocity_z;
                double velocity_z_km = velocity_z / 100;

                // 作业面积
                short sprayer_area = appMain.sprayer_area;

                // 纬度
                int latitude = appMain.latitude;
                // 经度
                int longitude = appMain.longitude;
                droneStatus.setLatitude(latitude);
                droneStatus.setLongitude(longitude);

                // 喷洒状态
                byte spraying_flag = appMain.spraying_flag;
                droneStatus.setSpraying_flag(spraying_flag);

                // 预留变量
                byte reserve2_1 = appMain.reserve2_1;
                // 预留变量
                byte reserve2_2 = appMain.reserve2_2;
                droneStatus.setReverse2_1(reserve2_1);
                droneStatus.setReverse2_2(reserve2_2);
                // relative_alt was already divided by 100 above. The third argument is always
                // passed as 0 here.
                setAltitudeGroundAndAirSpeeds(relative_alt, velocity_xy_km, 0, velocity_z_km);
                setGpsPositionKPlus(appMain);
                pump.setSprayer_vel(sprayer_vel);
                pump.setSprayer_vol(sprayer_vol);

                // The sprayer volume is sent to the API data as the spray dosage.
                aPiData.setSprayDosage(sprayer_vol);

                // The divisor for battery_voltage depends on fcVersion, fcType and firmwareType.
                // Both fcVersion and fcType are 0 until a TASK_STATUS arrives, so the /1000 branch
                // is used until then.
                String eleStr;
                // 新固件电压单位为 0.01V，旧固件为 mV
                if ((fcVersion >= 210619 && !firmwareType.equals(FirmwareType.KPLUS) && !firmwareType.equals(FirmwareType.K3APRO) && !firmwareType.equals(FirmwareType.K3A)) ||
                        (fcType == 2 && fcVersion >= 220309)) {
                    // The & 0xffff mask reads the short as unsigned. A raw -17036 becomes 48500,
                    // which is formatted as 485.0 in this branch and as 48.5 in the /1000 branch.
                    eleStr = String.format(Locale.US, "%.1f", (battery_voltage & 0xffff) / 100.0);
                } else {
                    eleStr = String.format(Locale.US, "%.1f", (battery_voltage & 0xffff) / 1000.0);
                }
                // Formatting with Locale.US keeps '.' as the decimal separator, so parseDouble can
                // read the rounded one-decimal string back.
                droneStatus.setVolt(Double.parseDouble(eleStr));

                // PUMP_UPDATED is raised after the pump velocity and volume are stored.
                notifyAttributeListener("com.raltatix.services.android.lib.attribute.event.PUMP_UPDATED");
                droneStatus.setAream(sprayer_area);
                aPiData.setTotalArea(sprayer_area);

                byte gps_sats = appMain.gps_sats;
                vehicleGps.setSatCount(gps_sats);

                // The yaw is converted from radians to degrees. Values below 360 are mirrored, so
                // 1.5708 becomes about 90 degrees and is stored as about 270, while values of 360
                // or more are stored as they are.
                double pitch = Math.toDegrees(appMain.yaw);
                if (pitch >= 360) {
                    attitude.setYaw(pitch);
                } else {
                    attitude.setYaw(360 - pitch);
                }

                long utc_time = appMain.utc_time;
                // Long division drops the remainder. For example, 1234567 becomes 1234.
                droneStatus.setUtc_time(utc_time / 1000);

                byte imu_status = appMain.imu_state;
                byte rc_status = appMain.rc_state;
                byte gps_status = appMain.gps_state;
                byte compass_status = appMain.compass_state;
                byte baro_status = appMain.baro_state;
                byte battery_status = appMain.voltage_state;
                byte rtk_status = appMain.rtk_status;

                //根据msg_app_main_msg更改当前飞机所在模式
                processMode(appMain);
                // processMode runs before the status bytes below are written. The status fields
                // are all updated before any notification at the end of this case.
                droneStatus.setRtk_status(rtk_status);
                droneStatus.setImuStatus(imu_status);
                droneStatus.setRateStatus(rc_status);
                droneStatus.setGpsStatus(gps_status);
                droneStatus.setCompassStatus(compass_status);
                droneStatus.setBarometerStatus(baro_status);
                droneStatus.setBattreyStatus(battery_status);

                float terrain_raw_alt = appMain.terrain_raw_alt;
                byte radar_status = appMain.terrain_connected;
                float avoid_distance = appMain.avoid_distance;
                byte avoid_radar_status = appMain.avoid_connected;
                // Terrain and obstacle radar readings are stored without conversion, ready for the
                // RADAR event raised below.
                radar.setRadarDis(terrain_raw_alt);
                radar.setRadarState(radar_status);
                radar.setAvoidRadarDis(avoid_distance);
                radar.setAvoidRadarState(avoid_radar_status);

                short spray_speed = appMain.spray_speed;
                // spray_speed is in tenths. For example, 125 becomes the string "12.5".
                String sprayStr = String.format(Locale.US, "%.1f", (spray_speed/10.0));
                taskStatus.setSpray_speed(sprayStr);

                // These notifications come after every APP_MAIN field is written, so listeners see
                // a consistent snapshot.
                notifyDroneEvent(DroneInterfaces.DroneEventsType.DRONE_STATUS);
                notifyDroneEvent(DroneInterfaces.DroneEventsType.RADAR);
                //通知卫星数量变化
                notifyAttributeListener("com.raltatix.services.android.lib.attribute.event.GPS_COUNT");
                break;
            }
            // DATA64 multiplexes several payloads on its id byte. Each recognised id fills its own
            // group of smartStatus fields.
            case msg_data64.MAVLINK_MSG_ID_DATA64: {
                msg_data64 data64 = (msg_data64) msg;

                byte dataId = data64.id;
                // The id is recorded for every DATA64 message, including ids that no branch below
                // handles.
                smartStatus.setId(dataId);
                if (dataId == 0x14) {
                    // 电池电压
                    short vol = data64.vol;
                    // 电池电量
                    short remain = data64.remain;
                    // 电池状态
                    short batt_status = data64.batt_status;
                    // 电池循环次数
                    short cycle = data64.cycle;
                    // 电池序列号读数1
                    int serial = data64.SN_1;
                    // 电池序列号读数2
                    int serial2 = data64.SN_2;
                    // 电池序列号读数3
                    int serial3 = data64.SN_3;
                    // 电池序列号读数4
                    int serial4 = data64.SN_4;

                    // 制造商
                    int manufac = data64.manufac;
                    // 硬件
                    int hardware = data64.hardware;
                    // 软件
                    int software = data64.software;
                    // 电池id
                    byte batt_id = data64.getBatt_id();

                    // Each serial word becomes eight uppercase hex digits, so the serial string is
                    // 24 or 32 characters long.
                    String cycleCountString = String.format("%08X", serial);
                    String cycleCountString_2 = String.format("%08X", serial2);
                    String cycleCountString_3 = String.format("%08X", serial3);
                    String cycleCountString_4 = String.format("%08X", serial4);
                    smartStatus.setVol(((int) vol) + "");
                    smartStatus.setRemain(((int) remain) + "");
                    smartStatus.setBatt_status(((int) batt_status) + "");
                    smartStatus.setCycle(((int) cycle) + "");

                    // When manufac is 8, the fourth serial word is left out of the serial string.
                    if (manufac == 8) {
                        smartStatus.setSn(cycleCountString + cycleCountString_2 + cycleCountString_3);
                    } else {
                        smartStatus.setSn(cycleCountString + cycleCountString_2 + cycleCountString_3 + cycleCountString_4);
                    }

                    smartStatus.setManufac(manufac);
                    smartStatus.setHardware(hardware);
                    smartStatus.setSoftware(software);
                    smartStatus.setBatt_id(batt_id);

                    // Each recognised source branch sets its own Global flag and calls
                    // restartWatchdogs with 50000 and a second argument unique to that source: 0
                    // for the battery, 4 to 8 for these devices, and 1 to 3 for the base stations.
                    Global.isSmart = true;
                    restartWatchdogs(50000, 0);
                } else if (dataId == 0x0f) {
                    // The three GPS serial arrays are hex-encoded with byteArraytoHex at their
                    // full array length, and the status bytes are stored raw.
                    byte[] gps_sn1 = data64.getGps1_sn();
                    byte[] gps_sn2 = data64.getGps2_sn();
                    byte[] gps_sn3 = data64.getGps3_sn();

                    String gps1_sn_16 = CommonUtils.INSTANCE.byteArraytoHex(gps_sn1, gps_sn1.length);
                    String gps2_sn_16 = CommonUtils.INSTANCE.byteArraytoHex(gps_sn2, gps_sn2.length);
                    String gps3_sn_16 = CommonUtils.INSTANCE.byteArraytoHex(gps_sn3, gps_sn3.length);

                    byte gps_status_1 = data64.getGps1_status();
                    byte gps_status_2 = data64.getGps2_status();
                    byte gps_status_3 = data64.getGps3_status();

                    smartStatus.setGps1Sn(gps1_sn_16);
                    smartStatus.setGps2Sn(gps2_sn_16);
                    smartStatus.setGps3Sn(gps3_sn_16);

                    smartStatus.setGps1Status(gps_status_1);
                    smartStatus.setGps2Status(gps_status_2);
                    smartStatus.setGps3Status(gps_status_3);

                } else if (dataId == 0x28) {
                    // The RTK payload is copied unscaled. Only this branch writes id_2 in addition
                    // to id.
                    byte rtk_status = data64.rtk_status;
                    byte rtk_sat = data64.rtk_sat;
                    short sacc = data64.sacc;
                    short diff_age = data64.diff_age;
                    byte rtk_period = data64.rtk_period;
                    int lat = data64.getLat();
                    int lon = data64.getLon();
                    byte status = data64.getFixType();

                    smartStatus.setRtk_status(rtk_status);
                    smartStatus.setRtk_sat(rtk_sat);
                    smartStatus.setSacc(((int) sacc) + "");
                    smartStatus.setDiff_age(diff_age);
                    smartStatus.setRtk_period(rtk_period);
                    smartStatus.setId_2(dataId);
                    smartStatus.setLat(lat);
                    smartStatus.setLon(lon);
                    smartStatus.setStatus(status);

                } else if (dataId == 0x3c) {
                    // avoid_status_1 goes to setAvoid_status_1 and avoid_status_2 to
                    // setAvoid_status_2, whatever the local variable names say.
                    byte forwork = data64.avoid_status_2;
                    byte forwork_backark = data64.avoid_status_1;
                    byte changgao = data64.terrain_status;

                    smartStatus.setAvoid_status_1(forwork_backark);
                    smartStatus.setAvoid_status_2(forwork);
                    smartStatus.setTerrain_status(changgao);

                } else if (dataId == 0x0a) {// 遥控器
                    // The serial bytes are encoded with byteArraytoHexD rather than the
                    // byteArraytoHex used for the GPS serials. The same pattern repeats for the
                    // next four device ids.
                    byte[] rfSn = data64.getRFSn();
                    String rfSn_16 = CommonUtils.INSTANCE.byteArraytoHexD(rfSn, rfSn.length);
                    smartStatus.setRfSn(rfSn_16);
                    Global.isTF = true;
                    restartWatchdogs(50000, 4);
                } else if (dataId == 0x0b) {// 主雷达
                    byte[] MRSn = data64.getMRSN();
                    String MRSn_16 = CommonUtils.INSTANCE.byteArraytoHexD(MRSn, MRSn.length);
                    smartStatus.setMrsn(MRSn_16);
                    Global.isTM = true;
                    restartWatchdogs(50000, 5);
                } else if (dataId == 0x0c) {// 后视雷达
                    byte[] BRSn = data64.getBRSn();
                    String BRSn_16 = CommonUtils.INSTANCE.byteArraytoHexD(BRSn, BRSn.length);
                    smartStatus.setBrSn(BRSn_16);
                    Global.isTB = true;
                    restartWatchdogs(50000, 6);
                } else if (dataId == 0x0d) {// 前避障雷达
                    byte[] RASn = data64.getRASn();
                    String RASn_16 = CommonUtils.INSTANCE.byteArraytoHexD(RASn, RASn.length);
                    smartStatus.setRaSn(RASn_16);
                    Global.isAdF = true;
                    restartWatchdogs(50000, 7);
                } else if (dataId == 0x0e) {// 后避障雷达
                    byte[] BASn = data64.getBASn();
                    String BASn_16 = CommonUtils.INSTANCE.byteArraytoHexD(BASn, BASn.length);
                    smartStatus.setBaSn(BASn_16);
                    Global.isAdB = true;
                    restartWatchdogs(50000, 8);
                } else if (dataId == 0x1e || dataId == 35 || dataId == 36) {// 基站
                    // This branch is only entered for ids 30 (0x1e), 35 and 36, so exactly one of
                    // isF9p, is906B and is482 ends up true and the other two are cleared.
                    if (dataId == 35) {
                        Global.isF9p = true;
                    } else {
                        Global.isF9p = false;
                    }
                    if (dataId == 36) {
                        Global.is906B = true;
                    } else {
                        Global.is906B = false;
                    }

                    if (dataId == 30) {
                        Global.is482 = true;
                    } else {
                        Global.is482 = false;
                    }

                    // The compile time and RTK serial arrays are stored the same way for all three
                    // base station ids.
                    byte[] compile_time = data64.compile_time;
                    byte[] rtk_sn = data64.rtk_sn;

                    smartStatus.setRtk_sn(rtk_sn);
                    smartStatus.setCompile_time(compile_time);
                    aPiData.setRtk_sn(rtk_sn);

                    // Each of the three ids restarts exactly one watchdog, with its own second
                    // argument.
                    if (dataId == 35) {
                        restartWatchdogs(50000, 1);
                    }
                    if (dataId == 36) {
                        restartWatchdogs(50000, 2);
                    }
                    if (dataId == 30) {
                        restartWatchdogs(50000, 3);
                    }
                }

                // SMART_STATUS is notified for every DATA64 message, even when no branch matched
                // the id.
                notifyDroneEvent(DroneInterfaces.DroneEventsType.SMART_STATUS);

                break;
            }
            // DATA16 multiplexes seeder data on its index field: index 1 is state bits, 2 is
            // weight, 3 is an acknowledgement and 4 is a version. Other indexes change nothing but
            // still raise SEED_STATE.
            case msg_data16.MAVLINK_MSG_ID_DATA16: {
                msg_data16 data16 = (msg_data16) msg;
                int index = data16.index;
                if (index == 1) {
                    byte functionState = data16.functionState;// 第1位表示丢苗开关，第2位表示堵苗开关
                    byte source = data16.source;
                    byte seedState = data16.seedState;
                    byte warnState = data16.warnState;

                    this.seedState.setSeedState(seedState);
                    // Bit 0 of functionState becomes the loss-warning switch and bit 1 the
                    // stop-warning switch. For example, functionState 2 gives 0 and 1.
                    this.seedState.setLossWarnOpen((byte) (functionState & 0x01));
                    this.seedState.setStopWarnOpen((byte) ((functionState >> 1) & 0x01));

                    // warnState uses the same bit layout as functionState. The & 0x01 after the
                    // shift discards any bits copied in by sign extension.
                    this.seedState.setLossWarn((byte) (warnState & 0x01));
                    this.seedState.setStopWarn((byte) ((warnState >> 1) & 0x01));

                    this.seedState.setSource(source);
                } else if (index == 2) {
                    // The mask keeps the low 16 bits as an unsigned value from 0 to 65535.
                    int weight = data16.weight&0xffff;

                    seedState.setWeight(weight);
                }else if (index == 3) {
                    // The acknowledgement array is stored as received, and SEED_ACK is raised in
                    // addition to the SEED_STATE raised for every index.
                    byte[] ack = data16.ack;
                    seedState.setAck(ack);
                    notifyDroneEvent(DroneInterfaces.DroneEventsType.SEED_ACK);
                }else if (index == 4) {
                    byte mainV = data16.mainV;
                    byte childV = data16.childV;
                    byte day = data16.day;
                    byte month = data16.month;
                    byte year = data16.year;
                    byte nuH = data16.nuH;
                    byte nuW = data16.nuW;

                    // The version string joins year, zero-padded month and day (4 becomes "04"),
                    // nuH and nuW, then "v", mainV, "." and childV. Every byte is appended as a
                    // decimal number.
                    StringBuilder sb = new StringBuilder();
                    sb.append(year);
                    if(month<10){
                        sb.append(0);
                        sb.append(month);
                    }else{
                        sb.append(month);
                    }

                    if(day<10){
                        sb.append(0);
                        sb.append(day);
                    }else{
                        sb.append(day);
                    }

                    sb.append(nuH);
                    sb.append(nuW);

                    sb.append("v");
                    sb.append(mainV);
                    sb.append(".");
                    sb.append(childV);
                    String version = sb.toString();
                    seedState.setVersion(version);
                }
                // SEED_STATE is raised after whichever index branch ran, including unknown
                // indexes.
                notifyDroneEvent(DroneInterfaces.DroneEventsType.SEED_STATE);

                break;
            }
            // Six ADC readings are stored on radar without scaling, and this case raises no event.
            case mavlink_ap_adc.MAVLINK_MSG_ID_AP_ADC: {
                mavlink_ap_adc ap_adc = (mavlink_ap_adc) msg;
                short adc1 = ap_adc.getAdc1();
                short adc2 = ap_adc.getAdc2();
                short adc3 = ap_adc.getAdc3();
                short adc4 = ap_adc.getAdc4();
                short adc5 = ap_adc.getAdc5();
                short adc6 = ap_adc.getAdc6();

                radar.setAdc1(adc1);
                radar.setAdc2(adc2);
                radar.setAdc3(adc3);
                radar.setAdc4(adc4);
                radar.setAdc5(adc5);
                radar.setAdc6(adc6);

                break;
            }
        }
    }

    @Override
    public void setFirmwareType(FirmwareType type) {
        // Stores the type used by the heartbeat case and by the version-gated SMART_BATTERY and
        // APP_MAIN cases. It should be called before those messages arrive.
        this.firmwareType = type;
    }

    @Override
    public int getType() {
        // Returns the same constant for every instance.
        return 102;
    }
}
