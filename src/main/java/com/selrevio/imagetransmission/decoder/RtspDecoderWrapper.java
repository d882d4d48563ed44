package com.selrevio.imagetransmission.decoder;

import siyi.util.ByteUtils;

import com.selrevio.imagetransmission.log.Logcat;

public class RtspDecoderWrapper extends BaseDecoderWrapper {
    private static final String TAG = "RtspDecoderWrapper";

    public RtspDecoderWrapper(VideoDecoder decoder, int cType) {
        super(decoder, cType);
    }

    @Override
    public void onPacket(byte[] data, int rtpDiff) {
        // rtpDiff is stored as the frame timestamp, which the decode thread uses as a delay in
        // milliseconds.
        enqueue(new FrameData(data, rtpDiff));
    }

    /**
     * Adds the number of skipped sequence numbers to decodeTime. For example, lastSeq 10 and seq
     * 13 add 2. On a wrap, lastSeq 65534 and seq 1 add 0xFFFF - 65534 + 1 = 2. Both paths
     * report to the decoder.
     */
    private void trackSequence(int seq) {
        Logcat.d(TAG, this + ", seq: " + seq + ", mSeq: " + lastSeq);
        if (seq < lastSeq) {
            decodeTime = decodeTime + (0xFFFF - lastSeq) + seq;
            if (decoder != null) {
                decoder.setFrameSeq(decodeTime);
            }
        } else {
            decodeTime = decodeTime + ((seq - lastSeq - 1));
            if (decoder != null) {
                decoder.setFrameSeq(decodeTime);
            }
        }
        if (decodeTime >= Long.MAX_VALUE) {
            decodeTime = 0;
        }
    }

    @Override
    protected long decode(byte[] rawData) {
        if (rawData == null || rawData.length < 2) {
            return 0;
        }
        int length = rawData.length;
        // Drops the 2-byte sequence trailer, so a 1002-byte packet gives 1000 image bytes.
        byte[] data = ByteUtils.copyRange(rawData, 0, length - 2);
        imageLength = data.length;
        Logcat.d(TAG, "data len: " + length + "， image len: " + imageLength);
        // the last two bytes hold the sequence number, low byte first
        int seq = (rawData[length - 2] & 0xFF) | ((rawData[length - 1] << 8) & 0xFF00);
        // 0 means no earlier packet, as after reset, so the first packet adds no gap. A real
        // sequence number of 0 also skips tracking.
        if (lastSeq != 0) {
            trackSequence(seq);
        }

        lastSeq = seq;
        long start = System.currentTimeMillis();
        if (decoder != null) {
            decoder.feedData(data);
        }
        publishFrame(data);
        long diff = System.currentTimeMillis() - start;
        // Milliseconds spent feeding and publishing. The decode thread subtracts this from its
        // pacing delay.
        return diff;
    }

    public int getImageLength() {
        return imageLength;
    }
}
