package app.media.frame;

import java.nio.ByteBuffer;

/**
 * Interface for resampling source.
 *
 * @see FrameResampler
 */
public interface FrameSource {
    /**
     * Takes one source frame starting at {@code offset} in {@code decodeBuffer}.
     *
     * @return true once all output frames have been filled.
     */
    boolean fillFrame(byte[] decodeBuffer, int offset);

    /**
     * @return {@link ByteBuffer} with the resampled frames.
     */
    ByteBuffer getBuffer();
}
