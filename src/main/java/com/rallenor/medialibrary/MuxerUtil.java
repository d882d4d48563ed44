/*
 * Records video and audio into an MP4 named by the current time under a cache directory. The
 * constructor creates the file and the MediaMuxer, an H264Extractor reporting through
 * MuxerSyncListener, and a MuxerWriteTask thread given this object. Tracks must be added before
 * start. After that, the write methods stamp each sample with a presentation time, copy its
 * BufferInfo and queue it on packetQueue with notify, and stop empties the queue and stops and
 * releases the muxer.
 */
package com.rallenor.medialibrary;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.rallenor.ff.listeners.MuxerWriteTask;
import com.rallenor.ff.listeners.MuxerPacket;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class MuxerUtil {
    public MediaMuxer mMediaMuxer;
    public String filePath;
    /**
     * Only stop writes this, setting it false, so once stopped an instance queues nothing more.
     */
    public boolean enabled = true;
    /**
     * Also serves as the monitor that the write methods and stop notify on.
     */
    public final LinkedList<MuxerPacket> packetQueue = new LinkedList<>();
    public boolean started;
    /**
     * -1 means the track has not been added yet.
     */
    public int videoTrackIndex = -1;
    public int audioTrackIndex = -1;
    /**
     * Wall-clock milliseconds of the first video sample after start; 0 means none yet, and audio
     * is dropped until it is set.
     */
    public long firstTimestamp = 0;

    public MediaCodec.BufferInfo videoInfo;
    public MediaCodec.BufferInfo audioInfo;

    public final H264Extractor h264Extractor;
    public final MuxerSyncListener dataListener = new MuxerSyncListener(this);

    public MuxerUtil(String cachePath) {
        try {
            File file = new File(cachePath);
            file.mkdirs();
            file = new File(file, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4");
            file.createNewFile();
            filePath = file.getAbsolutePath();
            mMediaMuxer = new MediaMuxer(file.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            videoInfo = new MediaCodec.BufferInfo();
            audioInfo = new MediaCodec.BufferInfo();
            videoInfo.presentationTimeUs = 0;
            audioInfo.presentationTimeUs = 0;

        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so a failed file or muxer setup fails the constructor instead of leaving
            // mMediaMuxer null.
            throw new RuntimeException(e);
        }

        h264Extractor = new H264Extractor(dataListener);

        new Thread(new MuxerWriteTask(this)).start();
    }

    public void addAudioTrack(MediaFormat format) {

        // Accepts only the first format for each track and none after start, since MediaMuxer
        // allows addTrack only before start.
        if (audioTrackIndex < 0 && !started) {
            audioTrackIndex = mMediaMuxer.addTrack(format);
            Log.d("MuxerUtil", "mAudioTrackIndex: " + audioTrackIndex);
        }
    }

    public void addVideoTrack(MediaFormat format) {
        if (videoTrackIndex < 0 && !started) {
            videoTrackIndex = mMediaMuxer.addTrack(format);
            Log.d("MuxerUtil", "mVideoTrackIndex: " + videoTrackIndex);
        }
    }

    public String getFilePath() {
        return this.filePath;
    }

    public boolean isStart() {
        return started;
    }

    public void start() {
        // Repeated calls are ignored, and the extractor is initialized only after the muxer has
        // started.
        if (started) return;
        mMediaMuxer.start();
        h264Extractor.init();
        started = true;
    }

    public void stop() {
        // Disabling comes first, and the queue is emptied with a notify, so pending packets are
        // dropped and any thread waiting on the queue wakes.
        enabled = false;
        synchronized (packetQueue) {
            packetQueue.clear();
            packetQueue.notify();
        }
        try {
            // MediaMuxer.stop throws on a muxer that never started, so it is skipped then; release
            // runs in finally even if stop throws.
            if (started) {
                //结束混合器的工作
                mMediaMuxer.stop();
                Log.d("MuxerUtil", "stop");
            }
        } finally {
            //释放MediaMuxer
            mMediaMuxer.release();
            Log.d("MuxerUtil", "release");
        }

        h264Extractor.destroy();

        videoTrackIndex = -1;
        audioTrackIndex = -1;
        firstTimestamp = 0;
        started = false;
    }

    //将音频数据写入混合器中
    public void writeAudioSampleData(byte[] data, int offset, int size, int srcSampleRate) {
        if (!started) {
            return;
        }

        if (0 == firstTimestamp) {
            return;
        }

        long appendTime = System.currentTimeMillis();
        audioInfo.offset = offset;
        audioInfo.size = size;
        audioInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
        long ptsUs = audioInfo.presentationTimeUs;
        // The first audio packet takes the time elapsed since the first video sample, so 40 ms
        // later gives 40,000 µs. Timestamps still advance below when disabled; only the queuing is
        // skipped.
        if (ptsUs == 0) {
            ptsUs = (appendTime - firstTimestamp) * 1000;
            audioInfo.presentationTimeUs = ptsUs;
        } else {
            // Later packets advance by one AAC frame, 1024 samples, in integer division; 44100
            // gives 23219. A rate of 0 throws ArithmeticException.
            int ptsAdd = 1024 * 1000000 / srcSampleRate;
            ptsUs += ptsAdd;
            audioInfo.presentationTimeUs = ptsUs;
        }

        if (!enabled) {
            return;
        }

        // Each packet gets its own BufferInfo because the next call overwrites audioInfo.
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        bufferInfo.offset = audioInfo.offset;
        bufferInfo.size = audioInfo.size;
        bufferInfo.flags = audioInfo.flags;
        bufferInfo.presentationTimeUs = audioInfo.presentationTimeUs;



        synchronized (packetQueue) {
            // ByteBuffer.wrap shares the caller's array without copying, so the caller must not
            // reuse data until the packet has been written.
            packetQueue.offer(new MuxerPacket(MuxerPacketType.AUDIO, bufferInfo, ByteBuffer.wrap(data)));
            packetQueue.notify();
        }

        Log.d("MuxerUtil", "writeAudioSampleData: " + size);
    }

    public void writeVideoData(byte[] data, int srcCnt) {

        h264Extractor.offerData(data, srcCnt);
    }

    //将视频数据写入混合器中
    public void writeVideoSampleData(ByteBuffer buffer, int srcLength, int samplePerUnit) {

        if (!started) {
            return;
        }

        long appendTime = System.currentTimeMillis();
        videoInfo.offset = 0;
        videoInfo.size = srcLength;
        videoInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
        // Each sample adds one frame interval in integer microseconds, so 25 gives 40,000 and the
        // first sample is stamped 40,000, not 0. A samplePerUnit of 0 throws ArithmeticException.
        videoInfo.presentationTimeUs += 1000000 / samplePerUnit;
        if (firstTimestamp == 0) {
            // This is set before the enabled check, and it is what lets audio writes begin.
            firstTimestamp = appendTime;
        }

        if (!enabled) {
            return;
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        bufferInfo.offset = videoInfo.offset;
        bufferInfo.size = videoInfo.size;
        bufferInfo.flags = videoInfo.flags;
        bufferInfo.presentationTimeUs = videoInfo.presentationTimeUs;
        synchronized (packetQueue) {
            // The buffer is queued as passed, so its contents must stay unchanged until it is
            // written.
            packetQueue.offer(new MuxerPacket(MuxerPacketType.VIDEO, bufferInfo, buffer));
            packetQueue.notify();
        }

        Log.d("MuxerUtil", "writeVideoSampleData: " + srcLength);
    }
}
