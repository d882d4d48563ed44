/*
 * Builds and checks the second frame format, whose seven-byte header starts 0x55 0x66 0xaa 0xbb
 * and then holds the flag byte and a little-endian sequence. Frames carry two 32-bit checksums,
 * one over header and command and one over the whole frame, and verifyFrame checks them in that
 * order. toBytes hands the inherited header, command and data to assembleFrame, while the static
 * helpers work on raw received buffers.
 */
package fantastic;

import com.selrevio.imagetransmission.log.Logcat;
import siyi.util.ByteUtils;

public class RCProtocolV2 extends BaseRCProtocol {
    public RCProtocolV2() {
        header = new RCHeaderV2();
    }

    public static class RCHeaderV2 extends RCHeader {

        @Override
        public byte[] toBytes() {
            byte[] packet = new byte[7];
            packet[0] = 0x55;
            packet[1] = 0x66;
            packet[2] = (byte) 0xaa;
            packet[3] = (byte) 0xbb;

            // bit 0: response required, bit 1: encrypted
            byte headPart = 0;
            headPart = (byte) (responseRequired ? (headPart | 1)
                    : headPart & 0xfE);
            headPart = (byte) (encrypted ? (headPart | (1 << 1))
                    : (headPart & 0xfd));
            packet[4] = (byte) (headPart & 0xff);
            packet[5] = (byte) (sequence & 0xff);
            packet[6] = (byte) (sequence >>> 8 & 0xff);

            return packet;
        }


    }

    /**
     * Eighteen bytes is the smallest complete frame (7 header, 3 command, two 4-byte checksums).
     * The flag byte is at index 4 in this format, and bit 1 is tested.
     */
    public static boolean hasAckFlagV2(byte[] sendBuf) {
        if (sendBuf == null) {
            return false;
        }
        if (sendBuf.length < 18) {
            return false;
        }
        return ((sendBuf[4] >>> 1) & 0x01) == 0x01;
    }

    /**
     * Uses the same length rule as hasAckFlagV2 and tests bit 0 of the flag byte at index 4.
     */
    public static boolean hasRequestFlagV2(byte[] sendBuf) {

        if (sendBuf == null) {
            return false;
        }
        if (sendBuf.length < 18) {
            return false;
        }
        return (sendBuf[4] & 0x01) == 0x01;
    }


    public static int verifyFrame(byte[] buffer) {
        // Bytes 0 to 9 are the header and command, and their checksum is read from bytes 10 to 13,
        // low byte first.
        byte[] headerCheckSumRaw = ByteUtils.copyRange(buffer, 0, 10);
        int checksumHeaderCalculate = ParseResult.checksum32(headerCheckSumRaw, headerCheckSumRaw.length);
        int checksumHeaderFrameValue = (buffer[13] << 24 & 0xFF000000) | (buffer[12] << 16 & 0xFF0000) | (buffer[11] << 8 & 0xFF00) | buffer[10] & 0xFF;
        if (checksumHeaderFrameValue != checksumHeaderCalculate) {
            Logcat.e("RCProtocolV2", "head check sum(" + checksumHeaderFrameValue + ") not equals to calculated(" + checksumHeaderCalculate + ")");
            return -1;
        }


        // The trailing checksum covers every byte but the last four. Either mismatch gives -1, and
        // 1 means both checksums matched.
        byte[] checksumDataRaw = ByteUtils.copyRange(buffer, buffer.length - 4, 4);
        int checksumRawInt = (checksumDataRaw[3] << 24 & 0xFF000000) | (checksumDataRaw[2] << 16 & 0xFF0000) | (checksumDataRaw[1] << 8 & 0xFF00) | checksumDataRaw[0] & 0xFF;
        int checksumDataCalculate = ParseResult.checksum32(buffer, buffer.length - 4);
        if (checksumRawInt != checksumDataCalculate) {
            Logcat.e("RCProtocolV2", "dataEntry from protocol not equal: " + checksumRawInt + ", " + "calculate " +
                    "value: " + checksumDataCalculate + ", buffer: " + ByteUtils.bytesToString(buffer));
            return -1;
        }


        return 1;
    }


    // Layout: header and command, their checksum, data, then a checksum over everything before it.
    @SuppressWarnings("UnnecessaryLocalVariable")
    private byte[] assembleFrame(RCHeader header, Command command, byte[] data) {
        byte[] headerBytes = header.toBytes();
        byte[] cmdBytes = command.toBytes();

        byte[] frame;
        // Room for the two four-byte checksums, which is why data goes at offset 14, after the
        // first one.
        int spareSize = 8;
        if (data != null) {
            frame = new byte[headerBytes.length + cmdBytes.length + spareSize + data.length];
            System.arraycopy(data, 0, frame, headerBytes.length + cmdBytes.length + 4, data.length);
        } else {
            frame = new byte[headerBytes.length + cmdBytes.length + spareSize];
        }

        byte[] headCmd = new byte[headerBytes.length + cmdBytes.length];
        int destPos = 0;
        System.arraycopy(headerBytes, 0, headCmd, destPos, headerBytes.length);
        destPos += headerBytes.length;
        System.arraycopy(cmdBytes, 0, headCmd, destPos, cmdBytes.length);

        int intVal = ParseResult.checksum32(headCmd, headCmd.length);
        // The first checksum's byte order comes from ByteUtils.intToBytes, while the trailing
        // checksum is written low byte first below.
        byte[] temp = ByteUtils.intToBytes(intVal);

        destPos = 0;
        System.arraycopy(headCmd, 0, frame, destPos, headCmd.length);
        destPos += headCmd.length;
        System.arraycopy(temp, 0, frame, destPos, temp.length);

        // Computed last so it also covers the first checksum and the data. For the status request,
        // a 19-byte frame, it covers bytes 0 to 14 and fills bytes 15 to 18.
        int checksum = ParseResult.checksum32(frame, frame.length - 4);
        destPos = frame.length - 4;
        frame[destPos] = (byte) (checksum & 0xFF);
        frame[destPos + 1] = (byte) (checksum >>> 8 & 0xFF);
        frame[destPos + 2] = (byte) (checksum >>> 16 & 0xFF);
        frame[destPos + 3] = (byte) (checksum >>> 24 & 0xFF);
        return frame;
    }


    @Override
    public byte[] toBytes() {
        return assembleFrame(header, command, data);
    }

    @Override
    public boolean needsAck() {
        if (header != null) {
            return header.isResponseRequired();
        }
        return false;
    }
}
