/*
 * Queues incoming encoded frames and decodes them one by one on a background executor thread,
 * sleeping between frames to pace playback. Subclasses override the empty feed, onSegment or
 * onPacket hooks and call enqueue. The DecodeThread takes each frame and calls the subclass's
 * decode. It then either sleeps, based on the next frame's timestamp, the queue depth and the
 * DecodeConfig rates, or drops non-key frames once the backlog grows. Payloads given to
 * publishFrame pass through a second queue and thread, the FrameThread, to the FrameListener.
 * reset stops both loops and clears the shared counters.
 */
package com.selrevio.imagetransmission.decoder;

import siyi.util.AppExecutors;

import com.selrevio.imagetransmission.connection.FrameListener;
import com.selrevio.imagetransmission.log.Logcat;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public abstract class BaseDecoderWrapper {
    private static final String TAG = "BaseDecoderWrapper";

    /**
     * Pairs a frame's bytes with a timestamp that the decode thread uses as the delay, in the same
     * unit as decode's return value, before the frame should follow. The pruning code in the outer
     * class writes the field directly, setting it to 0 on key frames it keeps.
     */
    public static class FrameData {
        private byte[] data;
        private int timestamp;

        public FrameData(byte[] data, int timestamp) {
            this.data = data;
            this.timestamp = timestamp;
        }

        public byte[] getData() {
            return data;
        }

        public int getTimestamp() {
            return timestamp;
        }
    }

    /**
     * Consumer of frameQueue; it runs on the executor from the moment the wrapper is constructed.
     */
    private class DecodeThread implements Runnable {
        private volatile boolean stopped = false;

        public void stop() {
            stopped = true;
        }

        @Override
        public void run() {
            // An InterruptedException caught below clears the thread's interrupt flag, so after it
            // the loop keeps running unless stop() has set stopped.
            while (!Thread.currentThread().isInterrupted() && !stopped) {
                try {
                    // Waits at most 300 microseconds, so a stop() request is noticed quickly even
                    // while no frames arrive.
                    FrameData data = frameQueue.poll(300, TimeUnit.MICROSECONDS);
                    if (data != null) {
                        // The subclass returns how long its decode took; this is subtracted from
                        // the frame spacing so that the time spent decoding is not slept a second
                        // time.
                        long decodeTime = decode(data.getData());
                        int queueSize = frameQueue.size();
                        Logcat.d(TAG, "connectionType: " + connectionType + ", queueSize: " + queueSize);
                        // Connection type 2 gets no pacing at all: frames are decoded as fast as
                        // they arrive, and the queue is only pruned when more than 30 frames wait.
                        if (connectionType == 2) {
                            if (queueSize > 30) {
                                // Removing while iterating is allowed by LinkedBlockingDeque's
                                // weakly consistent iterator. Non-key frames are dropped, and key
                                // frames stay with timestamp 0 so they follow without delay.
                                for (FrameData frame : frameQueue) {
                                    if (!isKeyFrame(frame.getData())) {
                                        frameQueue.remove(frame);
                                    } else {
                                        frame.timestamp = 0;
                                    }
                                }
                            }
                            continue;
                        }

                        synchronized (frameQueue) {
                            Logcat.d(TAG, "queueSize: " + queueSize + ", mDecodeType: " + decodeType + ", decodeTime: " + decodeTime);
                            Logcat.d(TAG, "decode config: " + config);
                            long finalSleep;
                            // With frames still waiting, pacing is based on the next frame's
                            // timestamp rather than the one just decoded.
                            if (queueSize > 0) {
                                FrameData frame = frameQueue.peek();
                                if (frame == null) {
                                    continue;
                                }
                                int rtpDiff = frame.getTimestamp();
                                // For example, a head timestamp of 40 and a decodeTime of 10 leave
                                // 30 before scaling.
                                finalSleep = rtpDiff - decodeTime;
                                Logcat.d(TAG, "queueSize: " + queueSize + ", rtpDiff: " + rtpDiff + ", decodeTime: " + decodeTime
                                        + ", sleepTime: " + finalSleep);
                                // Each cache level scales the sleep by its rate, truncated to
                                // whole percent: with rate 0.5, 30 * 50 / 100 gives 15. The levels
                                // are tested in order, so the first limit the queue size fits
                                // wins.
                                if (queueSize <= config.getCacheL1()) {
                                    finalSleep = finalSleep * (int) (config.getDecodeRate1() * 100) / 100;
                                } else if (queueSize <= config.getCacheL2()) {
                                    finalSleep = finalSleep * (int) (config.getDecodeRate2() * 100) / 100;
                                } else if (queueSize <= config.getCacheL3()) {
                                    finalSleep = finalSleep * (int) (config.getDecodeRate3() * 100) / 100;
                                } else if (queueSize <= config.getCacheL4()) {
                                    // At this level the full timestamp is scaled and decodeTime is
                                    // not subtracted.
                                    finalSleep = rtpDiff * (int) (config.getDecodeRate4() * 100) / 100;
                                } else if (queueSize > config.getCacheL5()) {
                                    // too many frames queued: keep only key frames
                                    for (FrameData data1 : frameQueue) {
                                        if (!isKeyFrame(data1.getData())) {
                                            frameQueue.remove(data1);
                                        } else {
                                            data1.timestamp = 0;
                                        }
                                    }
                                    // When the head is one of the key frames kept above, its
                                    // timestamp was just set to 0, so no sleep follows.
                                    frame = frameQueue.peek();
                                    if (frame != null) {
                                        finalSleep = frame.getTimestamp();
                                    } else {
                                        finalSleep = 0;
                                    }
                                } else {
                                    // Queue sizes above cacheL4 up to and including cacheL5 fall
                                    // here and get no sleep, so decoding runs flat out to drain
                                    // the backlog.
                                    finalSleep = 0;
                                }
                                Logcat.d(TAG, "final sleep time: " + finalSleep);
                                // Only delays strictly between 0 and 300 are slept. A negative
                                // value, where decoding took longer than the spacing, skips the
                                // wait.
                                if (finalSleep <= 0 || finalSleep >= 300) {
                                    continue;
                                }
                            } else {
                                // Nothing is waiting, so the timestamp of the frame just decoded
                                // sets the pace.
                                int rtpDiff = data.getTimestamp();
                                Logcat.d(TAG, "rtpDiff: " + rtpDiff + ", decodeTime: " + decodeTime);
                                if (rtpDiff > 0 && rtpDiff < 300) {
                                    finalSleep = rtpDiff - decodeTime;
                                } else {
                                    // An out-of-range timestamp falls back to the decode time
                                    // itself: a 12 ms decode sleeps 12 before scaling.
                                    finalSleep = decodeTime;
                                }
                                finalSleep = finalSleep * (int) (config.getDecodeRate1() * 100) / 100;
                                Logcat.d(TAG, "final sleep time: " + finalSleep);
                                if (finalSleep <= 0 || finalSleep >= 300) {
                                    continue;
                                }
                            }
                            // Sleeps while holding the queue's monitor, so any other code that
                            // synchronizes on frameQueue waits for the sleep to end.
                            Thread.sleep(finalSleep);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logcat.d(TAG, "frame thread interrupted");
                }
            }
        }
    }

    /**
     * Hands published payloads to the wrapper's FrameListener on its own executor thread, so
     * listener work never delays decoding.
     */
    private static class FrameThread implements Runnable {
        private volatile boolean stopped = false;
        private final BlockingQueue<byte[]> queue = new LinkedBlockingDeque<>();
        private BaseDecoderWrapper wrapper;

        FrameThread(WeakReference<BaseDecoderWrapper> wrapper) {
            // The wrapper is read out of the WeakReference once, here, and then kept in a plain
            // field.
            this.wrapper = wrapper.get();
        }

        /**
         * Pending payloads are discarded, not delivered, and the loop exits within one poll
         * interval.
         */
        public void stop() {
            queue.clear();
            stopped = true;
        }

        void enqueue(byte[] br) {
            queue.add(br);
        }

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted() && !stopped) {
                try {
                    byte[] br = queue.poll(300L, TimeUnit.MICROSECONDS);
                    // Payloads that arrive while no listener is set are dropped.
                    if (br != null && wrapper != null && wrapper.frameListener != null) {
                        wrapper.frameListener.onFrame(br);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private DecodeThread decodeThread;
    private FrameThread frameThread;
    private Executor executor;

    /**
     * Unbounded: producers add through enqueue, and only the decode thread takes frames or prunes
     * them.
     */
    private final BlockingQueue<FrameData> frameQueue = new LinkedBlockingDeque<>();
    /**
     * Protected so that subclasses can keep their own count here; getDecodeTime returns it and
     * reset zeroes it.
     */
    protected long decodeTime = 0;
    protected int lastSeq = 0;
    protected int imageLength = 0;
    /**
     * Set once in the constructor; the value 2 switches the decode thread from paced playback to
     * pruning only.
     */
    private int connectionType;
    protected VideoDecoder decoder;
    private final int poolSize = 4;
    /**
     * Copied from the decoder when one is given; here it is only logged.
     */
    private volatile int decodeType;
    /**
     * Starts as a default DecodeConfig and is read again on every paced frame, so a replacement
     * takes effect on a later frame.
     */
    private DecodeConfig config;

    private FrameListener frameListener;

    /**
     * Starts the decode thread straight away on the disk executor, so decode may run as soon as
     * anything is enqueued.
     */
    public BaseDecoderWrapper(VideoDecoder decoder, int cType) {
        connectionType = cType;
        executor = AppExecutors.getInstance().getDiskExecutor();

        this.decoder = decoder;
        if (decoder != null) {
            decodeType = decoder.getDecodeType();
        }

        config = new DecodeConfig();
        decodeThread = new DecodeThread();
        executor.execute(decodeThread);
    }

    /**
     * With no decoder, no frame counts as key, so pruning removes every queued frame.
     */
    private boolean isKeyFrame(byte[] data) {
        if (decoder == null) {
            return false;
        }
        return decoder.isKeyFrame(data);
    }

    public long getDecodeTime() {
        return decodeTime;
    }

    /**
     * Only the first call starts the FrameThread; later calls just replace the listener. Anything
     * published before the first call is dropped.
     */
    public void setFrameListener(FrameListener listener) {
        frameListener = listener;
        Logcat.d(TAG, "frameListener: " + frameListener
                + ", publishProcessor: " + frameThread);
        if (frameThread == null) {
            frameThread = new FrameThread(new WeakReference<>(this));
            executor.execute(frameThread);
        }
    }

    public void setDecodeConfig(DecodeConfig config) {
        this.config = config;
    }

    /**
     * Passing null keeps the previous decodeType.
     */
    public void setDecoder(VideoDecoder decoder) {
        this.decoder = decoder;
        if (decoder != null) {
            decodeType = decoder.getDecodeType();
        }
    }

    protected void enqueue(FrameData data) {
        frameQueue.add(data);
    }

    /**
     * The three input hooks do nothing here; each subclass overrides the one that matches its
     * transport.
     */
    public void feed(byte[] data) {

    }

    public void onSegment(byte[] data, int dataLen) {

    }

    public void onPacket(byte[] data, int dataLen) {

    }

    /**
     * Runs on the decode thread for each dequeued frame and must return the elapsed time used for
     * pacing.
     */
    protected abstract long decode(byte[] data);

    /**
     * Neither loop is started again here, and frameThread stays non-null, so a later
     * setFrameListener only swaps the listener.
     */
    public void reset() {
        if (decodeThread != null) {
            decodeThread.stop();
        }

        frameQueue.clear();
        imageLength = 0;
        decodeTime = 0;
        lastSeq = 0;

        if (frameThread != null) {
            frameThread.stop();
        }
    }

    public int getLastSeq() {
        return lastSeq;
    }

    /**
     * Does nothing until setFrameListener has created the FrameThread.
     */
    protected void publishFrame(byte[] data) {
        if (frameThread != null) {
            frameThread.enqueue(data);
        }
    }
}
