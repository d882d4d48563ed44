package com.selrevio.imagetransmission.connection;

/**
 * Receives each video frame after it was handed to the decoder, on the frame thread.
 */
public interface FrameListener {

    void onFrame(byte[] frame);
}
