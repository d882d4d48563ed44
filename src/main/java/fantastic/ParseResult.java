package fantastic;

import java.util.zip.CRC32;

/**
 * One packet on a link: the wrappers queue it, stamp it with the next sequence number, send its
 * bytes, and wait for an ack when it asks for one. Parsers return one as the reply to a received
 * packet. The checksums are the ones the frame formats carry.
 */
public abstract class ParseResult {

    /**
     * The bytes to send.
     */
    public abstract byte[] toBytes();

    /**
     * Whether the peer must acknowledge this packet.
     */
    public abstract boolean needsAck();

    /**
     * Stamps the packet with the sequence number the writer gives it.
     */
    public abstract void setCseq(int seq);

    /**
     * Builds the keep-alive packet for the link from the given packet, or null if there is none.
     */
    public abstract ParseResult buildHeartbeat(ParseResult packet);

    /**
     * CRC-16/XMODEM (polynomial 0x1021, initial value 0) of the first len bytes.
     */
    public static int checksum16(byte[] data, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x8000) != 0) {
                    crc = (crc << 1) ^ 0x1021;
                } else {
                    crc <<= 1;
                }
            }
            crc &= 0xFFFF;
        }
        return crc;
    }

    /**
     * CRC-32 (IEEE 802.3) of the first len bytes, as an int.
     */
    public static int checksum32(byte[] data, int len) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, len);
        return (int) crc.getValue();
    }
}
