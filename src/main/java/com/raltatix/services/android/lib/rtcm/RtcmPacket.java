/*
 * Holds one frame built by RtcmParser: two header bytes, the payload and a CRC24 over them, plus
 * the type and id taken from the payload's first three bytes.
 */
package com.raltatix.services.android.lib.rtcm;

import com.raltatix.services.android.lib.rtcm.msg.msg_box_msm4;
import com.raltatix.services.android.lib.rtcm.msg.msg_box_sarp;

public class RtcmPacket {

    public final static int BOX_STX = 0xD3;

    public int head2;
    public int head3;
    public int len;
    public int baseType;
    public int id;

    public RtcmPayload payload = new RtcmPayload();
    public CRC24 crc24;




    public void genCRC() {
        crc24 = new CRC24();
        // getByte advances the payload's read index, so it is rewound first, and afterwards it is
        // left at the payload's end.
        payload.resetIndex();
        crc24.update_crc((byte)BOX_STX);
        crc24.update_crc((byte)head2);
        crc24.update_crc((byte)head3);
        for (int i=0; i<payload.size(); i++)
            crc24.update_crc(payload.getByte());
    }

    public boolean payloadIsFilled() {
        // A declared length of 511 or more counts as filled once 511 bytes arrive, which keeps
        // adds inside the 512-byte buffer.
        if (payload.size()>=511)
            return true;
        return (payload.size() == len);
    }

    public RtcmMessage unpack() {
        RtcmMessage rtcmMessage = null;
        // Any type other than the five listed returns null.
        switch (baseType) {
            case 1005:
            case 1006:
                rtcmMessage = new msg_box_sarp(this);
                break;
            case 1084:
            case 1124:
            case 1074:
                rtcmMessage = new msg_box_msm4(this);
                break;
        }
        return rtcmMessage;
    }
}
