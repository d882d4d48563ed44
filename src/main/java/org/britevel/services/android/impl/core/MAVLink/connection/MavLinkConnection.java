/*
 * Manages one MAVLink link whose transport a subclass supplies, moving it from disconnected to
 * connecting to connected through a single atomic status. connect starts a thread that loads
 * preferences and opens the transport, and the subclass then calls onConnectionOpened, which
 * starts three worker threads that loop only while the status stays connected. The reader parses
 * incoming bytes into packets for every listener, and the sender drains the outgoing queue. Both
 * feed a log queue that the log thread appends to the registered tlog files. disconnect, or any
 * IOException, sets the status back, interrupts the workers and closes the transport.
 */
package org.britevel.services.android.impl.core.MAVLink.connection;

import android.net.Uri;
import android.os.Bundle;

import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Parser;
import com.raltatix.services.android.lib.gcs.link.LinkConnectionStatus;

import org.britevel.services.android.impl.core.model.Logger;
import org.britevel.services.android.impl.utils.AndroidLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base for the vehicle links: opens the link on its own thread, then one thread reads and parses
 * MAVLink, one sends the queued packets and one writes the traffic to the tlog files that are
 * registered under a tag. Subclasses provide the transport.
 */
public abstract class MavLinkConnection {

    private static final String TAG = MavLinkConnection.class.getSimpleName();

    public static final int MAVLINK_DISCONNECTED = 0;
    public static final int MAVLINK_CONNECTING = 1;
    public static final int MAVLINK_CONNECTED = 2;

    /**
     * This is the number of bytes asked of readDataBlock per call. One parser is kept for the
     * whole read loop, so a packet may span two reads.
     */
    private static final int READ_BUFFER_SIZE = 4096;

    protected final Logger mLogger = AndroidLogger.getLogger();

    private final ConcurrentHashMap<String, MavLinkConnectionListener> mListeners = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Uri> loggingPaths = new ConcurrentHashMap<>();
    /** The log thread's open tlog streams by tag; a removed path's stream is closed at once. */
    private final Map<String, BufferedOutputStream> logStreams = new ConcurrentHashMap<>();
    private final LinkedBlockingQueue<byte[]> mPacketsToSend = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<byte[]> mPacketsToLog = new LinkedBlockingQueue<>();
    /**
     * This is the only status value. Compare-and-set on it keeps connect and onConnectionOpened
     * from acting twice, and every worker loop tests it on each pass.
     */
    private final AtomicInteger mConnectionStatus = new AtomicInteger(MAVLINK_DISCONNECTED);

    private Thread mConnectThread;
    private Thread mReadThread;
    private Thread mSendThread;
    private Thread mLogThread;

    private final Runnable mSendingTask = new Runnable() {
        @Override
        public void run() {
            try {
                while (mConnectionStatus.get() == MAVLINK_CONNECTED) {
                    // take blocks until a packet is queued, and disconnect interrupts this thread
                    // so that the wait ends with InterruptedException.
                    byte[] buffer = mPacketsToSend.take();
                    try {
                        sendBuffer(buffer);
                        // Only packets that were written without error are logged, so the tlog
                        // holds the sent side as well as the received side.
                        queueToLog(buffer);
                    } catch (IOException e) {
                        // A failed write reports the failure and disconnects, which changes the
                        // status and ends this loop.
                        reportIOException(e);
                    }
                }
            } catch (InterruptedException e) {
                mLogger.logVerbose(TAG, e.getMessage());
            }
        }
    };

