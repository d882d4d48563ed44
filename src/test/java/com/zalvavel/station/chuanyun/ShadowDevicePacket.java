package com.zalvavel.station.chuanyun;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow: the frame checksum is computed by the unit's native library (zalvavel), which is not
 * part of the sources and does not run on the JVM. Here the checksum bytes are left zero; the tests
 * that use this shadow do not check them.
 */
@Implements(DevicePacket.class)
public class ShadowDevicePacket {

    @Implementation
    protected static byte[] crc16(byte[] bytes, int length) {
        return new byte[2];
    }
}
