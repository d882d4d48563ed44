package command;

import com.selrevio.imagetransmission.log.Logcat;

import fantastic.BaseRCProtocol;
import fantastic.ParseResult;
import protocol.ProtocolDef;
import siyi.util.ByteUtils;

/**
 * Frame of the TCP camera protocol: the 4 fixed bytes 55 66 AA BB, a flag byte (bit 0: ack
 * required, bit 1: this is an ack), the data length as 32 bits little-endian, the 2-byte sequence
 * and the 1-byte command id, a CRC-32 of those 12 bytes, the data, then a CRC-32 of everything
 * before it. A frame without data is 20 bytes.
 */
public class CommandPacket extends BaseRCProtocol {

    public CommandPacket() {
        header = new CommandHeader();
    }

    /**
     * The header's sequence field holds the data length, as in the other frame formats.
     */
    public static class CommandHeader extends RCHeader {

        @Override
        public byte[] toBytes() {
            byte[] packet = new byte[9];
            packet[0] = 0x55;
            packet[1] = 0x66;
            packet[2] = (byte) 0xaa;
            packet[3] = (byte) 0xbb;
            byte flags = 0;
            if (responseRequired) {
                flags |= 1;
            }
            if (encrypted) {
                flags |= 1 << 1;
            }
            packet[4] = flags;
            packet[5] = (byte) (sequence & 0xff);
            packet[6] = (byte) (sequence >>> 8 & 0xff);
            packet[7] = (byte) (sequence >>> 16 & 0xff);
            packet[8] = (byte) (sequence >>> 24 & 0xff);
            return packet;
        }
    }

    public static boolean isAckFrame(byte[] frame) {
        if (frame == null || frame.length < 20) {
            return false;
        }
        return ((frame[4] >>> 1) & 0x01) == 0x01;
    }

    public static boolean requiresAck(byte[] frame) {
        if (frame == null || frame.length < 20) {
            return false;
        }
        return (frame[4] & 0x01) == 0x01;
    }

    /**
     * Returns 1 when both checksums match, else -1.
     */
    public static int validateFrame(byte[] frame) {
        if (frame == null || frame.length < 20) {
            return -1;
        }
        int headCalculated = ParseResult.checksum32(frame, 12);
        if (readInt(frame, 12) != headCalculated) {
            Logcat.e("CommandPacket", "head check sum not equals to calculated(" + headCalculated + ")");
            return -1;
        }
        int calculated = ParseResult.checksum32(frame, frame.length - 4);
        if (readInt(frame, frame.length - 4) != calculated) {
            Logcat.e("CommandPacket", "check sum not equals to calculated(" + calculated + "), buffer: "
                    + ByteUtils.bytesToString(frame));
            return -1;
        }
        return 1;
    }

    private static int readInt(byte[] buffer, int offset) {
        return (buffer[offset] & 0xFF) | (buffer[offset + 1] & 0xFF) << 8
                | (buffer[offset + 2] & 0xFF) << 16 | (buffer[offset + 3] & 0xFF) << 24;
    }

    private static void writeInt(byte[] buffer, int offset, int value) {
        buffer[offset] = (byte) (value & 0xFF);
        buffer[offset + 1] = (byte) (value >>> 8 & 0xFF);
        buffer[offset + 2] = (byte) (value >>> 16 & 0xFF);
        buffer[offset + 3] = (byte) (value >>> 24 & 0xFF);
    }

    /**
     * Turns the given packet into a request for cmdId with the data, and returns it.
     */
    private static CommandPacket build(CommandPacket packet, int cmdId, byte[] data) {
        RCHeader header = packet.getHeader();
        header.setEncrypted(false);
        header.setResponseRequired(false);
        header.setSequence(data != null ? data.length : 0);
        packet.setHeader(header);

        Command command = packet.getCommand();
        command.setType(cmdId);
        packet.setCommand(command);

        packet.setData(data);
        return packet;
    }

