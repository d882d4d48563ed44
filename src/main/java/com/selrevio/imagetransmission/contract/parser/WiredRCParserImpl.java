/*
 * Supplies the header layout for wired packets: command id at byte 9, a little-endian 16-bit
 * payload length at bytes 5 and 6, and the payload from byte 14. Short or inconsistent packets
 * yield -1 or an empty array, which parse then rejects or matches to no command.
 */
package com.selrevio.imagetransmission.contract.parser;

import android.content.Context;

import siyi.util.ByteUtils;

public class WiredRCParserImpl extends WiredRCParser {
    public WiredRCParserImpl(Context context, int connectionType) {
        super(context, connectionType);
    }

    @Override
    protected int getCmdId(byte[] data) {
        if (data == null || data.length <= 9) {
            return -1;
        }
        return data[9] & 0xff;
    }

    //获取包长协议中设置的数据包长度
    @Override
    protected int getProtocolDataLen(byte[] data) {
        if (data == null || data.length <= 6) {
            return -1;
        }
        int tmp = 0xff & (int) data[5];
        tmp = tmp | ((0xff & (int) data[6]) << 8);
        return tmp;
    }

    @Override
    protected byte[] getProtocolData(byte[] data, int protocolDataLen) {
        if (data == null || protocolDataLen < 0 || data.length - 14 < protocolDataLen) {
            return new byte[0];
        }
        return ByteUtils.copyRange(data, 14, protocolDataLen);
    }
}
