package com.MAVLink.Messages;

import com.MAVLink.Messages.ardupilotmega.*;

/**
 * One MAVLink frame: header fields, the payload and its checksum. encodePacket() writes a v1
 * frame (start byte 0xFE) or, when isMavlink2 is set, a v2 frame (start byte 0xFD); unpack()
 * turns a received frame into the message class of its msgid.
 */
public class MAVLinkPacket {

    public static final int MAVLINK_STX = 0xFE;
    public static final int MAVLINK_STX_MAVLINK2 = 0xFD;
    /**
     * Header bytes that follow the start byte: len, seq, sysid, compid, msgid.
     */
    public static final int HEADER_LEN = 5;
    /**
     * v2 header after the start byte: len, incompat flags, compat flags, seq, sysid, compid and a
     * 3-byte msgid.
     */
    public static final int MAVLINK2_HEADER_LEN = 9;
    public static final int MAVLINK_IFLAG_SIGNED = 0x01;
    public static final int MAVLINK_SIGNATURE_BLOCK_LEN = 13;

    /**
     * CRC_EXTRA of each message id. Standard ids carry the value of their public definition, which
     * MAVLink derives from the message name and its fields in wire order. Ids whose file reuses a
     * public layout carry that layout's value: 171 DATA64, 185 REMOTE_LOG_DATA_BLOCK and 186
     * REMOTE_LOG_BLOCK_STATUS. 120 (LOG_DATA with 248 data bytes) and 172 (DATA128: type, len,
     * data[128]) carry the value the same rule gives for the layout in their files. The vendor ids
     * with no public definition carry 0, as MAVLink's own C library does for ids it has no entry
     * for.
     */
    private static final int[] MAVLINK_MESSAGE_CRCS = new int[256];

