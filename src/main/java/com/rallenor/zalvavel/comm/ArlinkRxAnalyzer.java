package com.rallenor.zalvavel.comm;

/**
 * Parsing state of ArlinkListen; a new instance has every stage, index and length at 0.
 */
public final class ArlinkRxAnalyzer {
    // 1 while payload bytes are collected
    public int state;
    // header search stage: 0 = header, 1 = data length, 2 = checksum
    public int step;
    // 0 = control frame, 1 = stream frame
    public int type;
    // 帧头数据, up to the 16 bytes of a stream header
    public final byte[] header = new byte[16];
    public int headerIndex;
    // 帧数据长度
    public int dataLen;
    public int dataIndex;
    // Checksum
    public int checkSum;
}
