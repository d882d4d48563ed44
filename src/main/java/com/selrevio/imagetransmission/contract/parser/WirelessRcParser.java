/*
 * Adds a packet-flow watchdog to the decoder parsers. Each parse call counts a packet, and a
 * background HandlerThread checks every three seconds whether any packets arrived. When a check
 * finds none, the registered ConnectionBrokenListener is told the connection broke. setup picks
 * the decode type from SettingsConfig before initialising the decoder, and release stops the
 * watchdog and drops that listener.
 */
package com.selrevio.imagetransmission.contract.parser;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.solvolio.ConnectionBrokenListener;
import com.selrevio.imagetransmission.config.SettingsConfig;
import com.selrevio.imagetransmission.connection.FrameListener;
import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo;
import com.selrevio.imagetransmission.log.Logcat;
import fantastic.ParseResult;
import month.CameraListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 视频数据解析，并监测数据包是否中断
 */
public abstract class WirelessRcParser extends RcDecoderParser {

    private static final String TAG = "WirelessRCParser";
    protected CameraListener frameSink;
    protected ParserCallback statusListener;
    private ConnectionBrokenListener decoderListener;
    private Watchdog watchdog;

    public WirelessRcParser(Context context, boolean isSync) {
        super(context, isSync);
        // The thread starts in the constructor, so its first check is scheduled as soon as its
        // looper is ready, whether or not setup has run.
        watchdog = new Watchdog(TAG, new WeakReference<>(this));
        watchdog.start();
    }

    /**
     * Runs on the watchdog thread, not on the thread that feeds packets.
     */
    private void onWatchdogTimeout() {
        if (decoderListener != null) {
            decoderListener.onConnectionBroken();
        }
    }

    public CameraInfo getCameraInfo() {
        return null;
    }

    public void setup(int mimeType, int payload) {
        setupDecoder(mimeType, payload, 0);
    }

    /**
     * payload is not used here, and setup always passes cameraType 0.
     */
    protected void setupDecoder(int mimeType, int payload, int cameraType) {
        int decodeType = SettingsConfig.getDecodeType(mContext);
        initDecoder(decodeType, mimeType, cameraType);
    }

    public void setDecoderListener(ConnectionBrokenListener listener) {
        decoderListener = listener;
    }

    public void setStatusListener(ParserCallback listener) {
        statusListener = listener;
    }

    public abstract void setFrameListener(FrameListener frameListener);

    public void setFrameSink(CameraListener sink) {
        frameSink = sink;
    }

    @Override
    public ParseResult parse(byte[] data) {
        // Only counts the packet and returns null; subclasses call this to keep the watchdog fed.
        if (watchdog != null) {
            watchdog.feed();
        }
        return null;
    }

    @Override
    public void release() {
        super.release();
        // The field is nulled after stopping, so a later parse no longer feeds a dead thread.
        if(watchdog != null) {
            watchdog.stopWatchdog();
            watchdog = null;
        }
        decoderListener = null;
    }

    private static class Watchdog extends HandlerThread {

        private final WirelessRcParser owner;
        private int lastSeq = -1;
        private Handler handler;

        private AtomicInteger packageCount;
        private boolean timedOut;

        public Watchdog(String threadName, WeakReference<WirelessRcParser> owner) {
            super(threadName);
            // The weak reference is unwrapped at once, so the watchdog holds a strong reference to
            // its owner.
            this.owner = owner.get();
            this.packageCount = new AtomicInteger();
            this.timedOut = false;
        }

        void feed() {
            packageCount.incrementAndGet();
            // Schedules a check only if none (what 100) is pending. Before the looper is ready,
            // the handler is null and only the count grows.
            if (handler != null && !handler.hasMessages(100)) {
                handler.sendEmptyMessageDelayed(100, 3000);
            }
        }

        void stopWatchdog() {
            if (handler != null) {
                handler.removeMessages(100);
                handler.removeMessages(101);
            }
            quit();
            packageCount.set(0);
            lastSeq = -1;
            timedOut = false;
        }

        void onTimeout() {
            timedOut = true;
            if (owner != null) {
                owner.onWatchdogTimeout();
            }
        }

        void resetCount() {
            packageCount.set(0);
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            handler = new WatchdogHandler(new WeakReference<>(this), getLooper());
            handler.removeMessages(101);
            // Message 101 is the first check, three seconds after the thread starts; later checks
            // use 100, sent by feed or by the handler itself.
            handler.sendEmptyMessageDelayed(101, 3000);
        }

        static class WatchdogHandler extends Handler {

            Watchdog watchdog;

            WatchdogHandler(WeakReference<Watchdog> reference, Looper looper) {
                super(looper);
                watchdog = reference.get();
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Both message kinds run the same check on the watchdog thread.
                if (msg.what == 100 || msg.what == 101) {
                    if (watchdog != null) {
                        int count = watchdog.packageCount.get();
                        Logcat.d(TAG, "package count: " + count);
                        if (count == 0) {
                            // On a timeout no new check is scheduled here, so checking resumes
                            // only when a later feed sends a new 100 message three seconds on.
                            watchdog.onTimeout();
                        } else {
                            // Clears the count so each window is judged alone. For example, 50
                            // packets in one window still leaves the next window to start from 0.
                            watchdog.resetCount();
                            removeMessages(100);
                            sendEmptyMessageDelayed(100, 3000);
                        }
                    }

                }
            }
        }
    }
}
