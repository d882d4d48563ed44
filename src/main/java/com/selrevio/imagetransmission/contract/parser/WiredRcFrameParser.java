/*
 * Reads a wired remote-control packet with a little-endian data length at bytes 3–4, the command
 * ID at byte 7 and the data starting at byte 8, feeding the hooks ProtocolParser.parse calls in
 * turn.
 */
package com.selrevio.imagetransmission.contract.parser;

import android.content.Context;

import siyi.util.ByteUtils;

public class WiredRcFrameParser extends WiredRCParser {

    public WiredRcFrameParser(Context context,int isByteBuf) {
        super(context,isByteBuf);
    }

    @Override
    protected int getCmdId(byte[] cache) {
        // Null or short input yields -1, which lies outside the 0–255 range that a real ID byte
        // gives.
        if (cache == null || cache.length < 8) {
            return -1;
        }
        return cache[7] & 0xFF;
    }

    @Override
    protected int getProtocolDataLen(byte[] cache) {
        // Byte 3 is the low byte and byte 4 the high byte; for example, 0x10 and 0x02 give 0x0210
        // = 528. The masks keep the result within 0 to 65535.
        if (cache == null || cache.length < 5) {
            return -1;
        }
        //数据域长度（小端）
        return ((cache[3] & 0xFF) | ((cache[4] << 8) & 0xFF00));
    }

    @Override
    protected byte[] getProtocolData(byte[] cache, int dataLen) {
        // Returns an empty array for a null cache, a negative length, or too few bytes after
        // offset 8. For example, a 12-byte cache with a declared length of 6 has only 4 bytes
        // available, so parse then rejects the mismatch.
        if (cache == null || dataLen < 0 || cache.length - 8 < dataLen) {
            return new byte[0];
        }
        //从固定起始位置截取数据（命令ID后）
        byte[] data = ByteUtils.copyRange(cache,
                8,
                dataLen);
        return data;
    }

}
