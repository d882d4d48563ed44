/*
 * Reassembles UBX frames from a byte stream that is fed to parse one byte per call, and keeps all
 * progress in instance fields, so each parser instance serves one stream. After two consecutive
 * sync values, a state machine takes the class, the id, a two-byte length, the payload and two
 * checksum bytes in turn. parse returns the finished UbxPacket only on the call that consumes a
 * matching second checksum byte, and null on every other call.
 */
package com.raltatix.services.android.lib.util;

import android.util.Log;

public class UbxParser {
    private boolean packetReady;
    private boolean parsing;
    private UbxPacket packet;
    int lastByte = 0;
    private byte[] headerBytes = new byte[2];
    private int headerIndex = 0;
    PARSE_STATES parseState = PARSE_STATES.UBX_PARSE_STATE_UNINIT;

    /**
     * True only when b and c equal the two sync values in that order; parse does its own inline
     * check rather than calling this.
     */
    public  boolean isPacketHead(int b, int c) {
        if (b == UbxPacket.UBX_STX[0] && c == UbxPacket.UBX_STX[1]) {
            return true;
        }
        return false;
    }

    public boolean isParsing() {
        return parsing;
    }

    public UbxPacket parse(int valueFromByte) {
        this.packetReady = false;
        // Masking maps a signed byte such as -1 to 255, so it compares correctly with the sync
        // table and is stored unchanged.
        int currentByte = valueFromByte & 0xff;
        int[] iArr = UbxPacket.UBX_STX;
        // This check runs before the switch and only while no frame is in progress, so sync values
        // inside a payload or checksum are read as data.
        if (this.parseState == PARSE_STATES.UBX_PARSE_STATE_UNINIT
                && currentByte == iArr[1] && this.lastByte == iArr[0]) {
            // The switch below handles IDLE in this same call, so the next byte fed in is already
            // read as the class byte.
            this.parseState = PARSE_STATES.UBX_PARSE_STATE_IDLE;
            this.headerIndex = 0;
            this.parsing = true;
        }
        switch (this.parseState) {
            case UBX_PARSE_STATE_UNINIT:
                break;
            case UBX_PARSE_STATE_IDLE:
                // Runs on the call that completed the sync pair and consumes no stream byte of its
                // own; a fresh packet is made for each frame.
                this.packet = new UbxPacket();
                this.parseState = PARSE_STATES.UBX_PARSE_STATE_GOT_STX;
                break;
            case UBX_PARSE_STATE_GOT_STX:
                this.packet.setMessageClass(currentByte);
                this.parseState = PARSE_STATES.UBX_PARSE_STATE_GOT_CLASS;
                break;
            case UBX_PARSE_STATE_GOT_CLASS:
                this.packet.setMessageId(currentByte);
                this.parseState = PARSE_STATES.UBX_PARSE_STATE_GOT_MSG_ID;
                break;
            // The first length byte only advances headerIndex; the second decodes the two bytes
            // and sizes the payload.
            case UBX_PARSE_STATE_GOT_MSG_ID:
                this.headerBytes[this.headerIndex] = (byte) currentByte;
                if (this.headerIndex != 1) {
                    this.headerIndex++;
                    break;
                } else {
                    try {
                        // A zero length skips the payload state, so the next byte is taken as the
                        // first checksum byte. If decoding throws, the state stays here and
                        // headerIndex is reset, so the next two bytes are read as a new length.
                        this.packet.initPayload(CommonUtil.bytesToUnsignShort(this.headerBytes, 0));
                        if (this.packet.getLength() == 0) {
                            this.parseState = PARSE_STATES.UBX_PARSE_STATE_GOT_DATA;
                        } else {
                            this.parseState = PARSE_STATES.UBX_PARSE_STATE_GOT_LENGTH;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.headerIndex = 0;
                    break;
                }
            case UBX_PARSE_STATE_GOT_LENGTH:
                this.packet.data.add((byte) currentByte);
                if (this.packet.payloadIsFilled()) {
                    this.parseState = PARSE_STATES.UBX_PARSE_STATE_GOT_DATA;
                }
                break;
            case UBX_PARSE_STATE_GOT_DATA:
                // The checksum is computed only once the payload is complete, and the first
                // received checksum byte is compared with getCkA.
                this.packet.generateCRC();
                if (currentByte == this.packet.getCkA()) {
                    this.parseState = PARSE_STATES.UBX_PARSE_STATE_GOT_CKA;
                    break;
                } else {
                    // A mismatch drops the frame, but if this byte and the previous one form a
                    // sync pair, the state moves straight to reading a class byte.
                    this.packetReady = false;
                    this.parsing = false;
                    this.parseState = PARSE_STATES.UBX_PARSE_STATE_UNINIT;
                    if (currentByte == iArr[1] && this.lastByte == iArr[0]) {
                        this.parseState = PARSE_STATES.UBX_PARSE_STATE_GOT_STX;
                    }
                    Log.d("UBX", "crcError="+this.packet.getMessageId());
                    break;
                }
            case UBX_PARSE_STATE_GOT_CKA:
                if (currentByte == this.packet.getCkB()) {
                    // This is the only place packetReady becomes true, so this call alone returns
                    // the packet.
                    this.packetReady = true;
                    this.parsing = false;
                    this.parseState = PARSE_STATES.UBX_PARSE_STATE_UNINIT;
                    break;
                } else {
                    this.packetReady = false;
                    this.parsing = false;
                    this.parseState = PARSE_STATES.UBX_PARSE_STATE_UNINIT;
                    if (currentByte == iArr[1] && this.lastByte == iArr[0]) {
                        this.parseState = PARSE_STATES.UBX_PARSE_STATE_GOT_STX;
                    }
                    Log.d("UBX", "crcError="+this.packet.getMessageId());
                    break;
                }
            case TXGLINK_PARSE_STATE_GOT_CKB:
                break;
        }
        // Updated on every call, including inside a frame, so the sync checks always compare
        // against the immediately preceding byte.
        this.lastByte = currentByte;
        return this.packetReady ? this.packet : null;
    }

    /**
     * Each state is named for the last item received; parse never assigns the final constant.
     */
    enum PARSE_STATES {
        UBX_PARSE_STATE_UNINIT,
        UBX_PARSE_STATE_IDLE,
        UBX_PARSE_STATE_GOT_STX,
        UBX_PARSE_STATE_GOT_CLASS,
        UBX_PARSE_STATE_GOT_MSG_ID,
        UBX_PARSE_STATE_GOT_LENGTH,
        UBX_PARSE_STATE_GOT_DATA,
        UBX_PARSE_STATE_GOT_CKA,
        TXGLINK_PARSE_STATE_GOT_CKB
    }
}
