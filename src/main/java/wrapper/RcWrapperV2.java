/*
 * Supplies the framing rules BaseRCWrapper needs for frames that start with the four-byte marker
 * 0x5566AABB: an 18-byte fixed overhead, a little-endian 16-bit data length in bytes 5 and 6, and
 * resynchronisation by scanning for the next marker. Acknowledgement, request and frame checks are
 * delegated to RCProtocolV2, and fresh outgoing packets are RCProtocolV2 instances. By default a
 * 500 ms heartbeat starts as soon as the object is built.
 */
package wrapper;

import com.selrevio.imagetransmission.contract.parser.BaseParser;
import com.selrevio.imagetransmission.contract.wrapper.BaseRCWrapper;
import com.selrevio.imagetransmission.log.Logcat;

import fantastic.ParseResult;
import fantastic.RCProtocolV2;

import girl.Transport;

import siyi.util.ByteUtils;

public class RcWrapperV2 extends BaseRCWrapper {

    public RcWrapperV2(final BaseParser f, final Transport connectionPort) {
        this(f, connectionPort, true);
    }

    public RcWrapperV2(final BaseParser f, final Transport connectionPort,
                       boolean withHeartbeat) {
        super(f, connectionPort);
        // The heartbeat starts after the base constructor has already started the read, process
        // and write loops, so its packets can be sent at once.
        if (withHeartbeat) {
            startHeartbeat(500);
        }
    }

    @Override
    protected boolean isAckPacket(byte[] buff) {
        return RCProtocolV2.hasAckFlagV2(buff);
    }

    @Override
    protected int getPacketType(final byte[] buff) {
        // Big-endian value of the first four bytes, each masked so a negative byte cannot spread
        // its sign bits into higher bytes.
        return ((buff[0] << 24) & 0xFF000000) | ((buff[1] << 16) & 0xFF0000) |
                ((buff[2] << 8) & 0xFF00) | (buff[3] & 0x00FF);
    }

    @SuppressWarnings("unused")
    @Override
    protected int getHeaderSize() {
        return 18;
    }

    @Override
    protected int getAckType() {
        return 0x5566AABB;
    }

    /**
     * The bound of length minus 4 still tests the last full four-byte window; arrays shorter than
     * four bytes give -1. For example, bytes 00 55 66 AA BB give index 1.
     */
    private int findHeaderIndex(byte[] buff) {
        if (buff != null) {
            for (int i = 0, size = buff.length - 4; i <= size; i++) {
                int type = ((buff[i] << 24) & 0xFF000000) | ((buff[i + 1] << 16) & 0xFF0000) |
                        ((buff[i + 2] << 8) & 0xFF00) | (buff[i + 3] & 0x00FF);
                if (type == 0x5566AABB) {
                    return i;
                }
            }
        }
        return -1;
    }

    @SuppressWarnings("unused")
    @Override
    protected byte[] skipToHeader(byte[] buff) {
        int headerIndex = findHeaderIndex(buff);
        if (headerIndex != -1) {
            return ByteUtils.copyRange(buff, headerIndex, buff.length - headerIndex);
        }
        return null;
    }

    @Override
    protected boolean needsAck(final byte[] buff) {
        return RCProtocolV2.hasRequestFlagV2(buff);
    }

    @Override
    protected boolean isValidPacket(final byte[] buff) {
        return RCProtocolV2.verifyFrame(buff) == 1;
    }

    // little-endian 16-bit data length in bytes 5..6
    @Override
    protected int readLengthField(byte[] head) {
        // For example, head[5] = 0x40 and head[6] = 0x00 give 64 data bytes, so the frame is 82
        // bytes.
        return ((head[5] & 0xFF)) | ((head[6] & 0xFF) << 8 & 0xFF00);
    }

    @Override
    protected int computePacketLength(int dataLen) {
        return dataLen + 18;
    }

    @Override
    protected byte[] peekHeader(byte[] buff) {
        // Seven bytes are just enough to include the length field ending at index 6.
        return ByteUtils.copyRange(buff, 0, 7);
    }

    @Override
    protected byte[] dropToNextHeader(byte[] fullData) {
        byte[] byteArray = null;
        if (fullData != null && fullData.length != 0) {
            // Skips the four marker bytes of the rejected frame so the scan looks only for a later
            // marker.
            byte[] nextBuff = ByteUtils.copyRange(fullData, 4, fullData.length - 4);
            int headerIndex = findHeaderIndex(nextBuff);
            Logcat.e("RCWrapperV2", "invalid protocol from full data, throw head and find index: " + headerIndex);
            if (headerIndex != -1) {
                byteArray = ByteUtils.copyRange(nextBuff, headerIndex, nextBuff.length - headerIndex);
            }
        }
        // Null when the input is empty or no later marker exists.
        return byteArray;
    }

    @Override
    protected ParseResult createPacket() {
        return new RCProtocolV2();
    }
}
