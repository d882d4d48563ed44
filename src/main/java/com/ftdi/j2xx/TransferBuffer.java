/*
 * A single fixed-size heap ByteBuffer guarded by a claim flag and an owner id. acquire hands the
 * buffer to one claimant at a time, and release frees it only for the same id. position is a
 * separate counter, not the ByteBuffer's own position. reset clears the ByteBuffer and zeroes the
 * counter.
 */
package com.ftdi.j2xx;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class TransferBuffer {
    private ByteBuffer buffer;
    private boolean inUse;
    private int      owner;
    private int      position;

    public TransferBuffer(int size) {
        buffer = ByteBuffer.allocate(size);
        setPosition(0);
    }

    /**
     * A release by any id other than the owner, or on a free buffer, changes nothing and returns
     * false.
     */
    synchronized boolean release(int claimant)
    {
        boolean returnValue = false;
        if ((inUse == true) && (claimant == owner)) {
            inUse = false;
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Never blocks. It returns null whenever the buffer is already claimed, even to the current
     * owner.
     */
    synchronized ByteBuffer acquire(int claimant)
    {
        ByteBuffer returnValue = null;
        if (inUse == false) {
            inUse = true;
            owner = claimant;
            returnValue = buffer;
        }
        return returnValue;
    }

    /**
     * Changes who may release without touching inUse, so the buffer stays claimed under the new
     * id.
     */
    void setOwner(int newOwner)
    {
        owner = newOwner;
    }

    ByteBuffer getBuffer()
    {
        return(buffer);
    }

    void setPosition(int value)
    {
        position = value;
    }

    synchronized boolean isInUse()
    {
        return(inUse);
    }

    int getPosition()
    {
        return(position);
    }

    /**
     * Leaves inUse and owner unchanged, so a claimed buffer stays claimed after a reset.
     */
    synchronized void reset()
    {
        ((Buffer) buffer).clear();
        setPosition(0);
    }
}
