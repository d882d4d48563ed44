package com.MAVLink;

import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkStats;

/**
 * Byte-at-a-time MAVLink frame decoder for v1 (0xFE) and v2 (0xFD) frames. A frame whose checksum
 * (with the message's CRC_EXTRA) does not match is dropped and counted in stats. State carries
 * across calls, so keep one instance per byte stream.
 */
public class Parser {

    enum MAV_states {
        MAVLINK_PARSE_STATE_UNINIT,
        MAVLINK_PARSE_STATE_IDLE,
        MAVLINK_PARSE_STATE_GOT_STX,
        MAVLINK_PARSE_STATE_GOT_LENGTH,
        MAVLINK_PARSE_STATE_GOT_INCOMPAT_FLAGS,
        MAVLINK_PARSE_STATE_GOT_COMPAT_FLAGS,
        MAVLINK_PARSE_STATE_GOT_SEQ,
        MAVLINK_PARSE_STATE_GOT_SYSID,
        MAVLINK_PARSE_STATE_GOT_COMPID,
        MAVLINK_PARSE_STATE_GOT_MSGID1,
        MAVLINK_PARSE_STATE_GOT_MSGID2,
        MAVLINK_PARSE_STATE_GOT_MSGID3,
        MAVLINK_PARSE_STATE_GOT_PAYLOAD,
        MAVLINK_PARSE_STATE_GOT_CRC1,
        MAVLINK_PARSE_STATE_GOT_CRC2,
        MAVLINK_PARSE_STATE_GOT_SIGNATURE
    }

    MAV_states state = MAV_states.MAVLINK_PARSE_STATE_UNINIT;

    public MAVLinkStats stats = new MAVLinkStats();

    private MAVLinkPacket m;

    /**
     * Signature bytes still to skip after a signed v2 frame's checksum.
     */
    private int signatureRemaining;

    /**
     * Takes one received byte (0..255) and returns the packet it completes, or null.
     *
     * @param c the byte, masked to 0..255 by the caller
     */
    public MAVLinkPacket mavlink_parse_char(int c) {
        c = c & 0xff;

        switch (state) {
            case MAVLINK_PARSE_STATE_UNINIT:
            case MAVLINK_PARSE_STATE_IDLE:
                startFrame(c);
                break;

            case MAVLINK_PARSE_STATE_GOT_STX:
                m.len = c;
                state = m.isMavlink2 ? MAV_states.MAVLINK_PARSE_STATE_GOT_LENGTH
                        : MAV_states.MAVLINK_PARSE_STATE_GOT_COMPAT_FLAGS;
                break;

            case MAVLINK_PARSE_STATE_GOT_LENGTH:
                m.incompatFlags = c;
                state = MAV_states.MAVLINK_PARSE_STATE_GOT_INCOMPAT_FLAGS;
                break;

            case MAVLINK_PARSE_STATE_GOT_INCOMPAT_FLAGS:
                m.compatFlags = c;
                state = MAV_states.MAVLINK_PARSE_STATE_GOT_COMPAT_FLAGS;
                break;

            case MAVLINK_PARSE_STATE_GOT_COMPAT_FLAGS:
                m.seq = c;
                state = MAV_states.MAVLINK_PARSE_STATE_GOT_SEQ;
                break;

            case MAVLINK_PARSE_STATE_GOT_SEQ:
                m.sysid = c;
                state = MAV_states.MAVLINK_PARSE_STATE_GOT_SYSID;
                break;

            case MAVLINK_PARSE_STATE_GOT_SYSID:
                m.compid = c;
                state = MAV_states.MAVLINK_PARSE_STATE_GOT_COMPID;
                break;

            case MAVLINK_PARSE_STATE_GOT_COMPID:
                m.msgid = c;
                if (m.isMavlink2) {
                    state = MAV_states.MAVLINK_PARSE_STATE_GOT_MSGID1;
                } else {
                    state = msgidDone();
                }
                break;

            case MAVLINK_PARSE_STATE_GOT_MSGID1:
                m.msgid |= c << 8;
                state = MAV_states.MAVLINK_PARSE_STATE_GOT_MSGID2;
                break;

            case MAVLINK_PARSE_STATE_GOT_MSGID2:
                m.msgid |= c << 16;
                state = msgidDone();
                break;

            case MAVLINK_PARSE_STATE_GOT_MSGID3:
                m.payload.add((byte) c);
                if (m.payloadIsFilled()) {
                    state = MAV_states.MAVLINK_PARSE_STATE_GOT_PAYLOAD;
                }
                break;

            case MAVLINK_PARSE_STATE_GOT_PAYLOAD:
                m.generateCRC();
                if (c != m.crc.getLSB()) {
                    crcFailed(c);
                } else {
                    state = MAV_states.MAVLINK_PARSE_STATE_GOT_CRC1;
                }
                break;

            case MAVLINK_PARSE_STATE_GOT_CRC1:
                if (c != m.crc.getMSB()) {
                    crcFailed(c);
                    break;
                }
                if (m.isMavlink2 && (m.incompatFlags & MAVLinkPacket.MAVLINK_IFLAG_SIGNED) != 0) {
                    // The signature is skipped, not checked: no signing key is kept here.
                    signatureRemaining = MAVLinkPacket.MAVLINK_SIGNATURE_BLOCK_LEN;
                    state = MAV_states.MAVLINK_PARSE_STATE_GOT_SIGNATURE;
                    break;
                }
                return frameDone();

            case MAVLINK_PARSE_STATE_GOT_SIGNATURE:
                signatureRemaining--;
                if (signatureRemaining == 0) {
                    return frameDone();
                }
                break;

            default:
                state = MAV_states.MAVLINK_PARSE_STATE_IDLE;
                break;
        }
        return null;
    }

    /**
     * A start byte opens a new frame; any other byte between frames is skipped.
     */
    private void startFrame(int c) {
        if (c == MAVLinkPacket.MAVLINK_STX || c == MAVLinkPacket.MAVLINK_STX_MAVLINK2) {
            m = new MAVLinkPacket(c == MAVLinkPacket.MAVLINK_STX_MAVLINK2);
            state = MAV_states.MAVLINK_PARSE_STATE_GOT_STX;
        } else {
            state = MAV_states.MAVLINK_PARSE_STATE_IDLE;
        }
    }

    /**
     * After the message id the payload follows; a zero-length payload goes straight to the
     * checksum.
     */
    private MAV_states msgidDone() {
        if (m.len == 0) {
            return MAV_states.MAVLINK_PARSE_STATE_GOT_PAYLOAD;
        }
        return MAV_states.MAVLINK_PARSE_STATE_GOT_MSGID3;
    }

    /**
     * Drops the frame. The failing byte may itself start the next frame, so it is looked at
     * again as a start byte.
     */
    private void crcFailed(int c) {
        stats.crcError();
        startFrame(c);
    }

    private MAVLinkPacket frameDone() {
        state = MAV_states.MAVLINK_PARSE_STATE_IDLE;
        stats.newPacket(m);
        return m;
    }
}