    static {
        MAVLINK_MESSAGE_CRCS[msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT] = 50;
        MAVLINK_MESSAGE_CRCS[msg_sys_status.MAVLINK_MSG_ID_SYS_STATUS] = 124;
        MAVLINK_MESSAGE_CRCS[msg_set_mode.MAVLINK_MSG_ID_SET_MODE] = 89;
        MAVLINK_MESSAGE_CRCS[msg_param_request_read.MAVLINK_MSG_ID_PARAM_REQUEST_READ] = 214;
        MAVLINK_MESSAGE_CRCS[msg_param_value.MAVLINK_MSG_ID_PARAM_VALUE] = 220;
        MAVLINK_MESSAGE_CRCS[msg_param_set.MAVLINK_MSG_ID_PARAM_SET] = 168;
        MAVLINK_MESSAGE_CRCS[msg_servo_output_raw.MAVLINK_MSG_ID_SERVO_OUTPUT_RAW] = 222;
        MAVLINK_MESSAGE_CRCS[msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM] = 254;
        MAVLINK_MESSAGE_CRCS[msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST] = 230;
        MAVLINK_MESSAGE_CRCS[msg_mission_set_current.MAVLINK_MSG_ID_MISSION_SET_CURRENT] = 28;
        MAVLINK_MESSAGE_CRCS[msg_mission_current.MAVLINK_MSG_ID_MISSION_CURRENT] = 28;
        MAVLINK_MESSAGE_CRCS[msg_mission_request_list.MAVLINK_MSG_ID_MISSION_REQUEST_LIST] = 132;
        MAVLINK_MESSAGE_CRCS[msg_mission_count.MAVLINK_MSG_ID_MISSION_COUNT] = 221;
        MAVLINK_MESSAGE_CRCS[msg_mission_clear_all.MAVLINK_MSG_ID_MISSION_CLEAR_ALL] = 232;
        MAVLINK_MESSAGE_CRCS[msg_mission_item_reached.MAVLINK_MSG_ID_MISSION_ITEM_REACHED] = 11;
        MAVLINK_MESSAGE_CRCS[msg_mission_ack.MAVLINK_MSG_ID_MISSION_ACK] = 153;
        MAVLINK_MESSAGE_CRCS[msg_mission_request_int.MAVLINK_MSG_ID_MISSION_REQUEST_INT] = 196;
        MAVLINK_MESSAGE_CRCS[msg_rc_channels.MAVLINK_MSG_ID_RC_CHANNELS] = 118;
        MAVLINK_MESSAGE_CRCS[msg_request_data_stream.MAVLINK_MSG_ID_REQUEST_DATA_STREAM] = 148;
        MAVLINK_MESSAGE_CRCS[msg_mission_item_int.MAVLINK_MSG_ID_MISSION_ITEM_INT] = 38;
        MAVLINK_MESSAGE_CRCS[msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG] = 152;
        MAVLINK_MESSAGE_CRCS[msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK] = 143;
        MAVLINK_MESSAGE_CRCS[msg_log_entry.MAVLINK_MSG_ID_LOG_ENTRY] = 56;
        MAVLINK_MESSAGE_CRCS[msg_log_request_list.MAVLINK_MSG_ID_LOG_REQUEST_LIST] = 128;
        MAVLINK_MESSAGE_CRCS[msg_log_request_data.MAVLINK_MSG_ID_LOG_REQUEST_DATA] = 116;
        MAVLINK_MESSAGE_CRCS[msg_log_request_end.MAVLINK_MSG_ID_LOG_REQUEST_END] = 203;
        MAVLINK_MESSAGE_CRCS[msg_log_data.MAVLINK_MSG_ID_LOG_DATA] = 24;
        MAVLINK_MESSAGE_CRCS[mavlink_ap_adc.MAVLINK_MSG_ID_AP_ADC] = 188;
        MAVLINK_MESSAGE_CRCS[msg_data16.MAVLINK_MSG_ID_DATA16] = 234;
        MAVLINK_MESSAGE_CRCS[msg_data64.MAVLINK_MSG_ID_DATA64] = 181;
        MAVLINK_MESSAGE_CRCS[msg_data128.MAVLINK_MSG_ID_DATA128] = 22;
        MAVLINK_MESSAGE_CRCS[msg_remote_log_data_block.MAVLINK_MSG_ID_REMOTE_LOG] = 159;
        MAVLINK_MESSAGE_CRCS[msg_remote_log_data_status.MAVLINK_MSG_ID_REMOTE_LOG_STATUS] = 186;
        MAVLINK_MESSAGE_CRCS[msg_statustext.MAVLINK_MSG_ID_STATUSTEXT] = 83;
    }

    /**
     * Payload length in bytes, as sent in the header.
     */
    public int len;

    /**
     * Sequence number, 0..255, wrapping.
     */
    public int seq;

    public int sysid;

    public int compid;

    public int msgid;

    public int incompatFlags;

    public int compatFlags;

    /**
     * Frame format: false for v1 (0xFE), true for v2 (0xFD). The parser sets it from the start
     * byte it read.
     */
    public boolean isMavlink2;

    public MAVLinkPayload payload;

    /**
     * Checksum over the frame, filled by generateCRC().
     */
    public CRC crc;

    public MAVLinkPacket() {
        payload = new MAVLinkPayload();
    }

    public MAVLinkPacket(boolean isMavlink2) {
        this();
        this.isMavlink2 = isMavlink2;
    }

    public static int crcExtra(int msgid) {
        if (msgid < 0 || msgid >= MAVLINK_MESSAGE_CRCS.length) {
            return 0;
        }
        return MAVLINK_MESSAGE_CRCS[msgid];
    }

    /**
     * True once len payload bytes are in.
     */
    public boolean payloadIsFilled() {
        return payload.size() >= len;
    }

