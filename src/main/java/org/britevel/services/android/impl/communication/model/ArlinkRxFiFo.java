/*
 * Pairs a parse-state header with a fixed receive buffer, both allocated once at construction.
 */
package org.britevel.services.android.impl.communication.model;

public class ArlinkRxFiFo {
    public ArlinkRxFiFoHeader headerIns = new ArlinkRxFiFoHeader();
    public byte[] data = new byte[0x20000];// 128 * 1024

    public ArlinkRxFiFo() {
    }
}
