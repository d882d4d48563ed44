/*
 * Plain mutable holder for a stream parser's positions, stage, retry count, last command and
 * checksum; every counter starts at zero.
 */
package com.rallenor.zalvavel.comm;

public final class BufferState {
    // 读指针
    public int readPos;
    // 写指针
    public int writePos;
    // 帧数据长度
    public int frameLength;

    // 帧头数据
    public final byte[] header;
    // 解析阶段
    public int stage;

    // 重试标识
    public int retryCount;
    // 待确认的上个命令
    public int lastCmd;
    // Checksum
    public int checksum;

    public BufferState() {
        readPos = 0;
        writePos = 0;
        frameLength = 0;
        // Fixed 16-byte space for the frame header.
        header = new byte[16];
        stage = 0;
        retryCount = 0;
        lastCmd = 0;
        checksum = 0;
    }
}
