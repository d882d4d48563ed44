/*
 * Decodes a box packet with message id 1 into public fields for time, fix type, satellite count,
 * position, velocity, accuracy and heading. The constructor sets msgid and unpacks the packet
 * payload right away, so a new instance is already filled in. Decoding is strictly sequential:
 * unpack rewinds the payload and reads each field in declaration order, so the field order here is
 * the payload layout.
 */
package com.raltatix.services.android.lib.box.msg;

import com.raltatix.services.android.lib.box.BoxMessage;
import com.raltatix.services.android.lib.box.BoxPacket;
import com.raltatix.services.android.lib.box.BoxPayload;

/**
 * 定义Box传过来的数据结构类
 */

public class msg_box_data extends BoxMessage{
    public static final int BOX_MSG_ID = 1;
    public int utctime;
    /**
     * The arrays are allocated at a fixed size and filled in place, so their lengths set how many
     * bytes unpack consumes.
     */
    public byte[] data = new byte[16];
    public byte fixtype;
    public byte[]data2 = new byte[2];
    public byte numSV;
    public int lon;
    public int lat;
    public int height;
    public int hMSL;
    public int hAcc;
    public int vAcc;
    public int velN;
    public int velE;
    public int velD;
    public int gSpeed;
    public int headMot;
    public int sAcc;
    public int headAcc;
    public short pDop;
    public byte pDop2;
    public byte[]reserved0 = new byte[5];
    public int headVeh;
    public byte[]data3 = new byte[4];

    public msg_box_data(BoxPacket packet){
        msgid = BOX_MSG_ID;
        unpack(packet.payload);
    }

    @Override
    public void unpack(BoxPayload payload) {
        //按数据长度从头开始取
        payload.resetIndex();
        utctime = payload.getInt();
        for (int i = 0; i < data.length; i++) {
            data[i] = payload.getByte();
        }
        fixtype = payload.getByte();
        for (int i = 0; i < data2.length; i++) {
            data2[i] = payload.getByte();
        }
        numSV = payload.getByte();
        lon = payload.getInt();
        lat = payload.getInt();
        height = payload.getInt();
        hMSL = payload.getInt();
        hAcc = payload.getInt();
        vAcc = payload.getInt();
        velN = payload.getInt();
        velE = payload.getInt();
        velD = payload.getInt();
        gSpeed = payload.getInt();
        headMot = payload.getInt();
        sAcc = payload.getInt();
        headAcc = payload.getInt();
        // pDop is read as a short and then a separate byte, pDop2; adding or dropping any read
        // here shifts every later field.
        pDop = payload.getShort();
        pDop2 = payload.getByte();
        for (int i = 0; i < reserved0.length; i++) {
            reserved0[i] = payload.getByte();
        }
        headVeh = payload.getInt();
        for (int i = 0; i < data3.length; i++) {
            data3[i] = payload.getByte();
        }
    }

    @Override
    public BoxPacket pack() {
        return null;
    }
}
