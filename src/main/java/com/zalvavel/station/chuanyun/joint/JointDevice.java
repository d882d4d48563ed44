/*
 * Defines the device frame format for BaseJoint. A frame starts with the two bytes of
 * DevicePacket.HEAD, has an 8-byte header and carries its payload length in bytes 4 and 5. The
 * hooks match the frame start and read the length from that header.
 */
package com.zalvavel.station.chuanyun.joint;

import com.zalvavel.station.chuanyun.DevicePacket;

/**
 * 设备帧组包
 */
public class JointDevice extends BaseJoint {
    @Override
    public int getLengthExpected(byte[] data) {
        // A header shorter than 8 bytes cannot give a length yet, so -1 keeps bytes accumulating.
        if (data.length < 8) {
            return -1;
        }
        if (data[0] != DevicePacket.HEAD[0] || data[1] != DevicePacket.HEAD[1]) {
            return -1;
        }
        // Little-endian 16-bit payload length: bytes 4 = 0x10 and 5 = 0x01 give 272, so the frame
        // is 280 bytes.
        int len = (data[5] & 0xFF) << 8 | (data[4] & 0xFF);
        return 8 + len;
    }

    @Override
    public boolean isValid(byte[] data) {
        if (data == null || data.length == 0) return false;
        if (data.length == 1 && data[0] != DevicePacket.HEAD[0]) return false;
        if (data.length == 2 && (data[0] != DevicePacket.HEAD[0] || data[1] != DevicePacket.HEAD[1])) return false;
        // Checks only the start: one byte must match HEAD[0], and two or more must begin with both
        // head bytes. Length is not checked.
        return data.length < 3 || (data[0] == DevicePacket.HEAD[0] && data[1] == DevicePacket.HEAD[1]);
    }

    @Override
    public byte[][] split(byte[] data) {
        int index = 0;
        // Finds the first head pair. A head at 0 returns the whole data as one part, and bytes
        // before a later head become the first part.
        for (; index < data.length - 1; index++) {
            if (data[index] == DevicePacket.HEAD[0] && data[index + 1] == DevicePacket.HEAD[1]) {
                byte[] first = new byte[index];
                for (int i = 0; i < index; i++) {
                    first[i] = data[i];
                }
                byte[] second = new byte[data.length - index];
                for (int i = index; i < data.length; i++) {
                    second[i - index] = data[i];
                }
                if (index == 0) {
                    return new byte[][] {second};
                } else {
                    return new byte[][] {first, second};
                }
            }
        }
        return new byte[][] {data};
    }
}
