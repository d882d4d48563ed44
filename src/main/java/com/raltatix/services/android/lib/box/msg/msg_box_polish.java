/*
 * Decodes message id 4 into seven int fields: utctime, lon, lat, height, hMSL, hacc and vacc.
 * Construction sets msgid and unpacks immediately.
 */
package com.raltatix.services.android.lib.box.msg;

import com.raltatix.services.android.lib.box.BoxMessage;
import com.raltatix.services.android.lib.box.BoxPacket;
import com.raltatix.services.android.lib.box.BoxPayload;

/**
 * 包含机载双频数据经过解算得到的精确经度，纬度以及海拔高度信息
 */

public class msg_box_polish extends BoxMessage{
    public final static int BOX_MSG_ID = 4;
    public int utctime;
    public int lon;
    public int lat;
    public int height;
    public int  hMSL;
    public int  hacc;
    public int  vacc;

    public msg_box_polish(BoxPacket packet){
        msgid = BOX_MSG_ID;
        unpack(packet.payload);
    }
    @Override
    public void unpack(BoxPayload payload) {
        // Reading restarts at the first int regardless of earlier reads, and the seven getInt
        // calls follow declaration order, which is the payload layout.
        payload.resetIndex();
        utctime = payload.getInt();
        lon = payload.getInt();
        lat = payload.getInt();
        height = payload.getInt();
        hMSL = payload.getInt();
        hacc = payload.getInt();
        vacc = payload.getInt();
    }

    @Override
    public BoxPacket pack() {
        return null;
    }
}
