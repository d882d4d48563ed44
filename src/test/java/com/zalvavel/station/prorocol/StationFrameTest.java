/*
 * Builds control frames through UpgradeHelper.buildFrame and stream frames by hand, then feeds
 * them to ArlinkListen.ArlinkRxPacketDataAnalyze. The tests collect what reaches the control
 * callback and the channel-3 stream callback. They cover the upgrade frame layout, the sum checks
 * on both kinds of frame, recovery after junk or a cut header, a size limit and a route byte.
 */
package com.zalvavel.station.prorocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvavel.station.listen.ArlinkDataListener;
import com.zalvavel.station.listen.ArlinkListen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Frame layout and checksum rules of the station link: upgrade frames out, ArlinkListen in. */
@RunWith(RobolectricTestRunner.class)
public class StationFrameTest {

    /**
     * JUnit makes a new instance for each test, so both lists start empty every time.
     */
    private final List<byte[]> ctrl = new ArrayList<>();
    private final List<String> stream = new ArrayList<>();

    /**
     * One listener serves both as the control listener and as the stream listener for channel 3
     * only. It copies just the reported length.
     */
    private ArlinkListen listen() {
        ArlinkListen listen = new ArlinkListen();
        ArlinkDataListener l = new ArlinkDataListener() {
            @Override
            public void onCtrlData(byte[] bytes, int len) {
                ctrl.add(Arrays.copyOf(bytes, len));
            }

            @Override
            public void onStreamData(int channel, byte[] bytes, int len) {
                stream.add(channel + ":" + Arrays.toString(Arrays.copyOf(bytes, len)));
            }
        };
        listen.setControlListener(l);
        listen.setStreamListener(3, l);
        return listen;
    }

    /** Builds a control frame through UpgradeHelper.buildFrame. */
    private static byte[] upgradeFrame(byte[] payload) {
        // buildFrame hands its bytes to onWrite; that is the only callback used here.
        final byte[][] out = new byte[1][];
        UpgradeHelper helper = new UpgradeHelper(null);
        helper.setListener(new UpgradeHelper.UpgradeListener() {
            public void onComplete() { }
            public void onFail(String errorMsg) { }
            public void onFlashing() { }
            public void onProcess(int current, int total) { }
            public void onStart() { }
            public void onResend(int index, int size) { }
            public void onWrite(byte[] bytes) { out[0] = bytes; }
        });
        helper.buildFrame(payload, payload.length);
        return out[0];
    }

    private static byte[] streamFrame(int channel, byte[] payload, int checksumDelta) {
        // Layout: the lead-in FF A5 5A FF, bytes 4..10 zero, the channel at byte 11, the
        // little-endian payload length at 12..13, and a 16-bit little-endian sum of bytes 0..13 at
        // 14..15. For channel 3 with payload {1,2,3}, 255+165+90+255+3+3 = 771 = 0x0303. A nonzero
        // checksumDelta makes the sum wrong.
        byte[] f = new byte[16 + payload.length];
        f[0] = (byte) 0xFF; f[1] = (byte) 0xA5; f[2] = 0x5A; f[3] = (byte) 0xFF;
        f[11] = (byte) channel;
        f[12] = (byte) payload.length;
        f[13] = (byte) (payload.length >> 8);
        int sum = 0;
        for (int i = 0; i < 14; i++) sum += f[i] & 0xFF;
        sum = (sum + checksumDelta) & 0xFFFF;
        f[14] = (byte) sum;
        f[15] = (byte) (sum >> 8);
        System.arraycopy(payload, 0, f, 16, payload.length);
        return f;
    }

