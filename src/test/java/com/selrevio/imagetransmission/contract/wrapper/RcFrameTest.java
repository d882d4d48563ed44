/*
 * Builds V1 and V2 remote-controller frames and TCP command frames, checks their fixed bytes, and
 * checks that each verifier accepts the frame and rejects a one-byte change. It then feeds
 * WirelessRCParser, through RcWrapperV2, a stream that holds a corrupt frame and is split partway
 * through a frame. Listener results land in one-element arrays, because anonymous classes can only
 * capture effectively final locals.
 */
package com.selrevio.imagetransmission.contract.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selrevio.imagetransmission.contract.parser.WirelessRCParser;
import com.selrevio.imagetransmission.contract.protocol.DeviceInfo;
import com.selrevio.imagetransmission.contract.protocol.IRCProtocolListener;
import com.selrevio.imagetransmission.contract.protocol.Param24G;
import com.selrevio.imagetransmission.contract.protocol.Param58G;
import com.selrevio.imagetransmission.decoder.DecodeConfig;

import org.junit.Test;
import com.selrevio.imagetransmission.contract.parser.ShadowRcDecoderParser;
import com.selrevio.imagetransmission.log.ShadowLogcat;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import command.CommandPacket;
import fantastic.BaseRCProtocol;
import fantastic.RCProtocol;
import fantastic.RCProtocolV2;
import siyi.util.ByteUtils;
import wrapper.RcWrapperV2;

