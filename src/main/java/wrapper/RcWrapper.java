/*
 * Supplies the framing rules BaseRCWrapper needs for frames that start with the two-byte marker
 * 0x5566: a 10-byte fixed overhead, a little-endian 16-bit data length in bytes 3 and 4, and
 * resynchronisation by scanning for the next marker. Acknowledgement, request and checksum tests
 * are delegated to RCProtocol, and fresh outgoing packets are RCProtocol instances.
 */
package wrapper;

import com.selrevio.imagetransmission.contract.parser.BaseParser;
import com.selrevio.imagetransmission.contract.wrapper.BaseRCWrapper;
import com.selrevio.imagetransmission.log.Logcat;

import fantastic.ParseResult;
import fantastic.RCProtocol;

import girl.UsbPort;

import siyi.util.ByteUtils;

public class RcWrapper extends BaseRCWrapper {

    public RcWrapper(final BaseParser f, final UsbPort connectionPort) {
        super(f, connectionPort);
    }

    @Override
    protected boolean isAckPacket(byte[] buff) {
        return RCProtocol.hasAckFlag(buff);
    }

    @Override
    protected int getPacketType(final byte[] buff) {
        // Big-endian value of the first two bytes; the masks stop sign extension, so bytes 0x55
        // 0x66 give 0x5566.
        return ((buff[0] << 8) & 0xFF00) | (buff[1] & 0x00FF);
    }

    @SuppressWarnings("unused")
    @Override
    protected int getHeaderSize() {
        return 10;
    }

    /**
     * Checks every adjacent byte pair; null input or input shorter than two bytes gives -1. For
     * example, bytes 01 55 66 give index 1.
     */
    private int findHeaderIndex(byte[] buff) {
        if (buff != null) {
            for (int i = 0, size = buff.length - 1; i < size; i++) {
                int type = (buff[i] << 8) & 0xFF00  | buff[i + 1] & 0x00FF;
                if (type == 0x5566) {
                    return i;
                }
            }
        }
        return -1;
    }

    @SuppressWarnings("unused")
    @Override
    protected byte[] skipToHeader(byte[] buff) {
        // Returns the data from the first marker onward, or null when no marker is present.
        int headerIndex = findHeaderIndex(buff);
        if (headerIndex != -1) {
            return ByteUtils.copyRange(buff, headerIndex, buff.length - headerIndex);
        }
        return null;
    }

    @Override
    protected boolean needsAck(final byte[] buff) {
        return RCProtocol.hasRequestFlag(buff);
    }

    @Override
    protected boolean isValidPacket(final byte[] buff) {
        return RCProtocol.verifyChecksum(buff) == 1;
    }

    // little-endian 16-bit data length in bytes 3..4
    @Override
    protected int readLengthField(byte[] head) {
        // For example, head[3] = 0x10 and head[4] = 0x01 give 0x0110 = 272 data bytes.
        return ((head[3] & 0xFF)) | ((head[4] & 0xFF) << 8 & 0xFF00);
    }

    @Override
    protected int computePacketLength(int dataLen) {
        // With 272 data bytes the whole frame is 282 bytes.
        return dataLen + 10;
    }

    @Override
    protected byte[] peekHeader(byte[] buff) {
        // Five bytes are just enough to include the length field ending at index 4.
        return ByteUtils.copyRange(buff, 0, 5);
    }

    @Override
    protected byte[] dropToNextHeader(byte[] fullData) {
        byte[] byteArray = null;
        if (fullData != null && fullData.length != 0) {
            // The rejected frame's own two marker bytes are skipped so the scan cannot find the
            // same marker again.
            byte[] nextBuff = ByteUtils.copyRange(fullData, 2, fullData.length - 2);
            int headerIndex = findHeaderIndex(nextBuff);
            Logcat.e("RCWrapper", "invalid protocol from full data, throw head and find index: " + headerIndex);
            if (headerIndex != -1) {
                // For example, a rejected frame with a second marker at offset 12 gives index 10
                // in nextBuff, so the result starts at original offset 12; with no second marker
                // the result is null.
                byteArray = ByteUtils.copyRange(nextBuff, headerIndex, nextBuff.length - headerIndex);
            }
        }
        return byteArray;
    }

    @Override
    protected ParseResult createPacket() {
        return new RCProtocol();
    }

    @Override
    protected int getAckType() {
        // The acknowledgement type is the same value as the frame marker.
        return 0x5566;
    }
}
