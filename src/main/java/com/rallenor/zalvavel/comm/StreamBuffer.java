/*
 * Pairs a fixed 131072-byte (128 KiB) buffer with a fresh BufferState.
 */
package com.rallenor.zalvavel.comm;

import com.zalvavel.station.listen.ArlinkListen;

public final class StreamBuffer {

    // 缓冲区
    public final byte[] buffer;

    // 缓冲区状态
    public final BufferState state;

    public StreamBuffer(final ArlinkListen listen) {
        state = new BufferState();
        buffer = new byte[131072];
    }
}
