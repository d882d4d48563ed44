/*
 * Splits a protocol packet into command ID, declared data length and data bytes through abstract
 * hooks, then builds a frame from them. parse calls the hooks in that fixed order, so
 * getProtocolData receives the length already read. The method is synchronized, so calls on one
 * parser never overlap.
 */
package com.selrevio.imagetransmission.contract.parser;

import android.content.Context;

import com.selrevio.imagetransmission.log.Logcat;
import fantastic.ParseResult;

/**
 * 协议数据解析基类：取命令ID、数据长度和数据后构建帧
 */
public abstract class ProtocolParser extends BaseParser {

    public ProtocolParser(Context context) {
        super(context);
    }

    @Override
    public synchronized ParseResult parse(byte[] cache) {
        //协议封装的命令ID
        int cmdId = getCmdId(cache);
        //协议的数据长度
        int dataLen = getProtocolDataLen(cache);
        //协议的数据
        byte[] data = getProtocolData(cache, dataLen);

        // Any mismatch between the declared length and the bytes the hook returned drops the
        // packet with null. For example, a declared length of 10 with an empty array returned is
        // dropped, and so is a length of -1 with an empty array.
        if (dataLen != data.length) {
            Logcat.e("RCParamParser", "length from protocol not equals to data real length");
            return null;
        }
        return buildFrame(cmdId, data);
    }

    @Override
    public void release() {
        super.release();
    }

    //协议封装的命令ID
    protected abstract int getCmdId(byte[] cache);

    //取协议封装的数据长度
    protected abstract int getProtocolDataLen(byte[] cache);

    //取协议封装的数据内容
    protected abstract byte[] getProtocolData(byte[] cache, int dataLen);

    //构建帧数据
    protected abstract ParseResult buildFrame(int cmdId, byte[] data);
}
