/*
 * Builds and checks the first frame format: a five-byte header beginning 0x55 0x66, then a flag
 * byte and a little-endian sequence, followed by the three command bytes, the optional data and a
 * two-byte checksum. toBytes passes the inherited header, command and data to assembleFrame. The
 * static helpers inspect or validate received byte arrays without needing an instance.
 */
package fantastic;

import com.selrevio.imagetransmission.log.Logcat;
import siyi.util.ByteUtils;

public class RCProtocol extends BaseRCProtocol {

    public RCProtocol() {
        header = new RCHeaderV1();
    }

    public static class RCHeaderV1 extends RCHeader {


        @Override
        public byte[] toBytes() {
            byte headPart = 0;

            byte[] packet = new byte[5];
            packet[0] = 0x55;
            packet[1] = 0x66;

            // bit 0: response required, bit 1: encrypted
            headPart = (byte) (responseRequired ? (headPart | 1)
                    : headPart & 0xfE);

            headPart = (byte) (encrypted ? (headPart | (1 << 1))
                    : (headPart & 0xfd));

            packet[2] = (byte) (headPart & 0xff);

            packet[3] = (byte) (sequence & 0xff);
            packet[4] = (byte) (sequence >>> 8 & 0xff);

            return packet;
        }

    }


    /**
     * Ten bytes is the smallest complete frame (5 header, 3 command, 2 checksum), so shorter
     * buffers are reported as flagless. The test reads bit 1 of the flag byte at index 2.
     */
    public static boolean hasAckFlag(byte[] recvBuf) {

        if (recvBuf == null) {
            return false;
        }
        if (recvBuf.length < 10) {
            return false;
        }

        return ((recvBuf[2] >>> 1) & 0x01) == 0x01;
    }

    public static boolean hasRequestFlag(byte[] recvBuf) {

        if (recvBuf == null) {
            return false;
        }
        if (recvBuf.length < 10) {
            return false;
        }
        return (recvBuf[2] & 0x01) == 0x01;
    }

    public static int verifyChecksum(byte[] sendBuf) {
        byte[] checksum = ByteUtils.copyRange(sendBuf, sendBuf.length - 2, 2);
        // The stored checksum is read low byte first, matching how assembleFrame writes it; the
        // result is 1 on a match and -1 otherwise.
        int dataEntry = (checksum[1] << 8) & 0xFF00 | checksum[0] & 0xFF;
        int calculate = ParseResult.checksum16(sendBuf, sendBuf.length - 2);
        if (dataEntry != calculate) {
            Logcat.e("RCProtocol", "dataEntry from protocol not equal: " + dataEntry + ", " + "calculate " +
                    "value: " + calculate + ", buffer: " + ByteUtils.bytesToString(sendBuf));
            return -1;
        }
        return 1;
    }

    private static byte[] assembleFrame(RCHeader header, Command command, byte[] data) {
        byte[] headBytes = header.toBytes();
        byte[] commandBytes = command.toBytes();
        byte[] output;
        int bufferOffset = 0;
        if (data != null) {
            output =
                    new byte[headBytes.length + commandBytes.length + 2 + data.length];
            // Data sits right after header and command, at offset 8. It can be copied before them
            // because the regions don't overlap.
            System.arraycopy(data, 0, output, headBytes.length + commandBytes.length, data.length);
        } else
            output =
                    new byte[headBytes.length + commandBytes.length + 2];
        System.arraycopy(headBytes, 0, output, bufferOffset, headBytes.length);
        bufferOffset += headBytes.length;
        System.arraycopy(commandBytes, 0, output, bufferOffset, commandBytes.length);
        // The checksum must be computed after all copies, since it covers every byte but the last
        // two. For the enable request that is 9 of 11 bytes.
        int checksum = ParseResult.checksum16(output, output.length - 2);
        output[output.length - 2] = (byte) (checksum & 0xFF);
        output[output.length - 1] = (byte) (checksum >>> 8 & 0xFF);
        return output;
    }

    @Override
    public byte[] toBytes() {
        return assembleFrame(header, command, data);
    }

}