    /**
     * Computes the checksum over the header after the start byte and the first len payload bytes,
     * then closes it with the CRC_EXTRA of msgid.
     */
    public CRC generateCRC() {
        crc = new CRC();
        crc.update_checksum(len);
        if (isMavlink2) {
            crc.update_checksum(incompatFlags);
            crc.update_checksum(compatFlags);
        }
        crc.update_checksum(seq);
        crc.update_checksum(sysid);
        crc.update_checksum(compid);
        crc.update_checksum(msgid);
        if (isMavlink2) {
            crc.update_checksum(msgid >> 8);
            crc.update_checksum(msgid >> 16);
        }
        for (int i = 0; i < len; i++) {
            crc.update_checksum(payload.payload.get(i));
        }
        crc.finish_checksum(msgid);
        return crc;
    }

    /**
     * Writes the frame: start byte, header, len payload bytes and the checksum low byte first. A
     * v2 frame drops trailing zero payload bytes (keeping at least one), as MAVLink 2 requires; the
     * receiver reads them back as zeros. Frames are sent unsigned.
     */
    public byte[] encodePacket() {
        if (isMavlink2) {
            while (len > 1 && payload.payload.get(len - 1) == 0) {
                len--;
            }
            incompatFlags &= ~MAVLINK_IFLAG_SIGNED;
        }
        int headerLen = isMavlink2 ? MAVLINK2_HEADER_LEN : HEADER_LEN;
        byte[] buffer = new byte[1 + headerLen + len + 2];

        int i = 0;
        buffer[i++] = (byte) (isMavlink2 ? MAVLINK_STX_MAVLINK2 : MAVLINK_STX);
        buffer[i++] = (byte) len;
        if (isMavlink2) {
            buffer[i++] = (byte) incompatFlags;
            buffer[i++] = (byte) compatFlags;
        }
        buffer[i++] = (byte) seq;
        buffer[i++] = (byte) sysid;
        buffer[i++] = (byte) compid;
        buffer[i++] = (byte) msgid;
        if (isMavlink2) {
            buffer[i++] = (byte) (msgid >> 8);
            buffer[i++] = (byte) (msgid >> 16);
        }
        for (int j = 0; j < len; j++) {
            buffer[i++] = payload.payload.get(j);
        }

        generateCRC();
        buffer[i++] = (byte) crc.getLSB();
        buffer[i] = (byte) crc.getMSB();
        return buffer;
    }

