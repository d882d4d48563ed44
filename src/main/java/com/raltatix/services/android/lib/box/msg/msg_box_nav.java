/*
 * Decodes message id 3 into utctime, fTow, week, gpsFix and numSV, and consumes the padding blocks
 * between them. The constructor sets msgid and unpacks at once, and unpack rewinds the payload
 * before reading fields in declaration order.
 */
package com.raltatix.services.android.lib.box.msg;

import com.raltatix.services.android.lib.box.BoxMessage;
import com.raltatix.services.android.lib.box.BoxPacket;
import com.raltatix.services.android.lib.box.BoxPayload;

/**
 * 包含卫星的星历时间和机载卫星可用数量一个字节
 */
public class msg_box_nav extends BoxMessage {
    public final static int BOX_MSG_ID = 3;
    public int utctime;
    public int fTow;
    public short week;
    public byte gpsFix;
    private byte[] reserved1 = new byte[36];
    public byte numSV;
    public byte[] reserved2 = new byte[4];

    public msg_box_nav(BoxPacket packet){
        msgid = BOX_MSG_ID;
        unpack(packet.payload);
    }
    @Override
    public void unpack(BoxPayload payload) {
        payload.resetIndex();
        utctime = payload.getInt();
        fTow = payload.getInt();
        week = payload.getShort();
        gpsFix = payload.getByte();
        // The 36 reserved bytes must still be read so that numSV comes from the right position.
        for (int i =0;i<reserved1.length;i++)
            reserved1[i] = payload.getByte();
        numSV = payload.getByte();
        for (int i =0;i<reserved2.length;i++)
            reserved2[i] = payload.getByte();
    }

    @Override
    public BoxPacket pack() {
        return null;
    }
}