/** Remote-controller and TCP camera frames: layout and checksums, and splitting a byte stream into frames. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {ShadowLogcat.class, ShadowRcDecoderParser.class},
        instrumentedPackages = "com.selrevio.imagetransmission")
public class RcFrameTest {

    // Builds a V2 frame carrying data under the given command type. The header sequence is set to
    // the data length.
    private static byte[] v2Frame(int type, byte[] data) {
        RCProtocolV2 packet = new RCProtocolV2();
        packet.getHeader().setSequence(data.length);
        packet.getCommand().setType(type);
        packet.setData(data);
        return packet.toBytes();
    }

    @Test
    public void v2FrameLayoutAndChecksums() {
        RCProtocolV2 packet = new RCProtocolV2();
        packet.setCseq(0x0102);
        BaseRCProtocol.buildEnableRequest(packet);
        byte[] frame = packet.toBytes();

        // The enable request gives a 19-byte frame; byte 14 is its single data byte.
        assertEquals(19, frame.length);
        assertArrayEquals(new byte[]{0x55, 0x66, (byte) 0xAA, (byte) 0xBB, 0x01, 0x01, 0x00, 0x02, 0x01, 0x2B},
                Arrays.copyOf(frame, 10));
        assertEquals(1, frame[14]);
        // The request flag is set and the ack flag clear, and the packet reports that it needs an
        // acknowledgement.
        assertTrue(packet.needsAck());
        assertTrue(RCProtocolV2.hasRequestFlagV2(frame));
        assertFalse(RCProtocolV2.hasAckFlagV2(frame));
        assertEquals(1, RCProtocolV2.verifyFrame(frame));

        // Each corruption is made on a fresh clone, so each change is tested alone. A change to
        // data byte 14 and a change to header byte 9 both give -1, so verifyFrame covers both
        // parts.
        byte[] badData = frame.clone();
        badData[14] = 2;
        assertEquals(-1, RCProtocolV2.verifyFrame(badData));
        byte[] badHeader = frame.clone();
        badHeader[9] = 0x2C;
        assertEquals(-1, RCProtocolV2.verifyFrame(badHeader));
    }

    @Test
    public void v1FrameLayoutAndChecksum() {
        RCProtocol packet = new RCProtocol();
        BaseRCProtocol.buildDisableRequest(packet);
        byte[] frame = packet.toBytes();

        // The V1 disable request is 10 bytes long. Changing byte 7 from 0x48 to 0x49 makes
        // verifyChecksum fail.
        assertEquals(10, frame.length);
        assertEquals(0x55, frame[0]);
        assertEquals(0x66, frame[1]);
        assertEquals(0x48, frame[7]);
        assertTrue(RCProtocol.hasRequestFlag(frame));
        assertEquals(1, RCProtocol.verifyChecksum(frame));
        frame[7] = 0x49;
        assertEquals(-1, RCProtocol.verifyChecksum(frame));
    }

    @Test
    public void tcpFrameLayoutAndChecksums() {
        CommandPacket packet = new CommandPacket();
        packet.setCseq(7);
        // The stream-parameter query argument 2 lands at byte 16 of the 21-byte frame.
        byte[] frame = CommandPacket.buildStreamParamsQuery(packet, 2).toBytes();

        assertEquals(21, frame.length);
        assertArrayEquals(new byte[]{0x55, 0x66, (byte) 0xAA, (byte) 0xBB, 0x00, 0x01, 0x00, 0x00, 0x00, 0x07, 0x00,
                (byte) 0x83}, Arrays.copyOf(frame, 12));
        assertEquals(2, frame[16]);
        assertEquals(1, CommandPacket.validateFrame(frame));
        assertFalse(CommandPacket.requiresAck(frame));
        // validateFrame returns -1 once byte 16 is changed, so its check covers the payload as
        // well as the header.
        frame[16] = 1;
        assertEquals(-1, CommandPacket.validateFrame(frame));
    }

    @Test
    public void streamIsSplitIntoFramesAndBadFramesAreDropped() {
        final DeviceInfo[] info = new DeviceInfo[1];
        final DecodeConfig[] config = new DecodeConfig[1];
        final int[] param24 = {0};
        WirelessRCParser parser = new WirelessRCParser(RuntimeEnvironment.getApplication());
        parser.setRCProtocolListener(new IRCProtocolListener() {
            @Override
            public void onDecodeConfig(DecodeConfig c) {
                config[0] = c;
            }

            @Override
            public void onDeviceInfo(DeviceInfo d) {
                info[0] = d;
            }

            @Override
            public void onParam24G(Param24G p) {
                param24[0]++;
            }

            @Override
            public void onParam58G(Param58G p) {
            }
        });
        // Bytes passed to the wrapper's onReceive reach the parser's listener callbacks as whole
        // frames.
        RcWrapperV2 wrapper = new RcWrapperV2(parser, null, false);

        // Every 4-byte group is a version read from its first three bytes in reverse: {3,2,1,0}
        // gives "1.2.3" and {2,1,0,0} gives "0.1.2".
        byte[] deviceInfo = v2Frame(72, new byte[]{3, 2, 1, 0, 6, 5, 4, 0, 9, 8, 7, 0, 2, 1, 0, 0});
        // The first eight bytes are four 16-bit little-endian rates in hundredths: 130,0 gives 1.3
        // and 80,0 gives 0.8. The last five bytes, 2 to 20, are cache levels L1 to L5.
        byte[] decodeConfig = v2Frame(43, new byte[]{(byte) 130, 0, 90, 0, 100, 0, 80, 0, 2, 4, 6, 8, 20});
        byte[] broken = v2Frame(130, new byte[]{0x10, 0x27, 0, 0, 0, 0});
        // Flipping the low bit of the last byte makes this frame fail its check. param24 stays 0
        // below, and the decode-config frame after it is still found.
        broken[broken.length - 1] ^= 0x01;
        byte[] stream = ByteUtils.concat(deviceInfo, ByteUtils.concat(broken, decodeConfig));

        // the first read ends inside the second frame, which waits for the next read
        int cut = deviceInfo.length + 5;
        // Only the device-info frame is complete after this read: info is set and config is still
        // null.
        wrapper.onReceive(Arrays.copyOfRange(stream, 0, cut));
        assertNotNull(info[0]);
        assertNull(config[0]);
        // The rest of the stream completes the frame that was held back, drops the broken one and
        // delivers the decode config.
        wrapper.onReceive(Arrays.copyOfRange(stream, cut, stream.length));

        assertEquals("1.2.3", info[0].getRcuVer());
        assertEquals("4.5.6", info[0].getSkyEndVer());
        assertEquals("7.8.9", info[0].getRcuImageTransVer());
        assertEquals("0.1.2", info[0].getSkyEndImageTransVer());
        assertEquals(0, param24[0]);
        assertNotNull(config[0]);
        assertEquals(1.3f, config[0].getDecodeRate1(), 1e-6);
        assertEquals(0.8f, config[0].getDecodeRate4(), 1e-6);
        assertEquals(2, config[0].getCacheL1());
        assertEquals(20, config[0].getCacheL5());
        // Both the wrapper and the parser are released after use.
        wrapper.release();
        parser.release();
    }

    @Test
    public void frameSplitAfterLeadingJunkIsKeptForTheNextRead() {
        final DeviceInfo[] info = new DeviceInfo[1];
        WirelessRCParser parser = new WirelessRCParser(RuntimeEnvironment.getApplication());
        parser.setRCProtocolListener(new IRCProtocolListener() {
            @Override
            public void onDecodeConfig(DecodeConfig c) {
            }

            @Override
            public void onDeviceInfo(DeviceInfo d) {
                info[0] = d;
            }

            @Override
            public void onParam24G(Param24G p) {
            }

            @Override
            public void onParam58G(Param58G p) {
            }
        });
        RcWrapperV2 wrapper = new RcWrapperV2(parser, null, false);
        byte[] frame = v2Frame(72, new byte[]{3, 2, 1, 0, 6, 5, 4, 0, 9, 8, 7, 0, 2, 1, 0, 0});
        byte[] stream = ByteUtils.concat(new byte[]{1, 2, 3}, frame);

        // junk, then a frame cut after 21 of its bytes
        wrapper.onReceive(Arrays.copyOfRange(stream, 0, 24));
        // The 21 frame bytes kept from the first read must be joined with this remainder, starting
        // at the frame header and not at the junk.
        wrapper.onReceive(Arrays.copyOfRange(stream, 24, stream.length));

        assertNotNull(info[0]);
        assertEquals("1.2.3", info[0].getRcuVer());
        wrapper.release();
        parser.release();
    }
}
