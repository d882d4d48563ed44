package checksum;

/**
 * Checksum of the OSD frames: the last byte holds the sum of all bytes before it, modulo 256.
 */
public class ChecksumUtils {

    /**
     * Returns 1 when the trailing byte matches, -1 when it does not or the frame is too short.
     */
    public static int verify(byte[] frame) {
        if (frame == null || frame.length < 2) {
            return -1;
        }
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        return (sum & 0xFF) == (frame[frame.length - 1] & 0xFF) ? 1 : -1;
    }
}
