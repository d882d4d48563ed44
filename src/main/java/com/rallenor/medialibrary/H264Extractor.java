/*
 * Cuts an H.264 byte stream, buffered in a ring FIFO, into frames for decoding. offerData appends
 * incoming bytes while running is set. init sets running, starts a SyncFrameFeedThread and a
 * FrameSearchTask thread with this extractor. parseStream scans the FIFO for accepted start codes,
 * cuts the bytes between the first two into a SyncFrame, and appends it to frames under the
 * extractor's lock. Frames are queued only after a frame led by an SPS has set synced; reset and
 * destroy clear that flag. The scan uses the fields spsStart, nalCount, nalLength and hasSps, and
 * clears them before it returns.
 */
package com.rallenor.medialibrary;

import android.util.Log;

import com.rallenor.ff.listeners.FrameSearchTask;

import org.britevel.services.android.impl.communication.model.FiFo;

import java.nio.ByteBuffer;
import java.util.LinkedList;

public class H264Extractor {
    public interface H264ExtractorListener {
        void onInit();
        void offerDecoderSyncBuffer(SyncFrame syncFrame);
        void onBitRate(float bitRate);
        void onDestroy();
    }

    /**
     * Ring buffer that offerData writes and parseStream scans and reads; positions wrap modulo
     * FIFO_SIZE.
     */
    public FiFo fifo = null;
    /**
     * Adds up every byte that offerData accepts; nothing here resets it.
     */
    public int totalBytes = 0;
    public final H264ExtractorListener listener;
    public SyncFrameFeedThread thread = null;
    public boolean running = false;
    /**
     * Scan state for parseStream. When the second start code is found, nalLength equals the
     * distance from the first start code to it.
     */
    public int spsStart = 0, nalCount = 0, nalLength = 0;
    /**
     * synced is set when an SPS-led frame is cut and stays set until reset or destroy, so later
     * frames without an SPS are queued too.
     */
    public boolean hasSps = false, synced = false;
    /**
     * Holds the last value taken from the trailing bytes of an SPS-led frame; volatile so other
     * threads see the parsing thread's writes.
     */
    public volatile long timestamp = 0L;
    /**
     * Raw list of SyncFrame objects, appended only while holding the extractor's monitor.
     */
    public final LinkedList frames = new LinkedList();

    public H264Extractor(H264ExtractorListener listener) {
        this.listener = listener;
        fifo = new FiFo();
    }

    /**
     * Calls the listener's onDestroy before stopping. Nulling the thread lets a later init start a
     * fresh SyncFrameFeedThread.
     */
    public void destroy() {
        if (this.listener != null) {
            this.listener.onDestroy();
        }
        this.running = false;
        if (this.thread != null) {
            this.thread.interrupt();
            this.thread = null;
        }
        this.synced = false;
    }

    /**
     * Starts the feed thread only if none exists, but starts another FrameSearchTask thread on
     * each call.
     */
    public void init() {
        this.running = true;
        if (this.thread == null) {
            this.thread = new SyncFrameFeedThread(this);
            this.thread.start();
        }
        new Thread(new FrameSearchTask(this)).start();
    }


    public void offerData(byte[] buffer, int size) {
        // Data offered before init or after destroy is dropped and not counted.
        if (!running) return;
        fifo.FiFoWrite(buffer, size);
        totalBytes += size;
    }

    public void reset() {
        // Frames stop being queued until the next SPS-led frame is cut.
        this.synced = false;
    }

