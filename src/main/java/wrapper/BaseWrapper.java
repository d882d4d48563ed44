/*
 * Runs a packet link over a Transport using three background loops. A reader copies incoming bytes
 * into receiveQueue, a processor hands each queued chunk to the subclass's onReceive, and a writer
 * sends queued packets in order, numbering each with cseq. When a packet asks for an
 * acknowledgement, the writer waits on lock and resends until ackReceived turns true. Sent packets
 * land in doneQueue, and pollPacket hands them back for reuse before falling back to createPacket;
 * an optional heartbeat loop builds and enqueues a packet at a fixed interval. release cancels all
 * four loops and empties the queues, and each loop stops only after its current read, poll or
 * sleep returns.
 */
package wrapper;

import com.selrevio.imagetransmission.log.Logcat;

import fantastic.ParseResult;

import girl.Transport;

import com.selrevio.imagetransmission.contract.parser.BaseParser;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import siyi.util.AppExecutors;
import siyi.util.ByteUtils;

public abstract class BaseWrapper {
    private static final String TAG = "BaseWrapper";
    protected BaseParser parser;
    private Transport connection;
    /**
     * Incremented only on the writer thread and reset to 0 by release, so numbering restarts at 1
     * after a release.
     */
    private int cseq = 0;
    /**
     * Unbounded, so enqueue's put does not wait for the writer.
     */
    private BlockingQueue<ParseResult> writeQueue = new LinkedBlockingDeque<>();
    /**
     * Holds packets the writer has finished with, whether acknowledged or not, until pollPacket
     * reuses them.
     */
    private BlockingQueue<ParseResult> doneQueue = new LinkedBlockingDeque<>();
    /**
     * The capacity counts chunks, not bytes; once 512000 chunks are waiting, offerReceived blocks
     * the reader thread.
     */
    protected BlockingQueue<byte[]> receiveQueue = new LinkedBlockingQueue<>(512000);
    private HeartbeatTask heartbeat;
    private Executor executor;
    private ReadTask readTask;
    private ProcessTask processTask;
    private WriteTask writeTask;
    /**
     * The writer waits on this monitor for an acknowledgement; ackReceived is reset to false
     * before each acknowledged send and ends the wait once it becomes true.
     */
    protected final Object lock = new Object();
    protected volatile boolean ackReceived = false;

    private long lastReadTime = 0;
    /**
     * Guarded by this wrapper's monitor, shared by the reader's synchronized block and
     * takeBytesRead.
     */
    private long bytesRead = 0L;

    public BaseWrapper(final BaseParser f, final Transport connectionPort) {
        connection = connectionPort;
        parser = f;
        // All loops, including a later heartbeat, run on the shared disk executor.
        executor = AppExecutors.getInstance().getDiskExecutor();
        // With a null transport no loop is started, so enqueued packets are never sent and
        // onReceive is never called.
        if (connection != null) {
            executor.execute(readTask = new ReadTask());
            executor.execute(processTask = new ProcessTask());
            executor.execute(writeTask = new WriteTask());
        }
    }

    private class HeartbeatTask implements Runnable {
        private volatile boolean cancelled = false;
        private long interval = 500;

        void cancel() {
            cancelled  = true;
        }

        public void setInterval(long interval) {
            this.interval = interval;
        }

