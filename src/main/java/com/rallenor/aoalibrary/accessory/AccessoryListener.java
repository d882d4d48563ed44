package com.rallenor.aoalibrary.accessory;

/**
 * AccessoryHelper holds listeners weakly, so an implementer must be referenced elsewhere.
 * onReadyToOpenConnect can fire repeatedly until the accessory is opened.
 */
public interface AccessoryListener {
    /**
     * Called when the accessory is found and has permission but is not opened
     * automatically; the listener may then call {@link AccessoryHelper#openAccessory()}.
     */
    public void onReadyToOpenConnect();



    /**
     * Called with data read from the accessory after
     * {@link AccessoryHelper#openAccessory()} has started the reading thread.
     * The array may be larger than the data; its valid length is "read".
     *
     * @param data the buffer holding the data
     * @param read The length of the valid data in the byte array
     */
    public void onData(byte[] data, int read);

    /**
     * Called when the accessory connection is closed.
     */
    public void onDisconnect();



}
