/*
 * Callbacks for protocol events with an RtspResponse, errors, SdpInfo data and the start, ready,
 * stop and close steps.
 */
package app.solvolio;

import rtsp.RtspResponse;
import rtsp.SdpInfo;

public interface ProtocolListener2 {

    void onEvent(int what, String message, RtspResponse response);

    void onError(String message);

    void onData(SdpInfo info);

    void onStart();

    void onStop();

    void onReady();

    void onClose();
}
