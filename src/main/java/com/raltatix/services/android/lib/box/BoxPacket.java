/*
 * Holds one binary frame's header, payload and running checksum, and maps the frame to a typed
 * BoxMessage. BoxParser fills the fields byte by byte, uses payloadIsFilled to end the payload,
 * calls getCheckSum once, and compares getCK_A and getCK_B with the two trailing bytes.
 */
package com.raltatix.services.android.lib.box;

import com.raltatix.services.android.lib.box.msg.msg_box_data;
import com.raltatix.services.android.lib.box.msg.msg_box_nav;
import com.raltatix.services.android.lib.box.msg.msg_box_polish;
import com.raltatix.services.android.lib.box.msg.msg_box_sn;
import com.raltatix.services.android.lib.box.msg.msg_box_velned;

public class BoxPacket {

    /**
     * BoxParser expects BOX_STX, then BOX_STX_S, at the start of each frame.
     */
    public static final int BOX_STX = 181;
    public static final int BOX_STX_S = 98;
    public static final int BOX_STX_SN_1 = 36;
    public static final int BOX_STX_SN_2 = 80;
    public static final int BOX_STX_SN_3 = 68;
    public static final int BOX_STX_SN_4 = 84;
    public static final int BOX_STX_SN_5 = 73;
    public static final int BOX_STX_SN_6 = 78;
    public static final int BOX_STX_SN_7 = 70;
    public static final int BOX_STX_SN_8 = 79;


    /**
     * Message ID
     */
    public int id;

    /**
     * First 8 bit unsigned integer of the message length.
     */
    public int len;

    /**
     * Second 8 bit unsigned integer of the message length.
     */
    public int len2;

    /**
     * Message class id. Identify the reader to use to read this msg.
     */
    public int clss;

    /**
     * Message payload. Contain the actual data.
     */
    public BoxPayload payload;

    /**
     * Byte used for computing the checksum.
     */
    private int sumA, sumB;


    public BoxPacket() {
        payload = new BoxPayload();
    }

    /**
     * sumB adds each new sumA, so it depends on byte order as well as the byte values; the getters
     * report only the low 8 bits.
     */
    private void addToChecksum(int data) {
        sumA += data;
        sumB += sumA;
    }

    public int getCK_A() {
        return sumA & 0xff;
    }

    public int getCK_B() {
        return sumB & 0xff;
    }

    /**
     * 计算这条消息的checksum
     */
    public void getCheckSum() {
        // Covers clss, id and both length bytes, but not the sync bytes. Sums are not reset here.
        // Example with clss 1, id 2 and zero length: sumA/sumB go 1/1, 3/4, 3/7, 3/10, giving CK_A
        // 3 and CK_B 10.
        addToChecksum(clss);
        addToChecksum(id);
        addToChecksum(len);
        addToChecksum(len2);

        for (int i = 0; i < payload.size(); i++) {
            addToChecksum(payload.getByte());
        }
    }

    public boolean payloadIsFilled() {
        if (payload.size() >= 511) {
            return true;
        }

        // Little-endian length: len 44 with len2 1 expects 300 bytes. A payload of 511 or more
        // bytes always ends.
        if (payload.size() == (len | (len2 << 8))) {
            return true;
        }

        return false;
    }

    public boolean payloadSnIsFilled() {
        if (payload.size() >= 511) {
            return true;
        }

        // Only the low length byte is used here.
        if (payload.size() == len) {
            return true;
        }

        return false;
    }

    public void startCheckSum() {
        sumA = 0;
        sumB = 0;
    }

    public BoxMessage unpack() {
        BoxMessage message = null;

        // Any other clss/id pair yields null.
        if (clss == 1 && id == 7) {
            message = new msg_box_data(this);
        } else if (clss == 39 && id == 3) {
            message = new msg_box_sn(this);
        } else if (clss == 1 && id == 18) {
            message = new msg_box_velned(this);
        } else if (clss == 1 && id == 6) {
            message = new msg_box_nav(this);
        } else if (clss == 1 && id == 2) {
            message = new msg_box_polish(this);
        }

        return message;
    }

}
