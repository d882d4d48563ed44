/*
 * Two media checks under Robolectric shadows. A sync frame wrapped at an array offset must reach
 * the decoder input with only its own bytes. MuxerUtil must advance the audio timestamp by one AAC
 * frame for each packet written.
 */
package com.rallenor.medialibrary;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.SurfaceView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Frames handed from the extractor to the hardware decoder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DecoderSyncListenerTest {

    /**
     * Each test gets a fresh directory for the muxer output, deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Decoders registered with ShadowMediaCodec persist until cleared, so the next test starts
        // without this one.
        ShadowMediaCodec.clearCodecs();
    }

    @Test
    public void frameWrappedAtAnOffsetIsQueuedWithItsOwnLength() throws Exception {
        List<Integer> queued = new ArrayList<>();
        // The fake decoder has 64-byte buffers and records the remaining length of every input
        // buffer queued to it.
        ShadowMediaCodec.addDecoder("video/avc",
                new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> queued.add(in.remaining())));
        MediaHelper helper = new MediaHelper(MediaHelper.DECODE_MODE.FF_DIRECT_SURFACE, null,
                new SurfaceView(RuntimeEnvironment.getApplication()), null, null, 1);
        // The test installs and starts the codec and sets surfaceReady itself, so the offered
        // frame meets a running decoder.
        helper.codec = MediaCodec.createDecoderByType("video/avc");
        helper.codec.configure(MediaFormat.createVideoFormat("video/avc", 16, 16), null, null, 0);
        helper.codec.start();
        helper.surfaceReady = true;

        // an SPS frame that starts 6 bytes into its array, as H264Extractor wraps it
        H264Extractor.SyncFrame frame = helper.extractor.new SyncFrame();
        // wrap(array, 6, 14) gives position 6 and limit 20, so 14 bytes remain. Queuing the whole
        // array or the limit would show up as 20.
        frame.byteBuffer = ByteBuffer.wrap(new byte[20], 6, 14);
        helper.extractorListener.offerDecoderSyncBuffer(frame);

        // Exactly one input buffer was queued, holding 14 bytes.
        assertEquals(Collections.singletonList(14), queued);
    }

    @Test
    public void audioTimeAdvancesByOneAacFramePerPacket() throws Exception {
        MuxerUtil muxer = new MuxerUtil(folder.getRoot().getPath());
        muxer.addAudioTrack(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1));
        muxer.start();
        muxer.enabled = false;
        muxer.firstTimestamp = System.currentTimeMillis() - 1000;
        muxer.writeAudioSampleData(new byte[200], 0, 200, 44100);
        // The second packet's timestamp must be exactly one frame later. 1024 / 44100 s is
        // 23219.95 µs, and the check expects 23219, the value with the fraction dropped.
        long first = muxer.audioInfo.presentationTimeUs;
        muxer.writeAudioSampleData(new byte[200], 0, 200, 44100);
        muxer.stop();

        // an AAC frame holds 1024 samples: 1024 / 44100 s
        assertEquals(23219, muxer.audioInfo.presentationTimeUs - first);
    }
}
