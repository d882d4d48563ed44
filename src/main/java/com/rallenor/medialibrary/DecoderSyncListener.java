/*
 * Feeds H.264 sync frames from the extractor into a MediaCodec AVC decoder kept in a shared
 * MediaHelper, and reports lifecycle events to that helper's listener. onInit must run first: it
 * creates, configures and starts the decoder. After that, each offerDecoderSyncBuffer call queues
 * one input frame and drains at most one output. onDestroy stops and releases the decoder. All
 * state lives in the helper: codec, surface, decode mode, frame count, status counter and copied
 * output bytes. Whether a surface is set decides the color format at configure time, and the
 * decode mode decides whether output is rendered or copied into a byte array.
 */
package com.rallenor.medialibrary;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.rallenor.ff.listeners.SoftwareDecodeWarningTask;

import java.nio.ByteBuffer;

public final class DecoderSyncListener implements H264Extractor.H264ExtractorListener {

    /**
     * Shared with the caller. This class reads its surface, mode and listener, and writes its
     * codec, frameCount, frameBuffer and status.
     */
    public final MediaHelper helper;

    public DecoderSyncListener(MediaHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void offerDecoderSyncBuffer(H264Extractor.SyncFrame syncFrame) {
        // Frames that arrive before the surface is ready are not decoded, but they are still
        // passed to the listener below.
        if (helper.surfaceReady) {
            try {
                // A negative timeout makes MediaCodec wait until an input buffer is free, so this
                // call can block the calling thread.
                int inputBufferIndex = helper.codec.dequeueInputBuffer(-1);
                if (inputBufferIndex >= 0) {
                    ByteBuffer inputBuffer = helper.codec.getInputBuffer(inputBufferIndex);
                    // presentation time in microseconds, one frame every 16666 us
                    long presentationTimeUs = helper.frameCount++ * 16666;
                    // Rewinding sets the position to 0, so the frame is written from the buffer's
                    // start and position() afterwards equals the number of bytes copied.
                    inputBuffer.rewind();
                    inputBuffer.put(syncFrame.byteBuffer);
                    // The queued length is the position reached by put. For example, with
                    // frameCount at 3 the timestamp is 3 * 16666 = 49998 us, and frameCount
                    // becomes 4.
                    helper.codec.queueInputBuffer(inputBufferIndex, 0, inputBuffer.position(), presentationTimeUs, 0);
                }
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // A zero timeout polls once and returns at once. A negative index means no frame
                // was ready or an info code came back.
                int outputBufferIndex = helper.codec.dequeueOutputBuffer(bufferInfo, 0);
                if (outputBufferIndex >= 0) {
                    // In GL-surface mode the decoded bytes are copied into helper.frameBuffer and
                    // the buffer is released without rendering. Otherwise
                    // releaseOutputBuffer(true) renders it to the configured surface.
                    if (helper.decodeMode == MediaHelper.DECODE_MODE.MEDIACODEC_GL_SURFACE) {
                        ByteBuffer byteBuffer = helper.codec.getOutputBuffer(outputBufferIndex);
                        if (byteBuffer != null) {
                            helper.frameBuffer = new byte[bufferInfo.size];
                            byteBuffer.get(helper.frameBuffer, bufferInfo.offset, bufferInfo.size);
                        }
                        helper.codec.releaseOutputBuffer(outputBufferIndex, false);
                    } else {
                        helper.codec.releaseOutputBuffer(outputBufferIndex, true);
                    }
                } else {
                    Log.e("SyncAV","############################################################################################# ERROR outputBufferIndex ####################################"+outputBufferIndex+"    "+System.currentTimeMillis());
                    if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat format = helper.codec.getOutputFormat();
                        int color = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                        Log.e("MediaHelper", "format changed, color: " + color);
                        // The toast is posted only when status is a multiple of 50 (for example 0,
                        // 50, 100), which limits how often repeated format changes reach the UI.
                        if (helper.status % 50 == 0) {
                            helper.mainHandler.post(new FormatChangedToast(color));
                        }
                        ++helper.status;
                    }
                }
            } catch (Throwable tr) {
                // Any failure while queuing or draining is logged and swallowed, so the listener
                // call below still runs for this frame.
                Log.e("ArotsynCodec", "################ Warning!!!!!!!!! ######################");
                tr.printStackTrace();
            }
        }
        if (helper.listener != null) {
            helper.listener.onFrameData(syncFrame);
        }
    }

    @Override
    public final void onBitRate(float bitRate) {
        if (helper.listener != null) {
            helper.listener.onBitRate(bitRate);
        }
    }

    @Override
    public final void onDestroy() {
        // stop must come before release. The listener's onRelease fires only when a codec existed.
        if (helper.codec != null) {
            helper.codec.stop();
            helper.codec.release();
            if (helper.listener != null) {
                helper.listener.onRelease();
            }
        }
    }

    @Override
    public final void onInit() {
        try {
            helper.codec = MediaCodec.createDecoderByType("video/avc");
            // Codecs whose names start with OMX.google. are the platform's software decoders, so a
            // warning task is posted to the main thread for them.
            if (helper.codec.getName().startsWith("OMX.google.")) {
                helper.mainHandler.post(new SoftwareDecodeWarningTask());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc", helper.VIDEO_WIDTH, helper.VIDEO_HEIGHT);
        videoFormat.setInteger(MediaFormat.KEY_MAX_WIDTH, helper.VIDEO_WIDTH);
        videoFormat.setInteger(MediaFormat.KEY_MAX_HEIGHT, helper.VIDEO_HEIGHT);
        // The largest input buffer in bytes is width times height. For example, 1280 by 720 allows
        // 921600 bytes per frame.
        videoFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, helper.VIDEO_WIDTH * helper.VIDEO_HEIGHT);
        videoFormat.setInteger(MediaFormat.KEY_PUSH_BLANK_BUFFERS_ON_STOP, 1);
        // With a surface, COLOR_FormatSurface lets the decoder render straight to it. Without one,
        // output goes into buffers in the given color format.
        if (helper.surface == null) {
            // vendor-specific color format, used when decoding without a surface
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, 2141391872);
        } else {
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        }
        if (helper.surface == null) {
            Log.e("DecodeActivity", "The Surface is NULL! ");
        } else {
            Log.e("DecodeActivity", "The Surface is OK ");
        }
        // configure must come before start, and the listener sees the final format before decoding
        // begins.
        helper.codec.configure(videoFormat, helper.surface, null, 0);
        if (helper.listener != null) {
            helper.listener.onConfigure(videoFormat);
        }
        helper.codec.start();
        if (helper.listener != null) {
            helper.listener.onStart();
        }
    }
}
