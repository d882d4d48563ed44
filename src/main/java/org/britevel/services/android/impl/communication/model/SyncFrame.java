/*
 * Plain holder pairing a ByteBuffer with a discard byte, which starts at 0, and a timestamp.
 */
package org.britevel.services.android.impl.communication.model;

import java.nio.ByteBuffer;

public class SyncFrame {
    public ByteBuffer byteBuffer;
    public byte discard;
    public long timeStamp;

    public SyncFrame() {
        discard = 0;
    }

}
