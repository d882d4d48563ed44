/*
 * Reassembles XT32 frames from a byte stream that is passed to parse one byte per call, with the
 * state machine's progress held in instance fields. After the sync pair it reads a two-byte
 * length, that many payload bytes and four CRC bytes. It then rebuilds the CRC from the received
 * packet and compares the two. parse returns the packet only on the call that completes a matching
 * CRC, and null otherwise.
 */
package com.raltatix.services.android.lib.util;

public class Xt32Parser {
    private boolean packetReady;
    private boolean parsing;
    private Xt32Packet packet;
    int lastByte = 0;
    private byte[] crcBytes = new byte[4];
    private int crcIndex = 0;
    private byte[] lengthBytes = new byte[2];
    private int headerIndex = 0;
    enum PARSE_STATES {
        XT32_PARSE_STATE_UNINIT, XT32_PARSE_STATE_IDLE, XT32_PARSE_STATE_GOT_STX,
        XT32_PARSE_STATE_GOT_LENGTH, XT32_PARSE_STATE_GOT_DATA, XT32_PARSE_STATE_GOT_CRC32
    }
    PARSE_STATES parseState = PARSE_STATES.XT32_PARSE_STATE_UNINIT;

    public boolean isParsing() {
        return parsing;
    }

    public Xt32Packet parse(int valueFromByte) {
        packetReady = false;
            // Masking turns a signed byte such as -1 into 255, so comparisons with the sync table
            // work.
            int currentByte = (valueFromByte&0xFF);
            // Runs before the switch and only while no frame is in progress, so sync values inside
            // a payload or CRC are read as data; the following bytes are read as length.
            if (parseState == PARSE_STATES.XT32_PARSE_STATE_UNINIT
                    && currentByte == Xt32Packet.XT32_STX[1] && lastByte == Xt32Packet.XT32_STX[0]) {
                parseState = PARSE_STATES.XT32_PARSE_STATE_IDLE;
                headerIndex = 0;
                crcIndex = 0;
                parsing = true;
            }
            switch(parseState) {
                case XT32_PARSE_STATE_UNINIT:
                    break;
                case XT32_PARSE_STATE_IDLE:
                    // Runs on the same call that completed the sync pair, so it consumes no byte,
                    // and the next byte is the first length byte.
                    packet = new Xt32Packet();
                    parseState = PARSE_STATES.XT32_PARSE_STATE_GOT_STX;
                    break;
                case XT32_PARSE_STATE_GOT_STX:
                    lengthBytes[headerIndex] = (byte) currentByte;
                    if (headerIndex != 1) {
                        headerIndex++;
                    } else {
                        try {
                            // With length 0 the payload state is skipped and the next four bytes
                            // are the CRC. If decoding throws, the state stays here and
                            // headerIndex is reset, so the next two bytes are taken as a fresh
                            // length.
                            packet.initPayload(CommonUtil.bytesToUnsignShort(lengthBytes, 0));
                            if (packet.getLength() == 0) {
                                parseState = PARSE_STATES.XT32_PARSE_STATE_GOT_DATA;
                            } else {
                                parseState = PARSE_STATES.XT32_PARSE_STATE_GOT_LENGTH;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        headerIndex = 0;
                    }
                    break;
                case XT32_PARSE_STATE_GOT_LENGTH:
                    // Appends bytes until payloadIsFilled sees the declared length reached.
                    packet.data.add((byte) currentByte);
                    if (packet.payloadIsFilled()) {
                        parseState = PARSE_STATES.XT32_PARSE_STATE_GOT_DATA;
                    }
                    break;
                case XT32_PARSE_STATE_GOT_DATA:
                    // Recomputing on each CRC byte gives the same value every time, because the
                    // payload no longer changes.
                    packet.generateCRC();
                    crcBytes[crcIndex] = (byte) currentByte;
                    if (crcIndex != 3) {
                        crcIndex++;
                    } else {
                        // Assembled least significant byte first, the order encodePacket writes;
                        // for example, bytes 0x78 0x56 0x34 0x12 give 0x12345678.
                        long receivedCrc = (crcBytes[0] & 0xFFL)
                                | ((crcBytes[1] & 0xFFL) << 8)
                                | ((crcBytes[2] & 0xFFL) << 16)
                                | ((crcBytes[3] & 0xFFL) << 24);
                        // A mismatch still ends the frame and returns to waiting for a sync pair,
                        // but packetReady stays false, so the call returns null.
                        packetReady = receivedCrc == packet.getCrc32().getValue();
                        parsing = false;
                        parseState = PARSE_STATES.XT32_PARSE_STATE_UNINIT;
                        // Reset once all four CRC bytes are in, and again on each sync pair.
                        crcIndex = 0;
                    }
                    break;
                case XT32_PARSE_STATE_GOT_CRC32:
                    break;
            }
            // Updated on every call, so the sync check always compares against the byte just
            // before.
            lastByte = currentByte;
        return packetReady ? packet: null;
    }
}