    private final Runnable mLoggingTask = new Runnable() {
        @Override
        public void run() {
            final ByteBuffer timestamp = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
            final Map<String, BufferedOutputStream> streams = logStreams;
            try {
                while (mConnectionStatus.get() == MAVLINK_CONNECTED) {
                    byte[] packet = mPacketsToLog.take();
                    // tlog records: a big-endian microsecond timestamp, then the raw packet.
                    timestamp.clear();
                    // Milliseconds times 1000 give microseconds, so 1,500 ms is written as
                    // 1,500,000. clear resets the position first, because without it the second
                    // putLong would overflow the eight-byte buffer.
                    timestamp.putLong(System.currentTimeMillis() * 1000);
                    // Holding the map's lock keeps removeLoggingPath from closing a stream while
                    // this record is being written to it.
                    synchronized (streams) {
                        for (Map.Entry<String, Uri> entry : loggingPaths.entrySet()) {
                            BufferedOutputStream out = streams.get(entry.getKey());
                            try {
                                // Streams open lazily on the first packet after a path is added.
                                // The file is opened in append mode, and any missing parent
                                // folders are made first.
                                if (out == null) {
                                    File file = new File(entry.getValue().getPath());
                                    File parent = file.getParentFile();
                                    if (parent != null && !parent.exists()) {
                                        parent.mkdirs();
                                    }
                                    out = new BufferedOutputStream(new FileOutputStream(file, true));
                                    streams.put(entry.getKey(), out);
                                }
                                out.write(timestamp.array());
                                out.write(packet);
                            } catch (IOException e) {
                                // A failing file is logged and skipped, the other paths still get
                                // the record, and the next packet tries this path again.
                                mLogger.logErr(TAG, "IO Exception while writing to " + entry.getValue(), e);
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                mLogger.logVerbose(TAG, e.getMessage());
            } finally {
                // However the loop ends, every open stream is closed, which flushes it, and is
                // then dropped, so a later connection reopens the files.
                synchronized (streams) {
                    for (BufferedOutputStream out : streams.values()) {
                        closeQuietly(out);
                    }
                    streams.clear();
                }
            }
        }
    };

    private final Runnable mReadingTask = new Runnable() {
        @Override
        public void run() {
            // Each connection gets a new parser with zeroed statistics, so no half-parsed bytes
            // carry over from a previous link.
            final Parser parser = new Parser();
            parser.stats.mavlinkResetStats();
            final byte[] readBuffer = new byte[READ_BUFFER_SIZE];
            try {
                while (mConnectionStatus.get() == MAVLINK_CONNECTED) {
                    // readDataBlock may return fewer bytes than the buffer holds, or zero or less,
                    // which handleData ignores.
                    int bufferSize = readDataBlock(readBuffer);
                    handleData(parser, bufferSize, readBuffer);
                }
            } catch (IOException e) {
                reportIOException(e);
            }
        }

        private void handleData(Parser parser, int bufferSize, byte[] buffer) {
            if (bufferSize < 1) {
                return;
            }
            for (int i = 0; i < bufferSize; i++) {
                // The mask turns the signed byte into 0 to 255, for example byte -2 into 254,
                // because the parser takes one unsigned octet at a time.
                MAVLinkPacket receivedPacket = parser.mavlink_parse_char(buffer[i] & 0x00ff);
                if (receivedPacket != null) {
                    // Received packets are re-encoded for the log and then handed to the listeners
                    // on this thread, so a slow listener delays reading.
                    queueToLog(receivedPacket.encodePacket());
                    reportReceivedPacket(receivedPacket);
                }
            }
        }
    };

    /**
     * Opens the link on a new thread. Does nothing unless the link is disconnected.
     */
    public void connect(final Bundle extras) {
        if (mConnectionStatus.compareAndSet(MAVLINK_DISCONNECTED, MAVLINK_CONNECTING)) {
            mLogger.logInfo(TAG, "Starting connection thread.");
            reportConnectionStatus(new LinkConnectionStatus(LinkConnectionStatus.CONNECTING, null));
            mConnectThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadPreferences();
                        // openConnection must call onConnectionOpened when it succeeds. If it
                        // throws, reportIOException sees the connecting status, reports the
                        // failure and disconnects.
                        openConnection(extras);
                    } catch (IOException e) {
                        reportIOException(e);
                    }
                }
            }, "MavLinkConnection-Connecting Thread");
            mConnectThread.start();
        }
    }

    /**
     * Called by the subclass once its transport is open: starts the read, send and log threads.
     */
    protected void onConnectionOpened(Bundle extras) {
        // Only a link that is still connecting moves on. If disconnect ran while the transport was
        // opening, no worker threads start.
        if (mConnectionStatus.compareAndSet(MAVLINK_CONNECTING, MAVLINK_CONNECTED)) {
            mLogger.logInfo(TAG, "Starting manager thread.");
            mReadThread = new Thread(mReadingTask, "MavLinkConnection-Reading Thread");
            mReadThread.start();
            mSendThread = new Thread(mSendingTask, "MavLinkConnection-Sending Thread");
            mSendThread.start();
            mLogThread = new Thread(mLoggingTask, "MavLinkConnection-Logging Thread");
            mLogThread.start();
            reportConnectionStatus(new LinkConnectionStatus(LinkConnectionStatus.CONNECTED, extras));
        }
    }

