/*
 * Plain public counters and flags, all starting at zero, plus a 16-byte headerBuffer. The class
 * has no logic, so whatever code reads or writes these fields decides their order and resets.
 */
package org.britevel.services.android.impl.communication.model;

public class ArlinkRxFiFoHeader {
    public int findHeader = 0;
    public int revingData = 0;
    public int dataLenIndex = 0;
    public int headerBufferIndex = 0;
    public int rxState = 0;

    public byte[] headerBuffer = new byte[16];
    public int ArlinkPacketType = 0;
    public int dataLen = 0;
    public int dataBufferIndex = 0;
    public int checkSum = 0;

    public ArlinkRxFiFoHeader() {
    }
}
