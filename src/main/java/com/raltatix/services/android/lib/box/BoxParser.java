/*
 * Extracts frames and text records from a serial byte stream. box_parse_char takes one byte per
 * call and steps a state machine through two sync bytes, class, id, two length bytes, the payload
 * and two checksum bytes. It returns the BoxPacket only on the byte that matches CK_B. boxParseGGA
 * and boxParseSn take whole chunks as strings and buffer text across calls. SN capture runs only
 * after startParseSn and stops after one result.
 */
package com.raltatix.services.android.lib.box;

import com.raltatix.services.android.lib.util.CommonUtils;

import timber.log.Timber;

public class BoxParser {

    /**
     * Persists across calls, so one frame may arrive over many calls.
     */
    private BOX_states state = BOX_states.MAVLINK_PARSE_STATE_UNINIT;

    /**
     * Replaced on every second sync byte, so later frames never alter a packet already returned.
     */
    private BoxPacket packet;

    enum BOX_states {
        MAVLINK_PARSE_STATE_UNINIT,
        MAVLINK_PARSE_STATE_IDLE,
        BOX_PARSE_STATE_GOT_STX1,
        BOX_PARSE_STATE_GOT_STX2,
        BOX_PARSE_STATE_GOT_CLASS,
        BOX_PARSE_STATE_GOT_ID,
        BOX_PARSE_STATE_GOT_LENGTH,
        BOX_PARSE_STATE_GOT_LENGTH2,
        BOX_PARSE_STATE_GOT_CRC1,
        BOX_PARSE_STATE_GOT_PAYLOAD
    }

    enum BOX_SN {
        BOX_PARSE_STATE_SN_UNINIT,
        BOX_PARSE_STATE_SN_IDLE,
        BOX_PARSE_STATE_GOT_SN
    }

    /**
     * Starts UNINIT, so boxParseSn returns null until startParseSn sets IDLE; GOT_SN blocks
     * further capture.
     */
    private BOX_SN snState = BOX_SN.BOX_PARSE_STATE_SN_UNINIT;
    private StringBuffer snBuffer;
    private StringBuffer ggaBuffer;

    private String[] splitGgaSentence(String gga) {
        if (!gga.contains("$GNGGA")) {
            return null;
        }
        int startIndex = gga.indexOf("$GNGGA");
        int middleIndex = gga.indexOf("*");
        int endIndex = gga.lastIndexOf("*");
        int son2Index = 0;
        // Uses the first '*' if it follows "$GNGGA", otherwise the last '*'. At least two
        // characters must follow it.
        if (middleIndex > startIndex) {
            son2Index = middleIndex;
        } else if (endIndex > startIndex) {
            son2Index = endIndex;
        }
        int gaaLength = gga.length();
        if (son2Index > startIndex && gaaLength >= son2Index + 3) {
            // For "$GNGGA,a,b*4F" the sentence is the whole string, the fields are "$GNGGA", "a"
            // and "b*4F", and "*4F" goes to checkSum with the sentence. The fields are returned
            // only if that check passes.
            String gaaSpitSon1 = gga.substring(startIndex, son2Index + 3);
            String[] split = gaaSpitSon1.split(",");
            if (split.length > 0) {
                String gaaSplitSon2 = gga.substring(son2Index, son2Index + 3);
                boolean checkSum = CommonUtils.INSTANCE.checkSum(gaaSpitSon1, gaaSplitSon2);
                if (checkSum) {
                    return split;
                }
            }
        }
        return null;
    }

    public String[] boxParseGGA(byte[] payload) {
        String gga = new String(payload);
        // Capture starts at the marker. Later chunks that contain the marker again are dropped,
        // not appended.
        if (gga.contains("$GNGGA") && ggaBuffer == null) {
            ggaBuffer = new StringBuffer();
            String substring = gga.substring(gga.indexOf("$GNGGA"));
            ggaBuffer.append(substring);
        }
        if (ggaBuffer != null) {
            if (!gga.contains("$GNGGA")) {

                ggaBuffer.append(gga);

            }
            // Past 100 characters the buffer is cleared even if the checksum fails, so the next
            // marker chunk starts a new capture.
            if (ggaBuffer.toString().length() > 100) {
                String[] strings = splitGgaSentence(ggaBuffer.toString());

                ggaBuffer = null;
                return strings;
            }
        }
        return null;

    }