        @Override
        public void run() {
            // Each pass recycles or creates a packet, lets it build a heartbeat, enqueues the
            // result and sleeps for interval milliseconds.
            while (!cancelled) {
                ParseResult packet = pollPacket();
                ParseResult heartbeat = packet.buildHeartbeat(packet);
                // A null heartbeat ends the loop for good; a new startHeartbeat call is needed to
                // restart it.
                if (heartbeat != null) {
                    enqueue(heartbeat);
                } else {
                    break;
                }
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the sleep short; the loop keeps running until
                    // cancelled.
                    e.printStackTrace();
                }
            }
            Logcat.d(TAG, "heartbeat task finished");
        }
    }

    protected abstract ParseResult createPacket();

    protected void startHeartbeat(long interval) {
        Logcat.d(TAG, "startHeartThread: " + interval);
        // An existing task object is reused with the new interval and submitted to the executor
        // again.
        if (heartbeat == null) {
            heartbeat = new HeartbeatTask();
        }
        heartbeat.setInterval(interval);
        executor.execute(heartbeat);
    }

    protected void stopHeartbeat() {
        if (heartbeat != null) {
            // The running loop sees the flag only at its next check, so it exits after its current
            // sleep without enqueuing another heartbeat.
            heartbeat.cancel();
            heartbeat = null;
        }
    }

    public void enqueue(ParseResult packet) {
        try {
            writeQueue.put(packet);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void sendBytes(byte[] data) {
        Logcat.d(TAG, "sendData: " + ByteUtils.bytesToString(data));
        if (connection != null) {
            try {
                // A failed write is only logged; the packet is sent again only through the
                // acknowledgement retries in the writer.
                connection.write(data, 5);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logcat.d(TAG, "mOutputStream = null");
        }
    }

    private class ReadTask implements Runnable {
        private volatile boolean cancelled = false;

        ReadTask() {
            Logcat.d(TAG, "ReadTask created");
        }

        void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            // One 64 KiB buffer is reused across reads, so each read must be copied out before the
            // next read overwrites it.
            final byte[] buffer = new byte[1024*64];
            int count;
            while (!cancelled) {
                try {
                    if (connection != null) {
                        // A count of zero or less is treated as no data; the reader then loops and
                        // reads again.
                        count = connection.read(buffer, 50);
                        long curr = System.currentTimeMillis();
                        long prev = lastReadTime;
                        lastReadTime = curr;
                        if (count > 0) {
                            // Uses the outer instance as monitor so the update cannot interleave
                            // with takeBytesRead's read-and-reset.
                            synchronized (BaseWrapper.this) {
                                bytesRead += count;
                                if (bytesRead > Long.MAX_VALUE) {
                                    bytesRead = 0;
                                }
                            }
                            byte[] data = ByteUtils.copyRange(buffer, 0, count);
                            offerReceived(data);
                        }
                    } else {
                        Logcat.e(TAG, "mConnectionPort = null!!!");
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            Logcat.d(TAG, "ReadTask task finished");
        }
    }

    protected abstract void onReceive(byte[] data);

    protected int getAckTimeout() {
        return 200;
    }

    /**
     * Returns the bytes read since the previous call and resets the counter; reads of 1000 and 500
     * bytes give 1500, and a call with no reads in between gives 0.
     */
    public synchronized long takeBytesRead() {
        long val = bytesRead;
        bytesRead = 0;
        return val;
    }

    private class ProcessTask implements Runnable {
        private volatile boolean cancelled = false;

        ProcessTask() {
            Logcat.d(TAG, "ProcessTask()");
        }

        void cancel() {
            Logcat.d(TAG, "process canceled...");
            cancelled = true;
        }

        @Override
        public void run() {
            while (!cancelled) {
                try {
                    // The 5 ms poll lets an idle loop recheck cancelled; onReceive runs on this
                    // single thread, so chunks reach the subclass one at a time in arrival order.
                    byte[] buff = receiveQueue.poll(5, TimeUnit.MILLISECONDS);
                    if (buff != null) {
                        onReceive(buff);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Logcat.d(TAG, "process task finished");
        }
    }

    /**
     * Blocks the calling thread while the receive queue is full.
     */
    protected void offerReceived(byte[] data) {
        try {
            receiveQueue.put(data);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private class WriteTask implements Runnable {
        private volatile boolean cancelled = false;

        WriteTask() {
        }

        void cancel() {
            Logcat.d(TAG, "write canceled...");
            cancelled = true;
        }

        @Override
        public void run() {
            while (!cancelled) {
                try {
                    // The short poll timeout keeps an idle writer responsive to cancel.
                    ParseResult packet = writeQueue.poll(5, TimeUnit.MILLISECONDS);
                    if (packet == null) {
                        continue;
                    }

                    // Every send, including each retry below, takes a fresh sequence number.
                    packet.setCseq(++cseq);
                    sendBytes(packet.toBytes());

                    if (packet.needsAck()) {
                        ackReceived = false;
                        int count = 1;
                        // Starting at count 1, up to five resends follow the first send, each
                        // after a wait of getAckTimeout milliseconds (200 by default, about 1 s in
                        // all). No wait follows the fifth resend.
                        while (!ackReceived && count <= 5) {
                            synchronized (lock) {
                                // Checked again under the lock so no wait is started when the
                                // acknowledgement arrived between the loop test and taking the
                                // lock.
                                if (!ackReceived) {
                                    try {
                                        lock.wait(getAckTimeout());
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            if (!ackReceived) {
                                packet.setCseq(++cseq);
                                Logcat.d(TAG, "retry send data," + ByteUtils.bytesToString(packet.toBytes()) + " count = " + count);
                                sendBytes(packet.toBytes());
                                count++;
                            }
                        }
                    }

                    // The packet is recycled even when no acknowledgement ever arrived.
                    doneQueue.put(packet);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Logcat.d(TAG, "write task finished");
        }
    }

    public ParseResult pollPacket() {
        ParseResult packet = null;
        try {
            // Waits up to 5 ms for a recycled packet; a recycled packet is the same object that
            // was sent earlier, so callers must set everything they need on it.
            packet = doneQueue.poll(5, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (packet == null) {
            packet = createPacket();
        }
        return packet;
    }

    public void release() {
        Logcat.e(TAG, "release...." + this);
        if (readTask != null) {
            readTask.cancel();
            readTask = null;
        }
        // Emptied after the reader is cancelled, but a chunk from a read already in progress can
        // still be queued afterwards.
        receiveQueue.clear();
        if (heartbeat != null) {
            heartbeat.cancel();
            heartbeat = null;
        }
        if (writeTask != null) {
            writeTask.cancel();
            writeTask = null;
        }
        if (processTask != null) {
            processTask.cancel();
            processTask = null;
        }

        doneQueue.clear();
        writeQueue.clear();
        cseq = 0;
        // With the transport cleared, sendBytes only logs instead of writing.
        connection = null;
        bytesRead = 0L;
    }
}
