/*
 * Feeds raw RTP packets into an RtpParser, which reassembles frames and hands them to an
 * RtspDecoderWrapper built around the parent's decoder. setup must run before parse does any RTP
 * work, because it creates both the RTP parser and the wrapper and passes on any frame listener
 * stored earlier. Each parse call also feeds the parent's watchdog and returns null, since decoded
 * output goes through the wrapper's listener rather than the return value.
 */
package com.selrevio.imagetransmission.contract.parser;

import android.content.Context;

import com.selrevio.imagetransmission.connection.FrameListener;
import com.selrevio.imagetransmission.decoder.DecodeConfig;
import com.selrevio.imagetransmission.decoder.RtspDecoderWrapper;
import com.selrevio.imagetransmission.decoder.VideoDecoder;
import com.selrevio.imagetransmission.log.Logcat;
import fantastic.ParseResult;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * RTP 视频数据解析
 */
public class RtspParser extends WirelessRcParser {

    private RtpParser rtpParser;
    private RtspDecoderWrapper decoderWrapper;
    private FileOutputStream dumpStream;
    private FrameListener frameListener;

    public RtspParser(Context context) {
        super(context, false);
    }

    private RtpParser.OnFrameListener rtpFrameListener = new RtpParser.OnFrameListener() {

        @Override
        public void onFrame(byte[] data, int size) {
            if (decoderWrapper != null) {
                // Only nine tenths of the reported size is passed on, with integer division
                // rounding down. For example, size 1000 becomes 900 and size 15 becomes 13.
                decoderWrapper.onPacket(data, size * 9 / 10);
            }
        }
    };

    private void writeDump(byte[] data) {
        if (dumpStream != null) {
            try {
                // A failed write is printed and swallowed, so a dump error does not interrupt
                // parsing.
                dumpStream.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setup(int mimeType, int payload) {
        super.setup(mimeType, payload);
        rtpParser = new RtpParser(mimeType, payload);
        Logcat.d("RtspParser", "RtspParser, mRtpParser: " + rtpParser
                +", mime type: " + mimeType+", payload: " + payload);
        rtpParser.setFrameListener(rtpFrameListener);

        // Wraps mDecoder as it stands after super.setup; later decoder changes reach the wrapper
        // through onDecoderUpdated.
        decoderWrapper = new RtspDecoderWrapper(mDecoder, 2);
        Logcat.d("RtspParser", "RtspParser, mDecoderWrapper: " + decoderWrapper
                +", frame listener: " + frameListener);
        decoderWrapper.setDecodeConfig(new DecodeConfig());
        if (frameListener != null) {
            decoderWrapper.setFrameListener(frameListener);
        }
    }

    @Override
    public int getFrameSize() {
        return decoderWrapper != null ? decoderWrapper.getImageLength() : 0;
    }

    @Override
    public long getLossCount() {
        // Reports the wrapper's getDecodeTime value, or 0 before setup and after release.
        return decoderWrapper != null ? decoderWrapper.getDecodeTime() : 0;
    }

    @Override
    public int getSeq() {
        return decoderWrapper != null ? decoderWrapper.getLastSeq() : 0;
    }

    @Override
    protected void onDecoderUpdated(VideoDecoder decoder) {
        if (decoderWrapper != null) {
            decoderWrapper.setDecoder(decoder);
        }
    }

    @Override
    public void setFrameListener(FrameListener frameListener) {
        // Once the wrapper exists, the listener goes straight to it and the stored field is left
        // unchanged. Before setup it is only stored and handed over in setup.
        if (decoderWrapper != null) {
            decoderWrapper.setFrameListener(frameListener);
        } else {
            this.frameListener = frameListener;
        }
    }

    @Override
    public ParseResult parse(byte[] data) {
        // The parent call feeds the watchdog, so incoming traffic counts as alive even before
        // setup.
        super.parse(data);
        if (rtpParser != null) {
            rtpParser.parse(data);
            writeDump(data);
        }
        return null;
    }

    @Override
    public void release() {
        super.release();
        if (decoderWrapper != null) {
            // Only the wrapper is dropped; rtpParser remains, so a later parse still reassembles
            // frames, but the listener discards them because decoderWrapper is null.
            decoderWrapper.reset();
            decoderWrapper = null;
        }
    }
}
