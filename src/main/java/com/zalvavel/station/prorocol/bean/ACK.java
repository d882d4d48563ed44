/*
 * Acknowledgement record: res is an int code, the constants name the values 0, 1, 2 and 5, and
 * toString prints lostNum as null until it is assigned.
 */
package com.zalvavel.station.prorocol.bean;

import java.util.Arrays;

public class ACK extends BaseZalvavelPacket {
    public int res;
    public int[] lostNum;
    public static final int ACK_FAIL=0;
    public static final int ACK_RECEIVED = 1;
    public static final int ACK_LOST = 2;
    public static final int ACK_FINISH = 0x05;

    @Override
    public String toString() {
        return "ACK{" +
                "res=" + res +
                ", lostNum=" + Arrays.toString(lostNum) +
                '}';
    }
}
