/*
 * Callback pair receiving decoded control frames and per-channel stream payloads.
 */
package com.zalvavel.station.listen;

public interface ArlinkDataListener {
    void onCtrlData(byte[] bytes, int len);

    void onStreamData(int channel, byte[] bytes, int len);
}
