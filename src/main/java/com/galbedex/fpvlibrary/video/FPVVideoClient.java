package com.galbedex.fpvlibrary.video;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Splits an H.264 Annex-B byte stream into NAL units while playing. SPS and PPS configure the
 * delegate (size and frame rate read from the SPS, both units as extra data); SEI units go out as
 * data; every other unit goes out as video once configured. In each call the valid bytes are
 * bytes[offset, size): size counts from index 0.
 */
public class FPVVideoClient {

    public interface Delegate {
        void onVideoConfigured(int width, int height, int frameRate, byte[] extra);

        void onVideoGot(int offset, byte[] bytes, int size);

        void onDataGot(byte[] data, int size);
    }

    private Delegate delegate;
    private volatile boolean playing;
    private byte[] stream = new byte[65536];
    private int length;
    private byte[] sps;
    private byte[] pps;
    private boolean configured;

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public synchronized void startPlayback() {
        reset();
        playing = true;
    }

    public synchronized void stopPlayback() {
        playing = false;
        reset();
    }

    public void received(byte[] bytes, int size) {
        received(bytes, 0, size);
    }

    public synchronized void received(byte[] bytes, int offset, int size) {
        if (!playing || bytes == null || size <= offset) {
            return;
        }
        int count = size - offset;
        if (length + count > stream.length) {
            stream = Arrays.copyOf(stream, Math.max(stream.length * 2, length + count));
        }
        System.arraycopy(bytes, offset, stream, length, count);
        length += count;

        // every unit that is followed by another start code is complete
        int start = findStartCode(stream, 0, length);
        if (start < 0) {
            // keep the last 3 bytes, which may begin a start code
            if (length > 3) {
                System.arraycopy(stream, length - 3, stream, 0, 3);
                length = 3;
            }
            return;
        }
        int next;
        while ((next = findStartCode(stream, start + 3, length)) >= 0) {
            onNal(start, next);
            start = next;
        }
        System.arraycopy(stream, start, stream, 0, length - start);
        length -= start;
    }

    private void reset() {
        length = 0;
        sps = null;
        pps = null;
        configured = false;
    }

    /**
     * Index of the next 00 00 01 (or of the 00 before it in 00 00 00 01), or -1.
     */
    static int findStartCode(byte[] b, int from, int end) {
        for (int i = from; i + 2 < end; i++) {
            if (b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1) {
                return (i > from && b[i - 1] == 0) ? i - 1 : i;
            }
        }
        return -1;
    }

    private void onNal(int start, int end) {
        int header = start + 2;
        while (stream[header] == 0) {
            header++;
        }
        header++; // past the 01
        if (header >= end) {
            return;
        }
        int type = stream[header] & 0x1F;
        Delegate d = delegate;
        if (type == 7) {
            byte[] unit = Arrays.copyOfRange(stream, start, end);
            if (sps == null || !Arrays.equals(sps, unit)) {
                sps = unit;
                configured = false;
            }
        } else if (type == 8) {
            byte[] unit = Arrays.copyOfRange(stream, start, end);
            if (pps == null || !Arrays.equals(pps, unit)) {
                pps = unit;
                configured = false;
            }
        } else if (type == 6) {
            if (d != null) {
                d.onDataGot(Arrays.copyOfRange(stream, start, end), end - start);
            }
            return;
        } else if (configured && d != null) {
            d.onVideoGot(start, stream, end);
            return;
        }
        if (!configured && sps != null && pps != null) {
            int[] info = SpsReader.parse(sps);
            if (info != null) {
                configured = true;
                if (d != null) {
                    ByteArrayOutputStream extra = new ByteArrayOutputStream(sps.length + pps.length);
                    extra.write(sps, 0, sps.length);
                    extra.write(pps, 0, pps.length);
                    d.onVideoConfigured(info[0], info[1], info[2], extra.toByteArray());
                }
            }
        }
    }
}
