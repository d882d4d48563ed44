/*
 * Supplies the framing rules BaseRCWrapper needs for frames that start with the four-byte marker
 * 0x5566AABB: a 20-byte fixed overhead, a little-endian 32-bit data length in bytes 5 to 8, and
 * resynchronisation by scanning for the next marker. Frame checks are delegated to CommandPacket,
 * and a 1000 ms heartbeat starts from the constructor. Each send helper takes a packet from
 * pollPacket, casts it to CommandPacket, lets a CommandPacket builder fill it and enqueues the
 * result for the base writer loop.
 */
package wrapper;

import com.selrevio.imagetransmission.contract.parser.BaseParser;
import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo;
import com.selrevio.imagetransmission.contract.wrapper.BaseRCWrapper;
import com.selrevio.imagetransmission.log.Logcat;

import command.CommandPacket;

import fantastic.ParseResult;

import girl.Transport;

import java.util.Calendar;

import siyi.util.ByteUtils;

public class TcpWrapper extends BaseRCWrapper {

    public TcpWrapper(final BaseParser f, final Transport connectionPort) {
        super(f, connectionPort);
        // Started after the base constructor has launched the read, process and write loops.
        startHeartbeat(1000);
    }

    @Override
    protected boolean isAckPacket(byte[] buff) {
        return CommandPacket.isAckFrame(buff);
    }

    @Override
    protected int getPacketType(final byte[] buff) {
        // Big-endian value of the first four bytes, masked so negative bytes do not sign-extend.
        return ((buff[0] << 24) & 0xFF000000) | ((buff[1] << 16) & 0xFF0000) |
                ((buff[2] << 8) & 0xFF00) | (buff[3] & 0x00FF);
    }

    @SuppressWarnings("unused")
    @Override
    protected int getHeaderSize() {
        return 20;
    }

    @Override
    protected int getAckType() {
        return 0x5566AABB;
    }

    /**
     * The bound of length minus 4 still tests the last full four-byte window; arrays shorter than
     * four bytes give -1.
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
            // Returns the data from the first marker onward, or null when none is found.
            return ByteUtils.copyRange(buff, headerIndex, buff.length - headerIndex);
        }
        return null;
    }

    @Override
    protected boolean needsAck(final byte[] buff) {
        return CommandPacket.requiresAck(buff);
    }

    @Override
    protected boolean isValidPacket(final byte[] buff) {
        return CommandPacket.validateFrame(buff) == 1;
    }

    // little-endian 32-bit data length in bytes 5..8
    @Override
    protected int readLengthField(byte[] head) {
        // For example, bytes 5..8 of 00 01 00 00 give 0x00000100 = 256 data bytes, so the frame is
        // 276 bytes.
        return (((head[8] & 0xFF) << 24) & 0xFF000000) | (((head[7] & 0xFF) << 16) & 0xFF0000)
                | (((head[6] & 0xFF) << 8) & 0xFF00) | (head[5] & 0xFF);
    }

    @Override
    protected int computePacketLength(int dataLen) {
        return dataLen + 20;
    }

    @Override
    protected byte[] peekHeader(byte[] buff) {
        // Nine bytes are just enough to include the length field ending at index 8.
        return ByteUtils.copyRange(buff, 0, 9);
    }

    @Override
    protected byte[] dropToNextHeader(byte[] fullData) {
        byte[] byteArray = null;
        if (fullData != null && fullData.length != 0) {
            // Skips the four marker bytes of the rejected frame so only a later marker can be
            // found.
            byte[] nextBuff = ByteUtils.copyRange(fullData, 4, fullData.length - 4);
            int headerIndex = findHeaderIndex(nextBuff);
            Logcat.e("TcpWrapper", "invalid protocol from full data, throw head and find index: " + headerIndex);
            if (headerIndex != -1) {
                byteArray = ByteUtils.copyRange(nextBuff, headerIndex, nextBuff.length - headerIndex);
            }
        }
        // Null when the input is empty or no later marker exists.
        return byteArray;
    }

    @Override
    protected ParseResult createPacket() {
        return new CommandPacket();
    }

    public void sendStreamParamsQuery(int streamType) {
        // The cast relies on pollPacket yielding a CommandPacket; createPacket supplies one
        // whenever no recycled packet arrives within 5 ms.
        enqueue(CommandPacket.buildStreamParamsQuery(((CommandPacket)pollPacket()), streamType));
    }

    public void sendStreamParams(CameraInfo.StreamParameters params, int w, int h) {
        // The width and height come from the arguments, not from params; the other fields are read
        // from params.
        enqueue(CommandPacket.buildStreamParams(((CommandPacket)pollPacket()),
                params.getStreamType(), params.getEncodeType(),
                w, h, params.getVideoBitrate(), params.getVideoFrameRate()));
    }

    public void sendVersionQuery() {
        enqueue(CommandPacket.buildVersionQuery(((CommandPacket)pollPacket())));
    }

    public void sendFrameOutput(boolean on) {
        enqueue(CommandPacket.buildFrameOutput(((CommandPacket)pollPacket()), on));
    }

    public void sendDateTime() {
        // The fields come from the device's default time zone and locale calendar at the moment of
        // the call.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1; // 月从0开始
        int day = now.get(Calendar.DAY_OF_MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);

        // All six date and time fields are read from the same Calendar instance, so they describe
        // one moment.
        enqueue(CommandPacket.buildDateTime(((CommandPacket)pollPacket()), year, month, day,
                hour, minute, second));
    }

    public void sendStatusQuery() {
        enqueue(CommandPacket.buildStatusQuery(((CommandPacket)pollPacket())));
    }

    public void sendModeQuery() {
        enqueue(CommandPacket.buildModeQuery(((CommandPacket)pollPacket())));
    }

    public void sendGimbalZoomVersionQuery() {
        enqueue(CommandPacket.buildGimbalZoomVersionQuery(((CommandPacket)pollPacket())));
    }

    public void sendRecordStatusQuery() {
        enqueue(CommandPacket.buildRecordStatusQuery(((CommandPacket)pollPacket())));
    }

    @Override
    public void enqueue(ParseResult packet) {
        super.enqueue(packet);
    }
}