    /**
     * Cuts at most one frame per call. A frame runs from one accepted start code to the next; if
     * fewer than two are found, nothing is read from the FIFO, the scan state is cleared, and the
     * next call scans again from the front.
     */
    public static void parseStream(H264Extractor extractor) {
        byte[] tmpBuffer;
        //analysis h.264 head
        int len = extractor.fifo.getActualSize();
        for (int i = 0; i < len; i++) {
            // A start code is only considered if at least 31 buffered bytes begin at it, so one
            // near the end of the data waits for more input.
            if (extractor.fifo.buffer[(extractor.fifo.front + i) % extractor.fifo.FIFO_SIZE] == 0x00 &&        //0x00000001 是nal的头
                    i + 30 < extractor.fifo.getActualSize() &&
                    extractor.fifo.buffer[(extractor.fifo.front + i + 1) % extractor.fifo.FIFO_SIZE] == 0x00 &&
                    extractor.fifo.buffer[(extractor.fifo.front + i + 2) % extractor.fifo.FIFO_SIZE] == 0x00 &&
                    extractor.fifo.buffer[(extractor.fifo.front + i + 3) % extractor.fifo.FIFO_SIZE] == 0x01) {
                byte nal = extractor.fifo.buffer[(extractor.fifo.front + i + 4) % extractor.fifo.FIFO_SIZE];
                // Only these four header bytes count as frame starts; start codes followed by any
                // other byte stay inside the current frame.
                if (nal == 0x67 || nal == 0x41 || nal == 0x61 || nal == 0x65) {  //0x00000001 后面的第一个字节如果是他们，则是I帧或P帧，然后按格式封包
                    extractor.nalCount++;
                    // Skipping ahead keeps start codes close to the first one inside the same
                    // frame. nalLength gets the skipped count plus 1 from the increment at the
                    // loop end, then 1 per later byte. Example: an SPS start code at 10 and the
                    // next accepted one at 1010 give nalLength 65 + 935 = 1000.
                    if (extractor.nalCount == 1) {
                        if (nal == 0x67) {
                            extractor.hasSps = true;
                            extractor.spsStart = i;
                            i += 64;
                            extractor.nalLength += 64;
                        } else {
                            extractor.spsStart = i;
                            i += 16;
                            extractor.nalLength += 16;
                        }
                    } else if (extractor.nalCount == 2) {
                        //fill with sps + pps
                        byte[] sfBytes = null;
                        ByteBuffer buffer = null;

                        if (extractor.hasSps) {
                            extractor.synced = true;

                            // Reads the spsStart bytes before the frame together with the frame
                            // itself. In the example that is 10 + 1000 = 1010 bytes, so the frame
                            // begins at offset spsStart.
                            sfBytes = new byte[extractor.spsStart + extractor.nalLength];
                            extractor.fifo.FiFoRead(sfBytes, extractor.spsStart + extractor.nalLength);         //if is a I Frame, alloc header->sps->pps->I frame body
                            // Calculate the last 8 byte to find extra data

                            byte[] dataBytes = new byte[8];
                            int startIndex = sfBytes.length - dataBytes.length;
                            System.arraycopy(sfBytes, startIndex, dataBytes, 0, dataBytes.length);

                            long extraData = -1;
                            // The trailing 8 bytes count only if they start with the three fixed
                            // marker bytes and byte 3 equals the low 8 bits of the sum of the
                            // other seven. Bytes 4 to 7 then give a big-endian value. Example:
                            // bytes 4 to 7 of 00 00 01 00 give 256.
                            if (dataBytes[0] == 0x35 &&
                                    dataBytes[1] == 0x53 &&
                                    dataBytes[2] == 0x55) {

                                int sum = 0;
                                for (int j = 0; j < dataBytes.length; j++) {
                                    if (j != 3) {
                                        sum += (dataBytes[j] & 0xff);
                                    }
                                }
                                byte checksum = (byte) (sum & 0xff);
                                if (checksum == dataBytes[3]) {
                                    extraData = ((dataBytes[4] & 0xff) << 24) +
                                            ((dataBytes[5] & 0xff) << 16) +
                                            ((dataBytes[6] & 0xff) << 8) +
                                            (dataBytes[7] & 0xff);
                                }
                            }
                            if (extraData != -1) {
                                extractor.timestamp = extraData;
                                System.currentTimeMillis();
                            } else {
                                if (extractor.timestamp != 0) {
                                    System.currentTimeMillis();
                                }
                            }

                            // Known SPS layouts are replaced with a fixed SPS header
                            if (sfBytes[extractor.spsStart + 8 + 1] == 3   &&
                                    sfBytes[extractor.spsStart + 8 + 2] == (byte)(0xC0) &&
                                    sfBytes[extractor.spsStart + 8 + 3] == 0x11) {
                                // For 1080P 30fps
                                ByteBuffer.wrap(sfBytes, extractor.spsStart, extractor.nalLength);
                                int len1 = extractor.nalLength;
                                byte[] header = {0x00, 0x00, 0x00, 0x01,      //NALU
                                        0x67,                                //SPS
                                        0x4D, 0x00, 0x28,
                                        (byte)(0xF4), 0x03,
                                        (byte)(0xC0), 0x11, 0x3F, 0x2E,
                                        0x02, 0x20, 0x00, 0x00, 0x03, 0x00,
                                        0x20, 0x00, 0x00, 0x07, (byte)0x81, (byte)0xE3, 0x06, 0x54
                                };
                                // The 28-byte header replaces the first 14 bytes of the frame, so
                                // the result is 14 bytes longer. A 1000-byte frame becomes 1014
                                // bytes: 28 header bytes plus 986 copied.
                                byte[] newSps = new byte[len1 + 14];
                                System.arraycopy(header, 0, newSps, 0, header.length);
                                int end = sfBytes.length - extractor.spsStart;
                                System.arraycopy(sfBytes, extractor.spsStart + 14, newSps, header.length, end - 14);
                                buffer = ByteBuffer.wrap(newSps, 0, len1 + 14);
                                Log.e("ArtosynPlayerRes", "Resolution: " + "1080P30 " + System.currentTimeMillis());
                            }
                            else if (sfBytes[extractor.spsStart + 8 + 1] == 2   &&
                                    sfBytes[extractor.spsStart + 8 + 2] == (byte)(0x80) &&
                                    sfBytes[extractor.spsStart + 8 + 3] == 0x2D) {
                                int len1 = extractor.nalLength;
                                byte[] header = {0x00, 0x00, 0x00, 0x01,      //NALU
                                        0x67,                                //SPS
                                        0x4D, 0x00, 0x28,
                                        (byte)(0xF4), 0x02,
                                        (byte)(0x80), 0x2D, (byte)(0xD8), 0x08,
                                        (byte)(0x80), 0x00, 0x00, 0x03, 0x00,
                                        (byte)(0x80), 0x00, 0x00, 0x1E, 0x07, (byte)0x8C, 0x19, 0x50
                                };
                                // Here the 27-byte header replaces the first 13 bytes, which again
                                // gives a frame 14 bytes longer.
                                byte[] newSps = new byte[len1 + 14];
                                System.arraycopy(header, 0, newSps, 0, header.length);
                                int end = sfBytes.length - extractor.spsStart;
                                System.arraycopy(sfBytes, extractor.spsStart + 13, newSps, header.length, end - 13);
                                buffer = ByteBuffer.wrap(newSps, 0, len1 + 14);
                            }
                            else if (sfBytes[extractor.spsStart + 8 + 1] == 5 &&
                                    sfBytes[extractor.spsStart + 8 + 2] == (byte) (0xA1) &&
                                    sfBytes[extractor.spsStart + 8 + 3] == (byte) (0xEC)) {
                                int len1 = extractor.nalLength;
                                final byte[] header = {0x00, 0x00, 0x00, 0x01,      //NALU
                                        0x67,                                   //SPS
                                        0x4D, 0x00, 0x28,
                                        (byte)(0xF4), 0x05,
                                        (byte)(0xA1), (byte)(0xED), (byte)(0x80), (byte)(0x88),
                                        0x00, 0x00, 0x03, 0x00,
                                        0x08, 0x00, 0x00, 0x03,
                                        0x01, (byte)(0xE0), 0x78, (byte)(0xC1), (byte)(0x95)
                                };
                                byte[] newSps = new byte[len1 + 15];
                                System.arraycopy(header, 0, newSps, 0, header.length);
                                int end = sfBytes.length - extractor.spsStart;
                                // As in the previous case, the first 13 bytes of the frame are
                                // replaced by the 27-byte header.
                                System.arraycopy(sfBytes, extractor.spsStart + 13, newSps, header.length, end - 13);
                                buffer = ByteBuffer.wrap(newSps, 0, len1 + 15);
                            } else {
                                // Offset and length skip the leading bytes read with the frame, so
                                // only the frame itself is passed on.
                                buffer = ByteBuffer.wrap(sfBytes, extractor.spsStart, extractor.nalLength);
                            }
                        } else {
                            // The bytes before the first start code are read into a throwaway
                            // array, so tmpBuffer holds only the frame.
                            if (extractor.spsStart > 0) {
                                byte[] tmp = new byte[extractor.spsStart];
                                extractor.fifo.FiFoRead(tmp, extractor.spsStart);         //if is a P Frame, only alloc header ->P frame body
                            }
                            tmpBuffer = new byte[extractor.nalLength];
                            extractor.fifo.FiFoRead(tmpBuffer, extractor.nalLength);         //if is a P Frame, only alloc header ->P frame body

                            byte[] checkDiscard = new byte[8];
                            System.arraycopy(tmpBuffer, tmpBuffer.length - checkDiscard.length, checkDiscard, 0, checkDiscard.length);
                            // A frame ending in this fixed 8-byte pattern is only logged; it is
                            // still wrapped and queued below.
                            if (checkDiscard[0] == 0x00 &&
                                    checkDiscard[1] == 0x00 &&
                                    checkDiscard[2] == 0x01 &&
                                    checkDiscard[3] == 0x7a &&
                                    checkDiscard[4] == (byte) 0xa5 &&
                                    checkDiscard[5] == (byte) 0xb5 &&
                                    checkDiscard[6] == (byte) 0xc5 &&
                                    checkDiscard[7] == (byte) 0xd5) {
                                Log.e("ArtosynDiscard","********************** Warning: This is a discard frame!!! ***********************");
                            }

                            buffer = ByteBuffer.wrap(tmpBuffer, 0, extractor.nalLength);             //p frame not has header,buffer offset to start pos.
                        }

                        SyncFrame sf = extractor.new SyncFrame();
                        sf.byteBuffer = buffer;
                        // Marks the frame as an I-frame exactly when it began with an SPS start
                        // code.
                        sf.isIframe = extractor.hasSps;

                        // Until an SPS-led frame has set synced, cut frames are read from the FIFO
                        // but dropped.
                        if (extractor.synced) {
                            synchronized (extractor) {
                                extractor.frames.add(sf);
                            }
                        }

                        // Clearing the scan state before breaking means the next call starts a
                        // fresh search.
                        extractor.spsStart = 0;
                        extractor.nalCount = 0;
                        extractor.nalLength = 0;
                        extractor.hasSps = false;
                        break;
                    }
                }
            }

            // Counts each scanned byte of the open frame toward its length.
            if (extractor.nalCount == 1) {
                extractor.nalLength++;
            }
        }
        extractor.spsStart = 0;
        extractor.nalCount = 0;
        extractor.nalLength = 0;
        extractor.hasSps = false;
    }

    public class SyncFrame {
        public ByteBuffer byteBuffer = null;
        public boolean isIframe = false;
    }
}
