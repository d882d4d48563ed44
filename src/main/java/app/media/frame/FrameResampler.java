package app.media.frame;

import java.nio.ByteBuffer;

/**
 * Resamples a sequence of source frames to a given width and frame count
 * using nearest neighbor selection. Each output frame is stored as one row
 * of {@code width * bytesPerPixel} bytes in the buffer.
 */
public class FrameResampler implements FrameSource {
    protected ByteBuffer buffer;
    protected int frameCount;
    protected int width;
    protected int bytesPerPixel;
    protected double sourceStep;
    protected int[] columnOffsets;
    protected int frameIndex;

    protected int currentSourceFrame;
    protected int nextSourceFrame;

    private static final boolean assertionsOff = true;

    /**
     * Creates a new frame resampler.
     *
     * @param sourceWidth      The width of a source frame.
     * @param sourceFrameCount The number of source frames.
     * @param bytesPerPixel    The number of bytes per pixel.
     * @param width            The width of the resampled output.
     * @param frameCount       The number of resampled output frames.
     */
    public FrameResampler(int sourceWidth, int sourceFrameCount, int bytesPerPixel, int width, int frameCount) {
        if (sourceWidth <= 0 || sourceFrameCount <= 0
                || bytesPerPixel <= 0 || width <= 0 || frameCount <= 0) {
            throw new IllegalArgumentException();
        }
        this.bytesPerPixel = bytesPerPixel;
        this.width = width;
        this.frameCount = frameCount;
        this.buffer = ByteBuffer.wrap(new byte[width * frameCount * bytesPerPixel]);
        double sourceStepX = sourceWidth / (double) width;
        this.sourceStep = sourceFrameCount / (double) frameCount;
        columnOffsets = new int[width];
        for (int x = 0; x < width; x++) {
            // Picks the source column under each output column's centre, in bytes. Source width 10
            // to width 4: step 2.5 gives columns 1, 3, 6, 8.
            columnOffsets[x] = (int) ((x + 0.5) * sourceStepX) * bytesPerPixel;
        }

        currentSourceFrame = 0;
        frameIndex = 0;
        // Output frame i is taken from source frame floor((i + 0.5) * sourceStep).
        nextSourceFrame = (int) (0.5 * sourceStep);
    }


    @Override
    public boolean fillFrame(byte[] decodeBuffer, int offset) {
        // decodeBuffer must hold at least offset + sourceWidth * bytesPerPixel bytes.
        if (offset < 0) {
            throw new IllegalArgumentException("off < 0!");
        }
        if (frameIndex < frameCount) {
            if (currentSourceFrame == nextSourceFrame) {
                int sl, dl;
                if (!assertionsOff && !buffer.hasArray()) {
                    throw new AssertionError("destBuf.hasArray() == false => destBuf is direct");
                }
                // buffer always wraps a heap array, so array() is available.
                byte[] destData = buffer.array();
                int dstart = dl = frameIndex * width * bytesPerPixel;
                for (int x = 0; x < width; x++) {
                    sl = offset + columnOffsets[x];
                    for (int i = 0; i < bytesPerPixel; i++) {
                        destData[dl++] = decodeBuffer[sl++];
                    }
                }
                // With 2 source frames and 5 output frames (step 0.4), source 0 fills outputs 0
                // and 1, and source 1 fills outputs 2 to 4. At frameIndex == frameCount the target
                // lies past the last source frame, so the loop stops before writing past the
                // buffer.
                while (true) {
                    frameIndex++;
                    // The next output frame comes from a later source frame
                    if ((int) ((frameIndex + 0.5) * sourceStep) != currentSourceFrame) {
                        nextSourceFrame = (int) ((frameIndex + 0.5) * sourceStep);
                        break;
                    }
                    // Same source frame again: repeat the row already written
                    System.arraycopy(destData, dstart, destData, dl, width * bytesPerPixel);
                    dl += width * bytesPerPixel;
                }
            }
            // Every call consumes one source frame, even one that is skipped, so frames must
            // arrive in order, once each.
            currentSourceFrame++;
        }
        return frameIndex == frameCount;
    }

    @Override
    public ByteBuffer getBuffer() {
        return buffer;
    }
}
