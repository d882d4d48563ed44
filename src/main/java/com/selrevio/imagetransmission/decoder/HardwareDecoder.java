/*
 * Feeds encoded H.264 or H.265 access units to an Android MediaCodec that renders straight onto a
 * Surface. The codec is created in the constructor but only configured and started when setSurface
 * supplies a surface; until then stopped stays true and feedData ignores input. Every codec
 * operation runs under lock, so feeding, surface changes, stop and closeOutput never overlap.
 * decodeFrame queues one input buffer per call and renders at most one output per pass. It
 * rebuilds the codec after 100 empty output polls in a row, or restarts it after an
 * IllegalStateException.
 */
package com.selrevio.imagetransmission.decoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.selrevio.imagetransmission.log.Logcat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class HardwareDecoder extends VideoDecoder {
    private static final String TAG = "HardDecoder";

    protected MediaCodec codec;
    protected MediaFormat format;
    /**
     * Volatile so that feedData can test it without taking the lock. It starts true, meaning
     * frames are skipped until setSurface succeeds.
     */
    protected volatile boolean stopped = true;
    private final Object lock = new Object();
    /**
     * Counts consecutive INFO_TRY_AGAIN_LATER results; a rendered frame or a format change resets
     * it.
     */
    private final AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Only grows, and sets each input's presentation time.
     */
    private int frameIndex = 0;

    /**
     * Used only to log the gap between successive feedData calls.
     */
    private long lastFrameTime = 0;

    /**
     * mEncodeMime picks both the codec's mime and the NAL parsing in isKeyFrame.
     */
    public HardwareDecoder(Context context, int decodeMime) {
        super(context, decodeMime);
        mEncodeMime = decodeMime;
        mDecodeType = 0;
        initCodec(decodeMime);
    }

    private void initCodec(int decodeMime) {
        String mime;
        if (Build.VERSION.SDK_INT < 21) {
            if (decodeMime == ENCODE_MIME_H265) {
                mime = MediaFormat.MIMETYPE_VIDEO_HEVC;
            } else {
                mime = MediaFormat.MIMETYPE_VIDEO_AVC;
            }
        } else {
            // ENCODE_MIME_H265 selects HEVC; any other value, H.264 included, falls back to AVC.
            mime = (decodeMime == ENCODE_MIME_H265) ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
        }

        // The 320x240 size is only the starting configuration; a real stream size shows up later
        // as INFO_OUTPUT_FORMAT_CHANGED.
        format = MediaFormat.createVideoFormat(mime, 320, 240);
        try {
            codec = MediaCodec.createDecoderByType(mime);
            MediaCodecInfo codecInfo = codec.getCodecInfo();
            MediaCodecInfo.CodecCapabilities caps = codecInfo.getCapabilitiesForType(mime);
            Logcat.d(TAG, "colorFormats: " + Arrays.toString(caps.colorFormats));
        } catch (IOException e) {
            // On failure codec stays null. Every later codec path checks for null, so the decoder
            // then silently does nothing.
            e.printStackTrace();
            // Reports failure code (0, 1) only if a listener has been set by this point.
            if (mDecodeListener != null) {
                mDecodeListener.onDecodeFailed(0, 1);
            }
        }
    }

    /**
     * After release, codec is null and cannot be created again by this object.
     */
    private void releaseCodec() {
        Logcat.d(TAG, "release decoder start");
        resetCodec();
        if (codec != null) {
            codec.release();
            codec = null;
        }
        Logcat.d(TAG, "release decoder end");
    }

    @Override
    public void stop() {
        super.stop();
        synchronized (lock) {
            if (codec != null) {
                codec.stop();
            }
            resetCodec();
        }
    }

    @Override
    public void setSurface(Surface surface) {
        super.setSurface(surface);
        stopped = true;
        synchronized (lock) {
            resetCodec();
            Logcat.d(TAG, "onSurfaceCreate, mDecoder: " + codec);
            startCodec(surface);
            stopped = false;
        }
    }

    /**
     * Configuration errors are only logged, which leaves the codec unconfigured; later decode
     * calls then fail and are handled by the restart path in decodeFrame.
     */
    protected void startCodec(Surface surface) {
        if (codec != null) {
            try {
                codec.configure(format, surface, null, 0);
                codec.start();
            } catch (IllegalArgumentException | IllegalStateException e) {
                Logcat.e(TAG, "failed to config decoder, surface: " + surface, e);
            }
        }
    }

    /**
     * MediaCodec.reset exists only from API 21, so older devices call stop instead. Either way the
     * codec must be configured again before use, and stopped stays true until setSurface or the
     * recovery in decodeFrame clears it.
     */
    protected void resetCodec() {
        Logcat.d(TAG, "resetDecoder start");
        if (codec != null) {
            stopped = true;
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    codec.stop();
                } catch (IllegalStateException e) {
                    Logcat.d(TAG, "failed to stop decoder", e);
                }
            } else {
                try {
                    codec.reset();
                } catch (MediaCodec.CodecException e) {
                    Logcat.d(TAG, "failed to reset decoder", e);
                }
            }
        }
        Logcat.d(TAG, "resetDecoder end");
    }

    @Override
    public void feedData(byte[] data) {
        super.feedData(data);

        long now = System.currentTimeMillis();
        Logcat.d(TAG, "diff >>>>>>>> " + (now - lastFrameTime) + ", length: " + data.length);
        if (!stopped) {
            synchronized (lock) {
                decodeFrame(data);
            }
        }
        lastFrameTime = now;
    }

    @Override
    public void clearSurface(Surface surface) {
        super.clearSurface(surface);
        Logcat.d(TAG, "onSurfaceDestroy, surface: " + surface);
        stopped = true;
        synchronized (lock) {
            if (codec != null) {
                try {
                    codec.flush();
                    resetCodec();
                    codec.stop();

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean isKeyFrame(byte[] data) {
        boolean isKeyFrame = false;
        if (data != null) {
            int len = data.length;
            // 00 00 00 01 26 01
            if (len >= 5) {
                if (mEncodeMime == ENCODE_MIME_H265) {
                    byte code = data[4];
                    int type = (code & 0x7E) >> 1;
                    Logcat.d(TAG, "type: " + type);
                    isKeyFrame = type >= 16 && type <= 21;
                } else {
                    //00 00 00 01 65
                    int type = data[4] & 0xFF;
                    Logcat.d(TAG, "type: " + type);
                    isKeyFrame = type == 0x65;
                }
            }
        }
        return isKeyFrame;
    }

    /**
     * Callers hold lock. The loop repeats until the codec accepts the input or decoding is
     * stopped, waiting up to 1000 microseconds for each input and output buffer.
     */
    protected void decodeFrame(byte[] data) {
        // Computed only for the log line in the API 21+ path.
        boolean isKeyFrame = isKeyFrame(data);
        boolean gotFrame = false;
        if (Build.VERSION.SDK_INT < 21) {
            // Fetched once per call, inside the try so that an illegal state is caught. Only the
            // output array is refreshed, on INFO_OUTPUT_BUFFERS_CHANGED.
            ByteBuffer[] inputBuffers = null;
            ByteBuffer[] outputBuffers = null;
            while (!stopped && codec != null) {
                try {
                    if (inputBuffers == null) {
                        inputBuffers = codec.getInputBuffers();
                        outputBuffers = codec.getOutputBuffers();
                    }
                    int inputBufferId = codec.dequeueInputBuffer(1000);
                    if (inputBufferId >= 0) {
                        ByteBuffer byteBuffer = inputBuffers[inputBufferId];
                        byteBuffer.clear();
                        byteBuffer.put(data);
                        if (data != null) {
                            // Presentation times step by 200 microseconds per frame, so the fifth
                            // frame gets 1000. A null payload is queued empty with flag 4,
                            // MediaCodec's end-of-stream flag.
                            codec.queueInputBuffer(inputBufferId, 0, data.length, ++frameIndex * 200, 0);
                        } else {
                            codec.queueInputBuffer(inputBufferId, 0, 0, ++frameIndex * 200, 4);
                        }
                        gotFrame = true;
                    }
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    int outputBufferId = codec.dequeueOutputBuffer(bufferInfo, 1000);
                    if (outputBufferId >= 0) {
                        // true renders the buffer onto the configured surface.
                        codec.releaseOutputBuffer(outputBufferId, true);
                        retryCount.set(0);
                    } else if (outputBufferId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        outputBuffers = codec.getOutputBuffers();
                    } else if (outputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        // After more than 100 consecutive empty output polls, the codec is rebuilt
                        // on the current surface. A delivered frame or a format change clears the
                        // counter.
                        if (retryCount.incrementAndGet() > 100) {
                            Logcat.e(TAG, "retry get to max, reset decoder");
                            // Runs inside the lock this thread already holds, which is fine
                            // because Java monitors are reentrant; setSurface resets and restarts
                            // the codec and clears stopped.
                            setSurface(mSurface);
                            retryCount.set(0);
                        }
                    } else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat newFormat = codec.getOutputFormat();
                        retryCount.set(0);
                        Logcat.w(TAG, "output format changed, format: " + newFormat);
                    }
                    if (gotFrame) {
                        break;
                    }
                } catch (IllegalStateException e) {
                    Logcat.e(TAG, "decode frame, in illegal state");
                    // resetCodec forces stopped to true. The old value is restored only when a
                    // surface lets the codec restart; otherwise decoding stays off until the next
                    // setSurface.
                    boolean wasStopped = stopped;
                    resetCodec();
                    if (mSurface != null) {
                        startCodec(mSurface);
                        stopped = wasStopped;
                    }
                    break;
                }
            }
        } else {
            // From API 21, input buffers are fetched one by one by index instead of through the
            // array.
            while (!stopped && codec != null) {
                try {
                    int inputBufferId = codec.dequeueInputBuffer(1000);
                    Logcat.d(TAG, "inputBufferId: " + inputBufferId + ", isKeyFrame: " + isKeyFrame);
                    if (inputBufferId >= 0) {
                        ByteBuffer byteBuffer = codec.getInputBuffer(inputBufferId);
                        if (byteBuffer == null) {
                            // A null buffer leaves gotFrame false, so the loop asks for another
                            // input buffer.
                            continue;
                        }
                        byteBuffer.clear();
                        if (data != null) {
                            byteBuffer.put(data);
                            codec.queueInputBuffer(inputBufferId, 0, data.length, ++frameIndex * 200, 0);
                        } else {
                            codec.queueInputBuffer(inputBufferId, 0, 0, ++frameIndex * 200, 4);
                        }
                        gotFrame = true;
                    }
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    int outputBufferId = codec.dequeueOutputBuffer(bufferInfo, 1000);
                    Logcat.d(TAG, "outputBufferId: " + outputBufferId);
                    if (outputBufferId >= 0) {
                        ByteBuffer outputBuffer = codec.getOutputBuffer(outputBufferId);
                        MediaFormat bufferFormat = codec.getOutputFormat(outputBufferId);
                        codec.releaseOutputBuffer(outputBufferId, true);
                        retryCount.set(0);
                    } else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat newFormat = codec.getOutputFormat();
                        retryCount.set(0);
                        Logcat.w(TAG, "output format changed, format: " + newFormat);
                    } else if (outputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        // Same rebuild threshold as the older-API path: more than 100 empty polls
                        // in a row.
                        if (retryCount.incrementAndGet() > 100) {
                            Logcat.e(TAG, "retry get to max, reset decoder");
                            setSurface(mSurface);
                            retryCount.set(0);
                        }
                    }
                    if (gotFrame) {
                        break;
                    }
                } catch (IllegalStateException e) {
                    Logcat.e(TAG, "decodeFrame exception");
                    // Same recovery as the older-API path: reset, then restart only if a surface
                    // exists.
                    boolean wasStopped = stopped;
                    resetCodec();
                    if (mSurface != null) {
                        startCodec(mSurface);
                        stopped = wasStopped;
                    }
                    break;
                }
            }
        }
        Logcat.d(TAG, "decode end>>>>>>>>>>");
    }

    @Override
    public void closeOutput() {
        super.closeOutput();
        stopped = true;
        synchronized (lock) {
            Logcat.d(TAG, "release in sync lock");
            stopped = true;
            releaseCodec();
            format = null;
        }
    }
}
