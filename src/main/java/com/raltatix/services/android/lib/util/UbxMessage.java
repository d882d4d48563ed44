package com.raltatix.services.android.lib.util;

/**
 * The UbxMessage class is required to be subclassed by any class providing UbxPacket encoders and decoders.
 */
public abstract class UbxMessage {

    /**
     * Access to 8 bit result codes from onboard processing
     */
    public int resultCode;

    /**
     * Encode the message data into a UbxPacket object.
     * @return the encoded UbxPacket object
     */
    public abstract UbxPacket pack();

    /**
     * Decode the message data from a UbxPacket.
     * @param ubx raw data from the UbxPacket
     */
    public abstract void unpack(UbxPacket ubx);
}
