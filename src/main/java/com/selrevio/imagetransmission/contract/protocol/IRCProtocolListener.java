/*
 * Callbacks that deliver a DecodeConfig, a DeviceInfo, a Param24G or a Param58G, one method per
 * type.
 */
package com.selrevio.imagetransmission.contract.protocol;

import com.selrevio.imagetransmission.decoder.DecodeConfig;

public interface IRCProtocolListener {

    void onDecodeConfig(DecodeConfig config);

    void onDeviceInfo(DeviceInfo deviceInfo);

    void onParam24G(Param24G param24G);

    void onParam58G(Param58G param58G);
}
