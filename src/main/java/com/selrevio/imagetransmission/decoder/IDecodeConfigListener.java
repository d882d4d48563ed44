/*
 * Callback that receives one or more decoder format settings in a single varargs call.
 */
package com.selrevio.imagetransmission.decoder;

public interface IDecodeConfigListener {
    /**
     * Method   :onDecodeFormat
     * desc     : 解码器设置回调
     *
     */
    void onDecodeFormat(DecodeFormat... formats);
}
