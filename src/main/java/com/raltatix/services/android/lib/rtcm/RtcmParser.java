/*
 * Reassembles frames from a byte stream fed one byte per call to box_parse_char, which returns the
 * finished RtcmPacket once its third checksum byte matches and null on every other call. The state
 * field carries the current step between calls, and packet holds the frame being built. A fresh
 * packet is created on the first header byte after each start byte, so a packet already returned
 * is never written again. Any checksum mismatch drops the frame and waits for the next start byte.
 */
package com.raltatix.services.android.lib.rtcm;

public class RtcmParser {

    enum BOX_states {
        MAVLINK_PARSE_STATE_UNINIT,
        MAVLINK_PARSE_STATE_IDLE,
        BOX_PARSE_STATE_GOT_STX1,
        BOX_PARSE_STATE_GOT_LENGTH,
        BOX_PARSE_STATE_GOT_CRC1,
        BOX_PARSE_STATE_GOT_PAYLOAD,
        BOX_PARSE_STATE_GOT_CRC2,
        MAVLINK_PARSE_STATE_FILL,
    }

    private BOX_states state = BOX_states.MAVLINK_PARSE_STATE_UNINIT;

    private RtcmPacket packet;

    public RtcmPacket box_parse_char(int data) {
        boolean gotPacket = false;
        switch(state)
        {
            case MAVLINK_PARSE_STATE_UNINIT:
            case MAVLINK_PARSE_STATE_IDLE: // Detect start of packet
                if (data == RtcmPacket.BOX_STX) {
                    state = BOX_states.BOX_PARSE_STATE_GOT_STX1;
                }
                break;
            case BOX_PARSE_STATE_GOT_STX1: // First header byte : upper 2 bits of length
                packet = new RtcmPacket();
                packet.head2 = data;
                state = BOX_states.BOX_PARSE_STATE_GOT_LENGTH;
                break;
            case BOX_PARSE_STATE_GOT_LENGTH: // Second header byte : lower 8 bits of length
                packet.head3 = data;
                // The length is 10 bits: head2 0x01 and head3 0x02 give (1 << 8) | 2 = 258.
                packet.len = (short) ( ((packet.head2 & 0x3) << 8) | (data & 0xFF));
                // With zero length no payload bytes are collected, and the next byte is treated as
                // the first checksum byte.
                if (packet.len == 0)
                    state = BOX_states.BOX_PARSE_STATE_GOT_PAYLOAD;
                else
                    state = BOX_states.MAVLINK_PARSE_STATE_FILL;
                break;
            case MAVLINK_PARSE_STATE_FILL:
                packet.payload.add((byte) data);
                if (packet.payloadIsFilled()) {
                    state = BOX_states.BOX_PARSE_STATE_GOT_PAYLOAD;
                    // The first three payload bytes carry a 12-bit type and a 12-bit id: 0x3E 0xD0
                    // 0x00 give type (0x3E << 4) | 0xD = 1005 and id 0.
                    byte b1 = packet.payload.getByte();
                    byte b2 = packet.payload.getByte();
                    byte b3 = packet.payload.getByte();
                    packet.baseType = (short) ((((b1 & 0xFF) << 4) & 0xFFFF) | (((b2 & 0xFF) >> 4) & 0xFFFF));
                    packet.id = (short) ((((b2 & 0x0F) << 8) & 0xFFFF) | (b3 & 0xFF));
                }
                break;
            case BOX_PARSE_STATE_GOT_PAYLOAD:
                // The CRC is computed once, on the first checksum byte, and reused when the second
                // and third are compared.
                packet.genCRC();
                if (data != packet.crc24.getCrc1()) {
                    state = BOX_states.MAVLINK_PARSE_STATE_IDLE;
					// A mismatching byte that is itself a start byte opens a new frame at once
					// instead of being lost.
					if (data == RtcmPacket.BOX_STX) {
                        state = BOX_states.BOX_PARSE_STATE_GOT_STX1;
                        packet.crc24.start_checksum();
                    }
                } else {
                    state = BOX_states.BOX_PARSE_STATE_GOT_CRC1;
                }
                break;
            case BOX_PARSE_STATE_GOT_CRC1:
                // Mismatches on the second or third checksum byte go back to idle without testing
                // for a start byte.
                if (data != packet.crc24.getCrc2()) {
                    state = BOX_states.MAVLINK_PARSE_STATE_IDLE;
                } else {
                    // Two checksum bytes match. The third checksum byte is checked next.
                    state = BOX_states.BOX_PARSE_STATE_GOT_CRC2;
                }
                break;
            case BOX_PARSE_STATE_GOT_CRC2:
                if (data != packet.crc24.getCrc3()) {
                    state = BOX_states.MAVLINK_PARSE_STATE_IDLE;
                } else {
                    state = BOX_states.MAVLINK_PARSE_STATE_IDLE;
                    packet.crc24.start_checksum();
                    gotPacket = true;
                }
                break;
        }
        if (gotPacket)
            return packet;
        return null;
    }
}
