package com.MAVLink.Messages;

/**
 * Link quality counters kept by a Parser: frames received, frames dropped on a checksum error,
 * and frames lost, counted from gaps in each sender's sequence numbers.
 */
public class MAVLinkStats {

    public int receivedPacketCount;

    public int crcErrorCount;

    public int lostPacketCount;

    /**
     * Last sequence number seen per system id; -1 until that system's first frame.
     */
    private final int[] lastPacketSeq = new int[256];

    public MAVLinkStats() {
        mavlinkResetStats();
    }

    /**
     * Counts a good frame. The sequence wraps from 255 to 0, so 254 followed by 1 counts two lost
     * frames (255 and 0).
     */
    public void newPacket(MAVLinkPacket packet) {
        int sysid = packet.sysid & 0xff;
        if (lastPacketSeq[sysid] >= 0) {
            int expected = (lastPacketSeq[sysid] + 1) % 256;
            lostPacketCount += ((packet.seq & 0xff) - expected + 256) % 256;
        }
        lastPacketSeq[sysid] = packet.seq & 0xff;
        receivedPacketCount++;
    }

    public void crcError() {
        crcErrorCount++;
    }

    public void mavlinkResetStats() {
        receivedPacketCount = 0;
        crcErrorCount = 0;
        lostPacketCount = 0;
        for (int i = 0; i < lastPacketSeq.length; i++) {
            lastPacketSeq[i] = -1;
        }
    }
}
