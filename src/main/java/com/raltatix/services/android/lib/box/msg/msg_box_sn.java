/*
 * Decodes message id 0: unpack reads four leading bytes into data and the next five into box_sn.
 * getBoxSn then renders those five bytes as a hex string. Construction sets msgid and unpacks at
 * once.
 */
package com.raltatix.services.android.lib.box.msg;

import com.raltatix.services.android.lib.box.BoxMessage;
import com.raltatix.services.android.lib.box.BoxPacket;
import com.raltatix.services.android.lib.box.BoxPayload;
import com.raltatix.services.android.lib.util.CommonUtils;

/**
 * 包含机载设备的唯一序列号，作为设备的ID编号
 */

public class msg_box_sn extends BoxMessage{
    public static final int BOX_MSG_ID = 0;
    public byte[] data = new byte[4];
    public byte[]box_sn = new byte[5];

    public msg_box_sn(BoxPacket packet){
        msgid = BOX_MSG_ID;
        unpack(packet.payload);
    }

    public String getBoxSn() {
        // Only box_sn is converted, so the four data bytes are not part of the returned string.
        return CommonUtils.INSTANCE.byteArraytoHex(this.box_sn, box_sn.length);
    }

    @Override
    public void unpack(BoxPayload payload) {
        payload.resetIndex();
        for (int i = 0;i < data.length;i++){
            data[i] = payload.getByte();
        }
        for (int i = 0;i < box_sn.length;i++){
            box_sn[i] = payload.getByte();
        }
    }

    @Override
    public BoxPacket pack() {
        return null;
    }
}