    /**
     * Decodes the payload into the message class of msgid, keeping the sender's sysid and compid.
     * Returns null for an id no class here knows.
     */
    public MAVLinkMessage unpack() {
        switch (msgid) {
            case msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT:
                return new msg_heartbeat(this);
            case msg_sys_status.MAVLINK_MSG_ID_SYS_STATUS:
                return new msg_sys_status(this);
            case msg_set_mode.MAVLINK_MSG_ID_SET_MODE:
                return new msg_set_mode(this);
            case msg_param_request_read.MAVLINK_MSG_ID_PARAM_REQUEST_READ:
                return new msg_param_request_read(this);
            case msg_param_value.MAVLINK_MSG_ID_PARAM_VALUE:
                return new msg_param_value(this);
            case msg_param_set.MAVLINK_MSG_ID_PARAM_SET:
                return new msg_param_set(this);
            case msg_servo_output_raw.MAVLINK_MSG_ID_SERVO_OUTPUT_RAW:
                return new msg_servo_output_raw(this);
            case msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM:
                return new msg_mission_item(this);
            case msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST:
                return new msg_mission_request(this);
            case msg_mission_set_current.MAVLINK_MSG_ID_MISSION_SET_CURRENT:
                return new msg_mission_set_current(this);
            case msg_mission_current.MAVLINK_MSG_ID_MISSION_CURRENT:
                return new msg_mission_current(this);
            case msg_mission_request_list.MAVLINK_MSG_ID_MISSION_REQUEST_LIST:
                return new msg_mission_request_list(this);
            case msg_mission_count.MAVLINK_MSG_ID_MISSION_COUNT:
                return new msg_mission_count(this);
            case msg_mission_clear_all.MAVLINK_MSG_ID_MISSION_CLEAR_ALL:
                return new msg_mission_clear_all(this);
            case msg_mission_item_reached.MAVLINK_MSG_ID_MISSION_ITEM_REACHED:
                return new msg_mission_item_reached(this);
            case msg_mission_ack.MAVLINK_MSG_ID_MISSION_ACK:
                return new msg_mission_ack(this);
            case msg_mission_request_int.MAVLINK_MSG_ID_MISSION_REQUEST_INT:
                return new msg_mission_request_int(this);
            case msg_rc_channels.MAVLINK_MSG_ID_RC_CHANNELS:
                return new msg_rc_channels(this);
            case msg_request_data_stream.MAVLINK_MSG_ID_REQUEST_DATA_STREAM:
                return new msg_request_data_stream(this);
            case msg_mission_item_int.MAVLINK_MSG_ID_MISSION_ITEM_INT:
                return new msg_mission_item_int(this);
            case msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG:
                return new msg_command_long(this);
            case msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK:
                return new msg_command_ack(this);
            case msg_log_entry.MAVLINK_MSG_ID_LOG_ENTRY:
                return new msg_log_entry(this);
            case msg_log_data.MAVLINK_MSG_ID_LOG_DATA:
                return new msg_log_data(this);
            case msg_log_request_list.MAVLINK_MSG_ID_LOG_REQUEST_LIST:
                return new msg_log_request_list(this);
            case msg_log_request_data.MAVLINK_MSG_ID_LOG_REQUEST_DATA:
                return new msg_log_request_data(this);
            case msg_log_request_end.MAVLINK_MSG_ID_LOG_REQUEST_END:
                return new msg_log_request_end(this);
            case mavlink_ap_adc.MAVLINK_MSG_ID_AP_ADC:
                return new mavlink_ap_adc(this);
            case msg_flowvelocity.MAVLINK_MSG_ID_FLOWVELOCITY:
                return new msg_flowvelocity(this);
            case msg_data16.MAVLINK_MSG_ID_DATA16:
                return new msg_data16(this);
            case msg_data64.MAVLINK_MSG_ID_DATA64:
                return new msg_data64(this);
            case msg_data128.MAVLINK_MSG_ID_DATA128:
                return new msg_data128(this);
            case msg_smart_battery.MAVLINK_MSG_ID_SMART_BATTERY:
                // Both layouts share id 181 and differ only in size: 91 bytes is the two-battery
                // form, 50 the single-battery one.
                if (len > msg_smart_battery.MAVLINK_MSG_LENGTH) {
                    return new msg_smart_battery2(this);
                }
                return new msg_smart_battery(this);
            case msg_debug_data_t.MAVLINK_MSG_ID_DEBUG_DATA:
                return new msg_debug_data_t(this);
            case msg_app_main2_t.MAVLINK_MSG_ID_APP_MAIN2:
                return new msg_app_main2_t(this);
            case msg_remote_log_data_block.MAVLINK_MSG_ID_REMOTE_LOG:
                return new msg_remote_log_data_block(this);
            case msg_remote_log_data_status.MAVLINK_MSG_ID_REMOTE_LOG_STATUS: {
                msg_remote_log_data_status status = new msg_remote_log_data_status();
                status.sysid = sysid;
                status.compid = compid;
                status.unpack(payload);
                return status;
            }
            case msg_open_drone_base_id.MAVLINK_MSG_ID_RTL_RELAY_POINT:
                return new msg_open_drone_base_id(this);
            case msg_open_drone_system.MAVLINK_MSG_ID_RTL_RELAY_POINT:
                return new msg_open_drone_system(this);
            case 200: {
                // mavlink_iot_check is only ever sent; it has no packet constructor and its own
                // constructor leaves msgid unset.
                mavlink_iot_check check = new mavlink_iot_check();
                check.sysid = sysid;
                check.compid = compid;
                check.msgid = 200;
                check.unpack(payload);
                return check;
            }
            case msg_kbox_status.MAVLINK_MSG_ID_KBOX_STATUS:
                return new msg_kbox_status(this);
            case msg_jrtk_status.MAVLINK_MSG_ID_JRTK_STATUS:
                return new msg_jrtk_status(this);
            case msg_request_rtl_location.MAVLINK_MSG_ID_REQUEST_RTL_LOCATION:
                return new msg_request_rtl_location(this);
            case msg_rtl_location.MAVLINK_MSG_ID_RTL_LOCATION:
                return new msg_rtl_location(this);
            case msg_fc_status.MAVLINK_MSG_ID_FC_STATUS:
                return new msg_fc_status(this);
            case msg_app_main.MAVLINK_MSG_ID_APP_MAIN:
                return new msg_app_main(this);
            case sprayer_status_t.MSG_ID_SPRAYER_STATUS:
                return new sprayer_status_t(this);
            case msg_id_request_fc.MAVLINK_MSG_ID_REQUEST_FC_ID:
                return new msg_id_request_fc(this);
            case msg_id_fc.MAVLINK_MSG_ID_FC_ID:
                return new msg_id_fc(this);
            case msg__set_special_noflyzone_t.MAVLINK_MSG_ID_SET_SPECIAL_NOFLYZONE:
                return new msg__set_special_noflyzone_t(this);
            case msg_avoid_radar_status_t.MAVLINK_MSG_ID_AVOID_RADAR_STATUS:
                return new msg_avoid_radar_status_t(this);
            case msg_avoid_vision_status_t.MAVLINK_MSG_ID_AVOID_VISION_STATUS:
                return new msg_avoid_vision_status_t(this);
            case msg_drone_information.MAVLINK_MSG_ID_GET_DRONE_INFORMATION:
                return new msg_drone_information(this);
            case mavlink_drone_information_t.MAVLINK_MSG_ID_GET_DRONE_INFORMATION:
                return new mavlink_drone_information_t(this);
            case mavlink_msg_set_square_noflyzone.MAVLINK_MSG_ID_SET_SQUARE_NOFLYZONE:
                return new mavlink_msg_set_square_noflyzone(this);
            case mavlink_rtl_relay_point_t.MAVLINK_MSG_ID_RTL_RELAY_POINT:
                return new mavlink_rtl_relay_point_t(this);
            case mavlink_auto_break_relay_point_t.MAVLINK_MSG_ID_RTL_RELAY_POINT:
                return new mavlink_auto_break_relay_point_t(this);
            case msg_task_status_t.MAVLINK_MSG_ID_TASK_STATUS:
                return new msg_task_status_t(this);
            case msg_set_mission_id.MAVLINK_MSG_ID_SET_MISSION_ID:
                return new msg_set_mission_id(this);
            case mavlink_set_task_param_t.MAVLINK_MSG_ID_SET_TASK_PARAM:
                return new mavlink_set_task_param_t(this);
            case msg_avoid_backward_radar_status_t.MAVLINK_MSG_ID_AVOID_BACKWARD_RADAR_STATUS:
                return new msg_avoid_backward_radar_status_t(this);
            case mavlink_set_cloud_polygon_fence_t.MAVLINK_MSG_ID_SET_CLOUD_POLYGON_FENCE:
                return new mavlink_set_cloud_polygon_fence_t(this);
            case msg_snow_calib_data_t.MAVLINK_MSG_ID_SNOW_CALIB_DATA:
                return new msg_snow_calib_data_t(this);
            case mavlink_v2_extension_t.MAVLINK_MSG_ID_V2_EXTENSION:
                return new mavlink_v2_extension_t(this);
            case msg_statustext.MAVLINK_MSG_ID_STATUSTEXT:
                return new msg_statustext(this);
            default:
                return null;
        }
    }
}