    public String boxParseSn(byte[] payload) {
        if (snState != BOX_SN.BOX_PARSE_STATE_SN_IDLE) {
            return null;
        }

        String sn = new String(payload);
        // A marker chunk discards earlier partial text. Chunks arriving before the first marker
        // are ignored because snBuffer is null.
        if (sn.startsWith("$PDTINFO")) {
            snBuffer = new StringBuffer();
        }
        if (snBuffer != null) {
            snBuffer.append(sn);
            int length = snBuffer.length();
            // The buffer is returned once; capture then stops until startParseSn is called.
            if (length > 50) {
                snState = BOX_SN.BOX_PARSE_STATE_GOT_SN;
                Timber.d("数据=%s", snBuffer.toString());
                return snBuffer.toString();
            }
        }
        return null;
    }

    public BoxPacket box_parse_char(int read) {
        boolean parsedPacket = false;

        switch (state) {
            case MAVLINK_PARSE_STATE_UNINIT:
            case MAVLINK_PARSE_STATE_IDLE:

                // 找到数据包的开始
                if (read == BoxPacket.BOX_STX) {
                    state = BOX_states.BOX_PARSE_STATE_GOT_STX1;
                }
                break;

            case BOX_PARSE_STATE_GOT_STX1:

                // A non-matching byte returns the parser to idle.
                if (read == BoxPacket.BOX_STX_S) {
                    packet = new BoxPacket();
                    state = BOX_states.BOX_PARSE_STATE_GOT_STX2;
                } else {
                    state = BOX_states.MAVLINK_PARSE_STATE_IDLE;
                }
                break;
            case BOX_PARSE_STATE_GOT_STX2:
                packet.clss = read;
                state = BOX_states.BOX_PARSE_STATE_GOT_CLASS;
                break;
            case BOX_PARSE_STATE_GOT_CLASS:
                packet.id = read;
                state = BOX_states.BOX_PARSE_STATE_GOT_ID;
                break;
            case BOX_PARSE_STATE_GOT_ID:
                packet.len = read;
                state = BOX_states.BOX_PARSE_STATE_GOT_LENGTH;
                break;
            case BOX_PARSE_STATE_GOT_LENGTH:
                packet.len2 = read;
                // A zero length skips the payload, so the next byte is compared as CK_A.
                if (packet.len == 0 && read == 0) {
                    state = BOX_states.BOX_PARSE_STATE_GOT_PAYLOAD;
                } else {
                    state = BOX_states.BOX_PARSE_STATE_GOT_LENGTH2;
                }
                break;
            case BOX_PARSE_STATE_GOT_LENGTH2:
                // The checksum is computed only after the last payload byte.
                packet.payload.add((byte) read);

                if (packet.payloadIsFilled()) {
                    state = BOX_states.BOX_PARSE_STATE_GOT_PAYLOAD;
                }
                break;
            case BOX_PARSE_STATE_GOT_PAYLOAD:
                // Computed once, on the first checksum byte, from the zeroed sums of the fresh
                // packet. The CK_B state reuses these sums.
                packet.getCheckSum();

                if (read != packet.getCK_A()) {
                    state = BOX_states.MAVLINK_PARSE_STATE_IDLE;

                    // 如果是起始字符, 直接进入下一个字段的blank.
                    if (read == BoxPacket.BOX_STX) {
                        state = BOX_states.BOX_PARSE_STATE_GOT_STX1;

                        packet.startCheckSum();
                    }

                } else {
                    state = BOX_states.BOX_PARSE_STATE_GOT_CRC1;
                }
                break;
            case BOX_PARSE_STATE_GOT_CRC1:
                if (read != packet.getCK_B()) {
                    state = BOX_states.MAVLINK_PARSE_STATE_IDLE;

                    // 如果是起始字符, 直接进入下一个字段的blank.
                    if (read == BoxPacket.BOX_STX) {
                        state = BOX_states.BOX_PARSE_STATE_GOT_STX1;
                        packet.startCheckSum();
                    }

                } else {
                    parsedPacket = true;
                    state = BOX_states.MAVLINK_PARSE_STATE_IDLE;
                    packet.startCheckSum();
                }
                break;
            default:
                break;
        }

        return parsedPacket ? packet : null;
    }

    /**
     * snState is unchanged, so capture resumes only at the next "$PDTINFO" chunk.
     */
    public void emptySn() {
        snBuffer = null;
    }

    /**
     * Also restarts capture after a completed SN.
     */
    public void startParseSn() {
        snState = BOX_SN.BOX_PARSE_STATE_SN_IDLE;
        snBuffer = null;
    }
}
