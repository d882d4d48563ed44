/*
 * Checks the MAVLink Parser by packing messages, encoding them and feeding the bytes back one at a
 * time. One test sends a v1 command and a v2 status text through one parser with a stray byte in
 * front, then pins a heartbeat frame byte for byte. The other flips one bit at each position of a
 * frame, expects every copy to be dropped, and then expects the same parser to accept the intact
 * frame.
 */
package com.MAVLink.Messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_statustext;
import com.MAVLink.Parser;

import org.junit.Test;

public class MAVLinkParserTest {

    /**
     * Feeds bytes the way MulitiTcpConnection does and returns the packets completed.
     */
    private static java.util.List<MAVLinkPacket> feed(Parser parser, byte[] bytes) {
        java.util.List<MAVLinkPacket> packets = new java.util.ArrayList<>();
        for (byte b : bytes) {
            // b & 0xFF maps the signed byte to 0..255; for example (byte) 0xFE, which is -2,
            // becomes 254. The call returns null until a frame's last byte has been read.
            MAVLinkPacket packet = parser.mavlink_parse_char(b & 0xFF);
            if (packet != null) {
                packets.add(packet);
            }
        }
        return packets;
    }

    @Test
    public void packedMessagesParseBackWithSameFields() {
        msg_command_long cmd = new msg_command_long();
        cmd.target_system = 1;
        cmd.target_component = 1;
        cmd.command = 241;
        cmd.param1 = 3f;
        cmd.param6 = -2.5f;
        cmd.param7 = 123.25f;
        cmd.confirmation = 2;
        MAVLinkPacket out = cmd.pack();
        // Set after pack, so the frame carries a known number that the parsed packet must repeat.
        out.seq = 42;

        msg_statustext text = new msg_statustext();
        text.severity = 5;
        text.setText("accel-done");
        MAVLinkPacket outV2 = text.pack();
        outV2.isMavlink2 = true;
        outV2.seq = 43;

        Parser parser = new Parser();
        byte[] v1 = out.encodePacket();
        byte[] v2 = outV2.encodePacket();
        // The first byte marks the format, 0xFE for MAVLink 1 and 0xFD for MAVLink 2, which shows
        // that isMavlink2 picked the encoding.
        assertEquals(0xFE, v1[0] & 0xFF);
        assertEquals(0xFD, v2[0] & 0xFF);
        // One extra byte holds the leading noise.
        byte[] stream = new byte[v1.length + v2.length + 1];
        stream[0] = 0x55; // noise before the first frame
        System.arraycopy(v1, 0, stream, 1, v1.length);
        System.arraycopy(v2, 0, stream, 1 + v1.length, v2.length);
        java.util.List<MAVLinkPacket> packets = feed(parser, stream);
        assertEquals(2, packets.size());

        MAVLinkPacket in = packets.get(0);
        assertEquals(42, in.seq);
        // The test never sets these ids, so the check is on the values that pack writes by itself.
        assertEquals(255, in.sysid);
        assertEquals(190, in.compid);
        msg_command_long back = (msg_command_long) in.unpack();
        assertEquals(76, back.msgid);
        assertEquals(1, back.target_system);
        assertEquals(1, back.target_component);
        assertEquals(241, back.command);
        assertEquals(3f, back.param1, 0f);
        assertEquals(-2.5f, back.param6, 0f);
        assertEquals(123.25f, back.param7, 0f);
        assertEquals(2, back.confirmation);

        // The v2 frame drops the trailing zeros of the text; they come back as zeros.
        assertTrue(packets.get(1).isMavlink2);
        // One severity byte plus the 10 characters gives a payload length of 11.
        assertEquals(1 + "accel-done".length(), packets.get(1).len);
        msg_statustext textBack = (msg_statustext) packets.get(1).unpack();
        assertEquals(5, textBack.severity);
        assertEquals("accel-done", textBack.getText());
        assertEquals(2, parser.stats.receivedPacketCount);

        // A heartbeat as a v1 frame, byte for byte, checksum with HEARTBEAT's CRC_EXTRA (50).
        msg_heartbeat hb = new msg_heartbeat();
        hb.type = 6;
        hb.autopilot = 8;
        hb.system_status = 4;
        MAVLinkPacket hbPacket = hb.pack();
        hbPacket.seq = 7;
        assertArrayEquals(new byte[]{(byte) 0xFE, 0x09, 0x07, (byte) 0xFF, (byte) 0xBE, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x06, 0x08, 0x00, 0x04, 0x03, (byte) 0xCE, 0x51},
                hbPacket.encodePacket());
    }

    @Test
    public void corruptedFrameIsRejected() {
        msg_command_long cmd = new msg_command_long();
        cmd.command = 300;
        cmd.param7 = 10f;
        byte[] good = cmd.pack().encodePacket();

        Parser parser = new Parser();
        // Each position after the first byte gets its own copy with bit 0x10 flipped. All copies
        // go to the same parser, so its state carries from one bad copy to the next.
        for (int i = 1; i < good.length; i++) {
            byte[] bad = good.clone();
            bad[i] ^= 0x10;
            assertTrue("byte " + i, feed(parser, bad).isEmpty());
        }
        assertEquals(0, parser.stats.receivedPacketCount);
        // The test only requires at least one CRC error, not one per copy.
        assertTrue(parser.stats.crcErrorCount > 0);

        // The parser recovers: the next intact frame is delivered.
        java.util.List<MAVLinkPacket> packets = feed(parser, good);
        assertEquals(1, packets.size());
        assertEquals(10f, ((msg_command_long) packets.get(0).unpack()).param7, 0f);
    }
}
