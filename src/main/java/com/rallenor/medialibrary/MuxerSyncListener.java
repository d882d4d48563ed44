/*
 * Hands every sync frame straight to a MuxerUtil as video sample data, with no decoding. The
 * bit-rate, init and destroy callbacks do nothing.
 */
package com.rallenor.medialibrary;

import java.nio.ByteBuffer;

/**
 * 仅录制
 */
public final class MuxerSyncListener implements H264Extractor.H264ExtractorListener {

    public final MuxerUtil muxer;

    public MuxerSyncListener(MuxerUtil muxer) {
        this.muxer = muxer;
    }

    @Override
    public final void offerDecoderSyncBuffer(H264Extractor.SyncFrame syncFrame) {
        ByteBuffer byteBuffer = syncFrame.byteBuffer;
        // The buffer's whole capacity, not its remaining bytes, is passed as the sample size.
        muxer.writeVideoSampleData(byteBuffer, byteBuffer.capacity(), 30);
    }

    @Override
    public final void onBitRate(float bitRate) {
    }

    @Override
    public final void onInit() {
    }

    @Override
    public final void onDestroy() {
    }

}
