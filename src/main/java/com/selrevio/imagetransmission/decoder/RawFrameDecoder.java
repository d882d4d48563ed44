/*
 * Wrapper that queues each raw frame unchanged, then on decode passes it to the wrapped
 * VideoDecoder, publishes it and records its byte length.
 */
package com.selrevio.imagetransmission.decoder;

import com.selrevio.imagetransmission.contract.parser.WirelessRcParser;

public class RawFrameDecoder extends BaseDecoderWrapper {

    private WirelessRcParser packetParser;

    public RawFrameDecoder(VideoDecoder decoder, WirelessRcParser packetParser) {
        super(decoder, 2);
        this.packetParser = packetParser;
    }

    @Override
    public void feed(byte[] data) {
        super.feed(data);
        // Each frame is queued with a second argument of zero, after the superclass has seen the
        // same bytes.
        enqueue(new FrameData(data, 0));
    }

    @Override
    protected long decode(byte[] data) {

        long start = System.currentTimeMillis();

        imageLength = data.length;

        if (null != decoder) {
            decoder.feedData(data);
        }

        publishFrame(data);

        // Returns the wall-clock milliseconds spent feeding and publishing this frame.
        return System.currentTimeMillis() - start;
    }

    public int getLastFrameSize() {
        return imageLength;
    }
}
