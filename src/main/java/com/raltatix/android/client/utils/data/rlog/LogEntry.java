/*
 * Holds one outgoing log message, made of an id, a message number and a payload, and serializes it
 * into a framed byte array.
 */
package com.raltatix.android.client.utils.data.rlog;

import java.nio.ByteBuffer;

public class LogEntry
{
    private int uid;
    private int msgid;
    private byte[] outData;

    public LogEntry(int uid, byte[] outData, int msgid)
    {
        this.uid = uid;
        this.outData = outData;
        this.msgid = msgid;
    }

    public int getMsgid() {
        return msgid;
    }

    public byte[] getOutData() {
        return outData;
    }

    public int getUid() {
        return uid;
    }

    /**
     * The frame is 5 + payload bytes, big-endian: a fixed two-byte marker, the payload length as a
     * short, the low 8 bits of msgid, then the payload. For example, a 3-byte payload gives an
     * 8-byte frame. Returns null when there is no payload.
     */
    public byte[] pack() {

        if (outData != null)
        {

            ByteBuffer result = ByteBuffer.allocate(5 + outData.length);
            result.putShort((short)0xeaeb);
            result.putShort((short)outData.length);
            result.put((byte)msgid);
            result.put(outData);

            return result.array();
        }else {
            return null;
        }
    }

    public void setMsgid(int msgid) {
        this.msgid = msgid;
    }

    public void setOutData(byte[] outData) {
        this.outData = outData;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
