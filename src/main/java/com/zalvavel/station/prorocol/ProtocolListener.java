/*
 * Callback for parsed incoming command packets and for outgoing raw frame bytes.
 */
package com.zalvavel.station.prorocol;

import com.zalvavel.station.prorocol.bean.BaseZalvavelPacket;

public interface ProtocolListener {

    void onReadCmd(BaseZalvavelPacket packet);

    void onWrite(byte[] data);
}