    /**
     * Joins the parts in order into one new array.
     */
    private static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) n += p.length;
        byte[] r = new byte[n];
        int o = 0;
        for (byte[] p : parts) { System.arraycopy(p, 0, r, o, p.length); o += p.length; }
        return r;
    }

    @Test
    public void upgradeFrameHasHeaderLittleEndianLengthAndPayloadSum() {
        byte[] payload = new byte[300];
        Arrays.fill(payload, (byte) 0xF0);   // sum 300 * 240 = 72000 = 0x11940 -> 0x1940
        byte[] f = upgradeFrame(payload);

        // The frame is a 10-byte header plus the 300-byte payload. The length 300 = 0x012C is
        // stored as 2C 01, and the sum 0x1940 as 40 19.
        assertEquals(310, f.length);
        assertArrayEquals(new byte[]{(byte) 0xFF, 0x5A, 1, 0, 1, 0, 0x2C, 0x01, 0x40, 0x19},
                Arrays.copyOf(f, 10));
        assertArrayEquals(payload, Arrays.copyOfRange(f, 10, 310));
        // an empty chunk gives a bare header with a zero sum
        assertArrayEquals(new byte[]{(byte) 0xFF, 0x5A, 1, 0, 1, 0, 0, 0, 0, 0}, upgradeFrame(new byte[0]));
    }

    @Test
    public void controlFrameIsDeliveredOnlyWithMatchingSum() {
        // The payload sum is 1+2+3+255 = 261 = 0x0105, stored at bytes 8..9. Raising byte 8 breaks
        // the sum of the bad copy.
        byte[] good = upgradeFrame(new byte[]{1, 2, 3, (byte) 0xFF});
        byte[] bad = good.clone();
        bad[8]++;
        ArlinkListen listen = listen();

        // garbage and a lone 0xFF before the header, frame split across two calls
        byte[] in = concat(new byte[]{0x11, (byte) 0xFF, 0x22}, bad, good);
        // The first call holds the 3 junk bytes and the first 6 bytes of the bad frame. The bad
        // frame is rejected, and the good one is delivered once, byte for byte.
        listen.ArlinkRxPacketDataAnalyze(Arrays.copyOf(in, 9), 9);
        listen.ArlinkRxPacketDataAnalyze(Arrays.copyOfRange(in, 9, in.length), in.length - 9);

        assertEquals(1, ctrl.size());
        assertArrayEquals(good, ctrl.get(0));
    }

    @Test
    public void controlFrameAfterBrokenStreamHeaderIsDelivered() {
        byte[] good = upgradeFrame(new byte[]{1, 2, 3});
        ArlinkListen listen = listen();

        // a stream header cut after two bytes, then a control frame
        byte[] in = concat(new byte[]{(byte) 0xFF, (byte) 0xA5, 0x00}, good);
        listen.ArlinkRxPacketDataAnalyze(in, in.length);

        assertEquals(1, ctrl.size());
        assertArrayEquals(good, ctrl.get(0));
    }

    @Test
    public void controlHeaderOver600BytesOrBadRouteIsDropped() {
        // A 601-byte payload puts the length over the limit. The sum covers only the payload, so
        // the route copy still sums right and is dropped for byte 4 alone.
        byte[] big = upgradeFrame(new byte[601]);
        byte[] route = upgradeFrame(new byte[]{7});
        route[4] = 2;
        byte[] ok = upgradeFrame(new byte[]{7});
        ArlinkListen listen = listen();

        byte[] in = concat(big, route, ok);
        listen.ArlinkRxPacketDataAnalyze(in, in.length);

        assertEquals(1, ctrl.size());
        assertArrayEquals(ok, ctrl.get(0));
    }

    @Test
    public void streamFrameNeedsHeaderSumAndGoesToItsChannel() {
        ArlinkListen listen = listen();
        // Only the last frame has a correct sum and a listened-to channel. None of the three is
        // taken as a control frame.
        byte[] in = concat(streamFrame(3, new byte[]{9, 8}, 1),   // wrong header sum
                streamFrame(4, new byte[]{5}, 0),                  // no listener on channel 4
                streamFrame(3, new byte[]{1, 2, 3}, 0));
        listen.ArlinkRxPacketDataAnalyze(in, in.length);

        assertEquals(Arrays.asList("3:[1, 2, 3]"), stream);
        assertTrue(ctrl.isEmpty());
    }
}
