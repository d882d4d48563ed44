package com.calmevel.android.k3a.mode.bean;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import org.britevel.services.android.impl.communication.model.SyncFrame;
import org.britevel.services.android.impl.utils.MediaUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Plays the H.264 video of the USB image-transmission link (remote type 2) onto a Surface: takes
 * the frames the USB connection queues in MediaUtils, feeds them to a hardware decoder and renders
 * each decoded picture. Runs until interrupted.
 */
public class PlayerThread extends Thread {

    private static final String MIME = "video/avc";
    private static final long TIMEOUT_US = 10000;

    private final Surface surface;

    public PlayerThread(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void run() {
        if (surface == null) return;
        MediaCodec decoder;
        try {
            decoder = MediaCodec.createDecoderByType(MIME);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }
        // The size is only a hint: the SPS at the head of the stream sets the real one.
        MediaFormat format = MediaFormat.createVideoFormat(MIME, 1920, 1080);
        try {
            decoder.configure(format, surface, null, 0);
            decoder.start();
        } catch (RuntimeException e) {
            e.printStackTrace();
            decoder.release();
            return;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            while (!isInterrupted()) {
                if (!MediaUtils.hasSyncFrameBuffer()) {
                    drain(decoder, info);
                    Thread.sleep(5);
                    continue;
                }
                SyncFrame frame = MediaUtils.dequeueSyncFrameBuffer();
                if (frame.discard != 0 || frame.byteBuffer == null) continue;
                ByteBuffer data = frame.byteBuffer;
                int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                while (inIndex < 0 && !isInterrupted()) {
                    drain(decoder, info);
                    inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                }
                if (inIndex >= 0) {
                    ByteBuffer input = decoder.getInputBuffer(inIndex);
                    input.clear();
                    int size = Math.min(data.remaining(), input.capacity());
                    ByteBuffer slice = data.duplicate();
                    slice.limit(slice.position() + size);
                    input.put(slice);
                    decoder.queueInputBuffer(inIndex, 0, size, frame.timeStamp * 1000, 0);
                }
                drain(decoder, info);
            }
        } catch (InterruptedException e) {
            // stopped by the activity
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                decoder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            decoder.release();
        }
    }

    /**
     * Renders every picture the decoder has ready.
     */
    private static void drain(MediaCodec decoder, MediaCodec.BufferInfo info) {
        int outIndex = decoder.dequeueOutputBuffer(info, 0);
        while (outIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (outIndex >= 0) {
                decoder.releaseOutputBuffer(outIndex, true);
            }
            outIndex = decoder.dequeueOutputBuffer(info, 0);
        }
    }
}