    /**
     * Asks for the parameters of stream streamType.
     */
    public static CommandPacket buildStreamParamsQuery(CommandPacket packet, int streamType) {
        return build(packet, ProtocolDef.CmdId.GET_STREAM_PARAMS, new byte[]{(byte) streamType});
    }

    /**
     * Sets the parameters of one stream, in the layout the camera reports them.
     */
    public static CommandPacket buildStreamParams(CommandPacket packet, int streamType, int encodeType,
                                                  int width, int height, int bitrate, int frameRate) {
        byte[] data = new byte[]{
                (byte) streamType, (byte) encodeType,
                (byte) (width & 0xFF), (byte) (width >>> 8 & 0xFF),
                (byte) (height & 0xFF), (byte) (height >>> 8 & 0xFF),
                (byte) (bitrate & 0xFF), (byte) (bitrate >>> 8 & 0xFF),
                (byte) frameRate
        };
        return build(packet, ProtocolDef.CmdId.SET_STREAM_PARAMS, data);
    }

    public static CommandPacket buildVersionQuery(CommandPacket packet) {
        return build(packet, ProtocolDef.CmdId.GET_CAMERA_VERSION, null);
    }

    /**
     * Starts (true) or stops (false) the video frame output of the camera.
     */
    public static CommandPacket buildFrameOutput(CommandPacket packet, boolean on) {
        return build(packet, ProtocolDef.CmdId.VIDEO_FRAME, new byte[]{(byte) (on ? 1 : 0)});
    }

    /**
     * Date and time as year (16 bits little-endian), month (1 to 12), day, hour, minute, second.
     */
    public static CommandPacket buildDateTime(CommandPacket packet, int year, int month, int day,
                                              int hour, int minute, int second) {
        byte[] data = new byte[]{
                (byte) (year & 0xFF), (byte) (year >>> 8 & 0xFF),
                (byte) month, (byte) day, (byte) hour, (byte) minute, (byte) second
        };
        return build(packet, ProtocolDef.CmdId.SYNC_DATE_TIME, data);
    }

    public static CommandPacket buildStatusQuery(CommandPacket packet) {
        return build(packet, ProtocolDef.CmdId.GET_TRIPOD_HEAD_CONFIG, null);
    }

    public static CommandPacket buildModeQuery(CommandPacket packet) {
        return build(packet, ProtocolDef.CmdId.GET_WORK_MODE, null);
    }

    public static CommandPacket buildGimbalZoomVersionQuery(CommandPacket packet) {
        return build(packet, ProtocolDef.CmdId.GET_GIMBAL_ZOOM_VERSION, null);
    }

    /**
     * Asks the camera to report its record status again.
     */
    public static CommandPacket buildRecordStatusQuery(CommandPacket packet) {
        return build(packet, ProtocolDef.CmdId.GET_CAMERA_RECORD_STATUS, null);
    }

    /**
     * The keep-alive of this link is the work mode query.
     */
    @Override
    public ParseResult buildHeartbeat(ParseResult packet) {
        if (packet instanceof CommandPacket) {
            return buildModeQuery((CommandPacket) packet);
        }
        return null;
    }

    @Override
    public byte[] toBytes() {
        byte[] headerBytes = header.toBytes();
        byte[] commandBytes = command.toBytes();
        int dataLength = data != null ? data.length : 0;
        byte[] frame = new byte[headerBytes.length + commandBytes.length + 8 + dataLength];
        System.arraycopy(headerBytes, 0, frame, 0, headerBytes.length);
        System.arraycopy(commandBytes, 0, frame, headerBytes.length, commandBytes.length);
        int headLength = headerBytes.length + commandBytes.length;
        writeInt(frame, headLength, ParseResult.checksum32(frame, headLength));
        if (data != null) {
            System.arraycopy(data, 0, frame, headLength + 4, dataLength);
        }
        writeInt(frame, frame.length - 4, ParseResult.checksum32(frame, frame.length - 4));
        return frame;
    }
}
