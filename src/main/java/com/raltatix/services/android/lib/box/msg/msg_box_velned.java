/*
 * Decodes message id 2 into nine int fields: utctime, velN, velE, velD, speed, gSpeed, heading,
 * sAcc and cAcc. The constructor sets msgid and unpacks immediately, so the object is complete
 * after construction.
 */
package com.raltatix.services.android.lib.box.msg;

import com.raltatix.services.android.lib.box.BoxMessage;
import com.raltatix.services.android.lib.box.BoxPacket;
import com.raltatix.services.android.lib.box.BoxPayload;

/**
 * 包含机载双频数据经过解算得到的速度信息和方向信息
 */

public class msg_box_velned extends BoxMessage {
    public static final int BOX_MSG_ID = 2;
    public int utctime;
    public int velN;
    public int velE;
    public int velD;
    public int speed;
    public int gSpeed;
    public int heading;
    public int sAcc;
    public int cAcc;

    public msg_box_velned(BoxPacket packet){
        msgid = BOX_MSG_ID;
        this.unpack(packet.payload);
    }

    @Override
    public void unpack(BoxPayload payload) {
        // Reading restarts at the start of the payload, and the getInt order below must match the
        // order in which the sender writes the fields.
        payload.resetIndex();
        utctime = payload.getInt();
        velN = payload.getInt();
        velE = payload.getInt();
        velD = payload.getInt();
        speed = payload.getInt();
        gSpeed = payload.getInt();
        heading = payload.getInt();
        sAcc = payload.getInt();
        cAcc = payload.getInt();
    }

    @Override
    public BoxPacket pack() {
        return null;
    }
}
