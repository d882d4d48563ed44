package com.rallenor.zalvavel.comm;

import com.zalvavel.station.listen.ArlinkListen;

public final class ArlinkRxContext {

    // 缓冲区
    public final byte[] data;

    // 解析状态
    public final ArlinkRxAnalyzer analyzer;

    /**
     * Payload buffer is 131072 bytes (128 KiB); analyzer starts from its defaults.
     */
    public ArlinkRxContext(final ArlinkListen listen) {
        analyzer = new ArlinkRxAnalyzer();
        data = new byte[131072];
    }
}
