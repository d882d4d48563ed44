package org.britevel.services.android.impl.communication.model;

/**
 * Ring buffer for the video byte stream. front is the index just before the oldest byte and rear
 * the index of the newest, so the byte i places after front sits at buffer[(front + 1 + i) %
 * FIFO_SIZE]. A write that does not fit is dropped whole.
 */
public class FiFo {

    public final int FIFO_SIZE = 0x100000;

    public final byte[] buffer = new byte[FIFO_SIZE];

    public int front = 0;

    public int rear = 0;

    public synchronized int getActualSize() {
        return (rear - front + FIFO_SIZE) % FIFO_SIZE;
    }

    public synchronized int FiFoWrite(byte[] data, int len) {
        if (len <= 0 || len > FIFO_SIZE - 1 - getActualSize()) {
            return 0;
        }
        for (int i = 0; i < len; i++) {
            rear = (rear + 1) % FIFO_SIZE;
            buffer[rear] = data[i];
        }
        return len;
    }

    public synchronized int FiFoRead(byte[] data, int len) {
        int count = Math.min(len, getActualSize());
        for (int i = 0; i < count; i++) {
            front = (front + 1) % FIFO_SIZE;
            data[i] = buffer[front];
        }
        return count;
    }
}