    /**
     * Closes the link and stops its threads. Does nothing while disconnected.
     */
    public void disconnect() {
        if (mConnectionStatus.get() == MAVLINK_DISCONNECTED) {
            return;
        }
        try {
            // The status is set first so that every worker loop sees it and stops. It also means
            // that IOExceptions raised by the closing below are only logged, because
            // reportIOException does not report once the link is disconnected.
            mConnectionStatus.set(MAVLINK_DISCONNECTED);
            interrupt(mConnectThread);
            interrupt(mSendThread);
            interrupt(mLogThread);
            // Queued but unsent packets are dropped, so nothing stale goes out on the next
            // connection.
            mPacketsToSend.clear();
            closeConnection();
            // The reader is interrupted after the transport is closed. Its loop ends once
            // readDataBlock returns or throws and the status is checked.
            interrupt(mReadThread);
            reportConnectionStatus(new LinkConnectionStatus(LinkConnectionStatus.DISCONNECTED, null));
        } catch (IOException e) {
            reportIOException(e);
        }
    }

    public int getConnectionStatus() {
        return mConnectionStatus.get();
    }

    public void sendMavPacket(MAVLinkPacket packet) {
        final byte[] packetData = packet.encodePacket();
        // On failure the packet is dropped with an error log and is not retried.
        if (!mPacketsToSend.offer(packetData)) {
            mLogger.logErr(TAG, "Unable to send mavlink packet. Packet queue is full!");
        }
    }

    public void addLoggingPath(String tag, Uri loggingUri) {
        if (tag == null || tag.length() == 0 || loggingUri == null) {
            return;
        }
        loggingPaths.put(tag, loggingUri);
    }

    public void removeLoggingPath(String tag) {
        if (tag == null || tag.length() == 0) {
            return;
        }
        // The stream is flushed and closed before this returns, so the file holds what was logged.
        synchronized (logStreams) {
            loggingPaths.remove(tag);
            closeQuietly(logStreams.remove(tag));
        }
    }

    public void addMavLinkConnectionListener(String tag, MavLinkConnectionListener listener) {
        mListeners.put(tag, listener);
        if (getConnectionStatus() == MAVLINK_CONNECTED) {
            // A listener added while connected is told at once, with no extras, so it does not
            // have to wait for the next status change.
            listener.onConnectionStatus(new LinkConnectionStatus(LinkConnectionStatus.CONNECTED, null));
        }
    }

    public void removeMavLinkConnectionListener(String tag) {
        mListeners.remove(tag);
    }

    public boolean hasMavLinkConnectionListener(String tag) {
        return mListeners.containsKey(tag);
    }

    protected abstract void openConnection(Bundle extras) throws IOException;

    protected abstract int readDataBlock(byte[] buffer) throws IOException;

    protected abstract void sendBuffer(byte[] buffer) throws IOException;

    protected abstract void closeConnection() throws IOException;

    protected abstract void loadPreferences();

    public abstract int getConnectionType();

    protected void reportIOException(IOException e) {
        mLogger.logErr(TAG, e);
        // Errors after a disconnect are only logged, which keeps a disconnect from causing a
        // failure report and a second disconnect.
        if (mConnectionStatus.get() != MAVLINK_DISCONNECTED) {
            reportConnectionStatus(LinkConnectionStatus.newFailedConnectionStatus(
                    LinkConnectionStatus.SYSTEM_UNAVAILABLE, e.getMessage()));
            disconnect();
        }
    }

    private void reportConnectionStatus(LinkConnectionStatus status) {
        for (MavLinkConnectionListener listener : mListeners.values()) {
            listener.onConnectionStatus(status);
        }
    }

    private void reportReceivedPacket(MAVLinkPacket packet) {
        for (MavLinkConnectionListener listener : mListeners.values()) {
            listener.onReceivePacket(packet);
        }
    }

    private void queueToLog(byte[] packet) {
        // Nothing is queued while no path is registered, so traffic before the first
        // addLoggingPath is never written.
        if (packet != null && !loggingPaths.isEmpty()) {
            mPacketsToLog.offer(packet);
        }
    }

    private static void interrupt(Thread thread) {
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }
    }

    private static void closeQuietly(BufferedOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
