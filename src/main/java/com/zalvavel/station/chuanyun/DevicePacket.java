/*
 * Converts between device packets and their byte frames: each frame is two fixed head bytes, a
 * little-endian command ID, a little-endian data length, two checksum bytes computed by the native
 * crc16 over the data, then a JSON body. Factory methods build outgoing packets, and getBytes
 * serializes the field that matches cmdId. decodePacket checks the frame, then parses the JSON
 * into the typed field for the command. The native library must load in the static block before
 * any checksum is computed.
 */
package com.zalvavel.station.chuanyun;

import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalvavel.station.chuanyun.entity.Calibrate;
import com.zalvavel.station.chuanyun.entity.PairResponse;
import com.zalvavel.station.chuanyun.entity.Sbus;
import com.zalvavel.station.chuanyun.entity.Status;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class DevicePacket {
    public static final int ATTR_READ   = 0; // 读取数据
    public static final int ATTR_WRITE  = 1; // 发送命令或写数据
    public static final int ATTR_REPLY  = 2; // 回复读命令
    public static final int ATTR_NOTIFY = 3; // 通知数据
    public static final int ATTR_ACK    = 6; // ACK

    public static final int CMD_READ_STATUS             = 100; // 读取状态
    public static final int CMD_WRITE_PAIR_DEVICE       = 101; // 发送配对命令
    public static final int CMD_NOTIFY_PAIR_RESP        = 102; // 通知配对响应
    public static final int CMD_READ_WRITE_NOTIFY_SBUS  = 103; // 读取/写入/通知通道数据
    public static final int CMD_READ_WRITE_NOTIFY_CALIBRATE = 105; // 读取/写入/通知校准数据
    public static final int CMD_WRITE_201_VIDEO_MODE   = 114; // 写入视频模式选择

    /**
     * Offset where the JSON body starts. getBytes uses it to size the frame, and decodePacket uses
     * it to seek to the data.
     */
    public int headerLength = 8;

    // 包固定的前两个字节
    public static final byte[] HEAD = new byte[] {(byte)0xA2, (byte)0xA5};

    // 包固定的头部的字节数
    public static final int BYTES_BEFORE_DATA = 8;
    // 包固定的尾部的字节数
    public static final int BYTES_AFTER_DATA  = 0;


    public int attr;  // 读/写/通知等属性
    public int cmdId; // 命令ID

    /**
     * Serialized as "target_dev" when cmdId is CMD_WRITE_PAIR_DEVICE.
     */
    public int deviceNum;     // 配对设备
    /**
     * Serialized as "sw_sensor" when cmdId is CMD_WRITE_201_VIDEO_MODE.
     */
    public int videoMode201;
    public Sbus sbus;         // 通道数据
    public Status status;     // 状态
    public PairResponse pairResponse; // 配对响应
    public Calibrate calibrate;

    public Calibrate getCalibrate() {
        return calibrate;
    }

    public int getAttr() {
        return attr;
    }

    public int getCmdId() {
        return cmdId;
    }

    public int getDeviceNum() {
        return deviceNum;
    }

    public int getVideoMode201() {
        return videoMode201;
    }

    public Sbus getSbus() {
        return sbus;
    }

    public Status getStatus() {
        return status;
    }

    public PairResponse getPairResponse() {
        return pairResponse;
    }

    // create packet
    public static DevicePacket createReadStatusPacket() {
        // Carries no body, so getBytes produces only the 8-byte header, with length 0 and checksum
        // bytes 0, 0.
        DevicePacket packet = new DevicePacket();
        packet.attr  = ATTR_READ;
        packet.cmdId = CMD_READ_STATUS;
        return packet;
    }
    public static DevicePacket createWriteCalibratePacket(Calibrate calibrate) {
        DevicePacket packet = new DevicePacket();
        packet.attr  = ATTR_WRITE;
        packet.cmdId = CMD_READ_WRITE_NOTIFY_CALIBRATE;
        packet.calibrate = calibrate;
        return packet;
    }

    public static DevicePacket createWritePairDevicePacket(int deviceIndex) {
        DevicePacket packet = new DevicePacket();
        packet.attr  = ATTR_WRITE;
        packet.cmdId = CMD_WRITE_PAIR_DEVICE;
        packet.deviceNum = deviceIndex;
        return packet;
    }

    public static DevicePacket createReadSbusPacket() {
        DevicePacket packet = new DevicePacket();
        packet.attr  = ATTR_READ;
        packet.cmdId = CMD_READ_WRITE_NOTIFY_SBUS;
        // The read request sends an Sbus body whose action is 2, which getBytes serializes like a
        // write.
        packet.sbus = new Sbus();
        packet.sbus.action = 2;
        return packet;
    }

    public static DevicePacket createWriteSbusPacket(Sbus sbus) {
        DevicePacket packet = new DevicePacket();
        packet.attr  = ATTR_WRITE;
        packet.cmdId = CMD_READ_WRITE_NOTIFY_SBUS;
        packet.sbus  = sbus;
        return packet;
    }

    public static DevicePacket createWrite201VideoModePacket(int videoMode) {
        DevicePacket packet = new DevicePacket();
        packet.attr  = ATTR_WRITE;
        packet.cmdId = CMD_WRITE_201_VIDEO_MODE;
        packet.videoMode201 = videoMode;
        return packet;
    }

    // decode packet from bytes
    public static DevicePacket decodePacket(byte[] bytes){
        // Rejects null input, input shorter than the fixed header, and input larger than 10000 *
        // 1024 bytes.
        if(null == bytes || bytes.length < BYTES_BEFORE_DATA
                || bytes.length > 10000 * 1024){
            return null;
        }

        DevicePacket packet = null;
        // Little-endian order here matches the byte order that getBytes uses for the length field.
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(bytes);
        ((Buffer) buffer).position(0);
        // A bad head byte returns null. The second head byte is read only if the first one
        // matches.
        if (!(buffer.get() == HEAD[0] && buffer.get() == HEAD[1])) return packet;
        // A bare header with no data bytes is rejected here, so every accepted frame carries a
        // body.
        if(bytes.length <= BYTES_BEFORE_DATA + BYTES_AFTER_DATA) return packet;

        packet = new DevicePacket();
        //default
        packet.headerLength = BYTES_BEFORE_DATA;
        packet.attr = ATTR_NOTIFY;

        // Reads the low byte, then the high byte. For example, bytes 0x67 0x00 give 103, which is
        // CMD_READ_WRITE_NOTIFY_SBUS.
        packet.cmdId = buffer.get() & 0xff | (buffer.get() & 0xff) << 8;

        int dataLen = buffer.get() & 0xff | (buffer.get() &0xff) << 8;

        // The declared length must account for every byte after the header. For example, an
        // 18-byte frame needs dataLen 10, and any other value returns null.
        if(dataLen + BYTES_BEFORE_DATA + BYTES_AFTER_DATA != bytes.length) {
            return null;
        }

        // The checksum bytes are read in wire order and compared byte by byte with the crc16
        // result below.
        final byte checksum_0 = buffer.get();
        final byte checksum_1 = buffer.get();
        byte [] params = new byte[dataLen];
        ((Buffer) buffer).position(packet.headerLength);
        // Copies exactly dataLen body bytes. The check at 341 guarantees they are present.
        buffer.get(params, 0, params.length);
        byte[] checksum;
        if(dataLen == 0){
            checksum = new byte[]{0, 0};
        }else{
            checksum = crc16(params, dataLen);
        }
        // The packet is accepted only if both checksum bytes match. A mismatch is logged and then
        // gives null.
        boolean validatePass = (checksum_0 == checksum[0]) && (checksum_1 == checksum[1]);
        if (!validatePass) {
            Log.e("DevicePacket", "check checksum failed, cmdId: " + packet.cmdId
                    + ", checksum calculated: " + checksum[0] + " " + checksum[1]
                    + ", checksum received: " + checksum_0 + " " + checksum_1);
        }

        if (!validatePass) return null;
        // attr was set to ATTR_NOTIFY above, so every packet that passes the checksum reaches the
        // switch.
        if (!(packet.attr == ATTR_NOTIFY || packet.attr == ATTR_REPLY)) return packet;

        switch (packet.cmdId) {
            case CMD_READ_STATUS:
                try {
                    ((Buffer) buffer).position(packet.headerLength);
                    byte [] jsonBytes = new byte[dataLen];
                    buffer.get(jsonBytes, 0, jsonBytes.length);
                    // The bytes are decoded with the platform default charset. A JSON parse
                    // failure drops the whole packet by returning null.
                    packet.status = JSON.parseObject(new String(jsonBytes), Status.class);
                } catch (JSONException e) {
                    return null;
                }
                break;
            case CMD_NOTIFY_PAIR_RESP:
                try {
                    ((Buffer) buffer).position(packet.headerLength);
                    byte [] jsonBytes = new byte[dataLen];
                    buffer.get(jsonBytes, 0, jsonBytes.length);
                    packet.pairResponse = JSON.parseObject(new String(jsonBytes), PairResponse.class);
                } catch (JSONException e) {
                    return null;
                }
                break;
            case CMD_READ_WRITE_NOTIFY_SBUS:
                try {
                    ((Buffer) buffer).position(packet.headerLength);
                    byte [] jsonBytes = new byte[dataLen];
                    buffer.get(jsonBytes, 0, jsonBytes.length);
                    packet.sbus = JSON.parseObject(new String(jsonBytes), Sbus.class);
                } catch (JSONException e) {
                    return null;
                }
                break;
            case CMD_READ_WRITE_NOTIFY_CALIBRATE:
                try {
                    ((Buffer) buffer).position(packet.headerLength);
                    byte [] jsonBytes = new byte[dataLen];
                    buffer.get(jsonBytes, 0, jsonBytes.length);
                    packet.calibrate = JSON.parseObject(new String(jsonBytes), Calibrate.class);
                } catch (JSONException e) {
                    return null;
                }
                break;
            // Any other command ID returns the packet with only attr and cmdId filled in.
            default:
        }

        return packet;
    }

    public byte[] getBytes(){
        // data stays null for commands that have no body, and then the frame is the 8-byte header
        // alone.
        byte[] data = null;

        switch (cmdId) {
            case CMD_READ_STATUS:
                break;
            case CMD_WRITE_PAIR_DEVICE:
                JSONObject jsonObjPairDevice = new JSONObject();
                jsonObjPairDevice.put("target_dev", deviceNum);
                // On API levels before KITKAT the bytes are encoded with the platform default
                // charset instead of UTF-8.
                data = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? jsonObjPairDevice.toJSONString().getBytes(StandardCharsets.UTF_8) : jsonObjPairDevice.toJSONString().getBytes();
                break;
            case CMD_NOTIFY_PAIR_RESP:
                break;
            case CMD_READ_WRITE_NOTIFY_SBUS:
                // The Sbus object is converted to a JSONObject through its bean properties, so its
                // field names become the JSON keys.
                JSON json = (JSONObject)JSON.toJSON(sbus);
                data = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? json.toJSONString().getBytes(StandardCharsets.UTF_8) : json.toJSONString().getBytes();
                break;
            case CMD_READ_WRITE_NOTIFY_CALIBRATE:
                JSON jsonObj = (JSONObject)JSON.toJSON(calibrate);
                data = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? jsonObj.toJSONString().getBytes(StandardCharsets.UTF_8) : jsonObj.toJSONString().getBytes();
                break;
            case CMD_WRITE_201_VIDEO_MODE:
                JSONObject json201 = new JSONObject();
                json201.put("sw_sensor", videoMode201);
                data = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? json201.toJSONString().getBytes(StandardCharsets.UTF_8) : json201.toJSONString().getBytes();
                break;
            default:
                break;
        }

        // The frame size is the header length plus the body length. For example, a 12-byte JSON
        // body gives a 20-byte array.
        ByteBuffer buffer = ByteBuffer.allocate(this.headerLength + + (null == data ? 0 : data.length + BYTES_AFTER_DATA)).order(ByteOrder.LITTLE_ENDIAN);
        // The command ID is written low byte first, followed by the body length as a little-endian
        // short. A body over 32767 bytes would be cast and truncated into that field.
        buffer.put(HEAD).put(new byte[] {(byte) (cmdId & 0xFF), (byte) (cmdId >> 8 & 0xFF)})
                .putShort((short) (null == data ? 0 : data.length))
                .put(null == data ? new byte[] {0, 0} : (data.length == 0 ? new byte[] {0, 0} : crc16(data, data.length)));

        // The body follows the checksum at offset 8, which is the same offset decodePacket seeks
        // to.
        if(null != data)
            buffer.put(data);

        return buffer.array();
    }

    /**
     * Input is lowercased first, so "1A" and "1a" both yield 0x1A (high nibble 1 shifted left by
     * 4, OR 10). Null or empty input returns null, and an odd trailing character is dropped
     * because length is hex.length() / 2.
     */
    public static byte[] hexStringToByte(String hex){
        byte[] bytes = null;
        if(hex == null || hex.length() == 0) return bytes;
        hex = hex.toLowerCase();
        int length = hex.length() / 2;
        char[] chars = hex.toCharArray();
        String HEX = "0123456789abcdef";
        bytes = new byte[length];
        for(int i = 0; i < length; i ++){
            byte pos = (byte)(HEX.indexOf(chars[2 * i]) << 4);
            byte oft = (byte)(HEX.indexOf(chars[2 * i + 1]));
            bytes[i] = (byte) (pos | oft);
        }
        return bytes;
    }

    /**
     * Returns two checksum bytes over the first length bytes of the array. Both getBytes and
     * decodePacket rely on it.
     */
    private static native byte[] crc16(byte[] bytes, int length);

    static{
        System.loadLibrary("zalvavel");
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("[DEVICE_PACKET]\n");
        // An attr value outside the known constants prints as null.
        String attrName = attr == ATTR_READ ? "READ"
                : attr == ATTR_WRITE ? "WRITE"
                : attr == ATTR_REPLY ? "REPLY"
                : attr == ATTR_NOTIFY ? "NOTIFY"
                : attr == ATTR_ACK ? "ACK" : null;
        s.append("attr: " + attrName).append("\n");
        switch (cmdId) {
            case CMD_READ_STATUS:
                s.append("cmd: CMD_READ_STATUS\n");
                if (attr == ATTR_REPLY || attr == ATTR_NOTIFY)
                    s.append("status: " + status);
                break;
            case CMD_WRITE_PAIR_DEVICE:
                s.append("cmd: CMD_WRITE_PAIR_DEVICE\n");
                if (attr == ATTR_WRITE)
                    s.append("device: " + deviceNum);
                break;
            case CMD_NOTIFY_PAIR_RESP:
                s.append("cmd: CMD_NOTIFY_PAIR_RESP\n");
                if (attr == ATTR_REPLY || attr == ATTR_NOTIFY)
                    s.append("pairResponse: " + pairResponse);
                break;
            case CMD_READ_WRITE_NOTIFY_SBUS:
                s.append("cmd: CMD_READ_WRITE_NOTIFY_SBUS\n");
                // Called for READ, WRITE and NOTIFY attrs, which dereferences sbus for those
                // packets.
                if (attr == ATTR_READ || attr == ATTR_WRITE || attr == ATTR_NOTIFY)
                    s.append("sbus: " + sbus.toString());
                break;
            case CMD_READ_WRITE_NOTIFY_CALIBRATE:
                s.append("cmd: CMD_READ_WRITE_NOTIFY_CALIBRATE\n");
                if (attr == ATTR_READ || attr == ATTR_WRITE || attr == ATTR_NOTIFY) {
                    s.append("calibrate: " + calibrate.toString());
                }
                break;
            case CMD_WRITE_201_VIDEO_MODE:
                s.append("cmd: CMD_WRITE_201_VIDEO_MODE\n");
                if (attr == ATTR_WRITE)
                    s.append("videoMode201: " + videoMode201);
                break;
        }
        return s.toString();
    }
}
