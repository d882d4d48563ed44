/*
 * Splits a byte stream held in a circular FiFo into frames and passes them to consumers through a
 * locked static queue of SyncFrame objects. searchFrame looks for four-byte start codes and takes
 * the bytes between the first and second one as a frame. It reads them out of the FiFo, stamps
 * them with a time parsed from an eight-byte trailer or extrapolated from the last one, may swap
 * in a fixed prefix, and enqueues the result. Consumers check hasSyncFrameBuffer or
 * syncFrameBufferSzie before calling dequeueSyncFrameBuffer. The parser state is kept in static
 * fields shared across calls and reset at the end of each call.
 */
package org.britevel.services.android.impl.utils;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.LinkedList;

import org.britevel.services.android.impl.communication.model.FiFo;
import org.britevel.services.android.impl.communication.model.SyncFrame;

public class MediaUtils {

	/**
	 * Guards every access to syncFrameQueue, which searchFrame fills and consumers drain.
	 */
	private static Object syncLock = new Object();
	private static LinkedList<SyncFrame> syncFrameQueue = new LinkedList<SyncFrame>();
	private static int startCodeCount = 0;		// Start code around H264 frame—— “00 00 01 xx”
	private static boolean spsFound = false;		// Frame include SPS and PPS sub frame
	private static boolean frameReady = false;	// Media content ready
	private static int frameStart = 0;			// Index where frame begin
	private static int spareCounter = 0;
	/**
	 * frameStart is an offset from fifo.front, not an absolute buffer index; frameLength counts
	 * bytes from the first start code up to the second.
	 */
	private static int frameLength = 0;
	/**
	 * Set to 1 when a frame ends with the discard marker, then copied into SyncFrame.discard.
	 */
	private static byte discardFlag = 0;
	
	/**
	 * Returns 1 only when all eight bytes match the fixed marker, otherwise 0; input shorter than
	 * eight bytes always gives 0.
	 */
	private static int checkDiscardFrame(byte[] data, int length) {
		if(length < 8) return 0;
		
		if (data[0] == (byte) 0x00 && data[1] == 0x00 && data[2] == 1 &&
	        data[3] == 0x7A && data[4] == (byte)0xA5 &&
	        data[5] == (byte)0xB5 && data[6] == (byte)0xC5 && data[7] == (byte)0xD5) {
			Log.e("ArtosynDiscard", "********************** Warning: This is a discard frame!!! ***********************");
			return 1;
		}
		return 0;
	}
	
	
	/**
	 * removeFirst throws NoSuchElementException on an empty queue, so callers must check
	 * hasSyncFrameBuffer first.
	 */
	public static SyncFrame dequeueSyncFrameBuffer() {
		synchronized(syncLock) {
			return syncFrameQueue.removeFirst();
		}
	}
	
	private static void enqueueSyncFrame(SyncFrame frame) {
		try {
			synchronized(syncLock) {
				syncFrameQueue.add(frame);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static boolean hasSyncFrameBuffer() {
		synchronized(syncLock) {
			return !syncFrameQueue.isEmpty();
		}
	}
	

	private static volatile long lastTimeStamp = 0;
	private static volatile long elapsedCounter = 0;
	private static volatile long lastSyncTime = 0;
	/**
	 * Trailer layout is three fixed marker bytes, a checksum byte, then a big-endian 32-bit time.
	 * The checksum is the low byte of the sum of the other seven bytes; for time bytes 00 00 03 E8
	 * the sum is 221+3+232=456, so byte 3 must be 0xC8 and the result is 1000.
	 */
	private static long parseTimeStamp(byte[] buffer, int length) {
		if(length < 8) return -1;
		if(!(buffer[0] == (byte)0x35 && buffer[1] == (byte)0x53 && buffer[2] == (byte)0x55)) return -1;
		
		int check = 0;
		for(int i = 0; i < 8; i++) {
			if(i == 3) continue;
			else check += (buffer[i]&0xFF);
		}
		byte checksum = (byte)(check&0xFF);
		if(checksum != buffer[3]) return -1;
		
		long timeStamp = (((long)(buffer[4]&0xFF) << 24) + ((long)(buffer[5]&0xFF) << 16) 
				        + ((long)(buffer[6]&0xFF) << 8) + (long)(buffer[7]&0xFF));
		return timeStamp;
	}
	
	/**
	 * Stores the wall-clock time of receipt with the parsed value, so later frames without a valid
	 * trailer get lastTimeStamp plus the milliseconds elapsed since then.
	 */
	private static void updateTimeStamp(long timeStamp) {
		lastTimeStamp = timeStamp;
		elapsedCounter = 0;
		lastSyncTime = System.currentTimeMillis();
	}


	/**
	 * Completes at most one frame per call because of the break below; with fewer than two start
	 * codes nothing is read from the FiFo.
	 */
	public static void searchFrame(FiFo fifo) {	
		byte[] rawData;
		int back = fifo.getActualSize();

		 for(int i = 0; i < back; i++) {
			// Start codes in the last 30 bytes are skipped; with 100 bytes available only offsets
			// up to 69 qualify.
			if(fifo.buffer[(i + fifo.front)%fifo.FIFO_SIZE] == 0 && (i + 30 < fifo.getActualSize())) {
				if(fifo.buffer[(i + fifo.front + 1)%fifo.FIFO_SIZE] == 0 && 
						fifo.buffer[(i + fifo.front + 2)%fifo.FIFO_SIZE] == 0 && 
						fifo.buffer[(i + fifo.front + 3)%fifo.FIFO_SIZE] == 1 &&
						(fifo.buffer[(i + fifo.front + 4)%fifo.FIFO_SIZE] == 103 ||
						 fifo.buffer[(i + fifo.front + 4)%fifo.FIFO_SIZE] == 65 ||
						 fifo.buffer[(i + fifo.front + 4)%fifo.FIFO_SIZE] == 97 ||
						 fifo.buffer[(i + fifo.front + 4)%fifo.FIFO_SIZE] == 101)) {
					startCodeCount++;
					if(startCodeCount == 1) {
						// Byte 103 sets spsFound; jumping 64 or 16 bytes ahead means start codes
						// inside those bytes are not counted.
						if(fifo.buffer[(i + fifo.front + 4)%fifo.FIFO_SIZE] == 103) {
							spsFound = true;
							frameStart = i;
							i += 64;
							frameLength += 64;
						}
						else {
							frameStart = i;
							i += 16;
							frameLength += 16;
						}
					}
					else if(startCodeCount == 2) {
						ByteBuffer byteBuffer;
						long timeStamp = 0;
						if(spsFound == true) {
							frameReady = true;
							// frameLength now equals the distance between the start codes: first
							// at 10, second at 200 gives 64 from the jump plus 126 single
							// increments, 190 in all. The read also takes the frameStart leading
							// bytes.
							rawData = new byte[frameLength + frameStart];

							fifo.FiFoRead(rawData, frameLength + frameStart);
							byte[] ptsData = new byte[8];
							// The eight bytes just before the next start code hold the timestamp
							// trailer.
							System.arraycopy(rawData, frameLength + frameStart - 8, ptsData, 0, 8);
							long parsedTimeStamp = parseTimeStamp(ptsData, 8);
							// If the trailer is invalid the time is extrapolated; before any valid
							// trailer it stays 0.
							if(parsedTimeStamp != -1) {
								updateTimeStamp(parsedTimeStamp);
								timeStamp = parsedTimeStamp;
							} else if(lastTimeStamp != 0)
								timeStamp = (lastTimeStamp + (System.currentTimeMillis() - lastSyncTime));

							// When frame bytes 9 to 11 match one of three patterns, the frame's
							// first 14 or 13 bytes are replaced by a fixed prefix. For frameLength
							// 190 the first case gives 28 prefix bytes plus 176 copied ones, 204
							// in all.
							if(rawData[frameStart + 9] == 0x03 && rawData[frameStart + 10] == ((byte)0xC0) && 
								rawData[frameStart + 11] == 0x11) {
								byteBuffer = ByteBuffer.wrap(rawData, frameStart, frameLength);
								byte[] newFrame = {0x00, 0x00, 0x00, 0x01, 0x67, 0x4D, 0x00, 0x28, (byte)0xF4, 
										   0x03, (byte)0xC0, 0x11, 0x3F, 0x2E, 0x02, 0x20, 0x00, 0x00,
										   0x03, 0x00, 0x20, 0x00, 0x00, 0x07, (byte)0x81, (byte)0xE3,
										   0x06, 0x54};
								
								byte[] newFrame1 = new byte[frameLength + 14];
								System.arraycopy(newFrame, 0, newFrame1, 0, 28);
								System.arraycopy(rawData, frameStart + 14, newFrame1, 28, frameLength + frameStart - 14 - frameStart);
								
								byteBuffer = ByteBuffer.wrap(newFrame1, 0, frameLength + 14);
								Log.e("ArtosynPlayerRes", "Resolution: 1080P30 "+ System.currentTimeMillis());
							} else if(rawData[frameStart + 9] == 0x02 && rawData[frameStart + 10] == ((byte)0x80) && 
									rawData[frameStart + 11] == 0x2D) {
								byte[] newFrame = {0x00, 0x00, 0x00, 0x01, 0x67, 0x4D, 0x00, 0x28, (byte)0xF4, 
												   0x02, (byte)0x80, 0x2D, (byte)0xD8, 0x08, (byte)0x80, 0x00, 0x00,
												   0x03, 0x00, (byte)0x80, 0x00, 0x00, 0x1E, 0x07, (byte)0x8C,
												   0x19, 0x50};
								
								byte[] newFrame1 = new byte[frameLength + 14];
								System.arraycopy(newFrame, 0, newFrame1, 0, 27);
								System.arraycopy(rawData, frameStart + 13, newFrame1, 27, frameLength + frameStart - 13 - frameStart);
								byteBuffer = ByteBuffer.wrap(newFrame1, 0, frameLength + 14);
								
							} else if(rawData[frameStart + 9] == 0x05 && rawData[frameStart + 10] == ((byte)0xA1) && 
									rawData[frameStart + 11] == ((byte)0xEC)) {
								byte[] newFrame = {0x00, 0x00, 0x00, 0x01, 0x67, 0x4D, 0x00, 0x28, (byte)0xF4, 
												   0x05, (byte)0xA1, (byte)0xED, (byte)0x80, (byte)0x88, 0x00, 0x00,
												   0x03, 0x00, 0x08, 0x00, 0x00, 0x03, 0x01, (byte)0xE0,
												   0x78, (byte)0xC1, (byte)0x95};
								
								byte[] newFrame1 = new byte[frameLength + 15];
								System.arraycopy(newFrame, 0, newFrame1, 0, 27);
								System.arraycopy(rawData, frameStart + 13, newFrame1, 27, frameLength + frameStart - 13 - frameStart);
								byteBuffer = ByteBuffer.wrap(newFrame1, 0, frameLength + 15);
							}
							else byteBuffer = ByteBuffer.wrap(rawData, frameStart, frameLength);
						}
						else {
							// Leading bytes before the first start code are read and dropped;
							// these frames keep timestamp 0.
							if(frameStart > 0) {
								rawData = new byte[frameStart];
								fifo.FiFoRead(rawData, frameStart);
							}
							
							rawData = new byte[frameLength];
							
							fifo.FiFoRead(rawData, frameLength);
							byte[] discardData = new byte[8];
							System.arraycopy(rawData, frameLength - 8, discardData, 0, 8);
							if(checkDiscardFrame(discardData, 8) > 0) discardFlag = 1;
							byteBuffer = ByteBuffer.wrap(rawData, 0, frameLength);
						}
						SyncFrame syncFrame = new SyncFrame();
						syncFrame.byteBuffer = byteBuffer;
						syncFrame.timeStamp = timeStamp;
						syncFrame.discard = discardFlag;
						// frameReady is only ever set in the SPS branch and never cleared, so
						// nothing is queued until one SPS frame has been read.
						if(frameReady) enqueueSyncFrame(syncFrame);
						
						frameStart = 0;
						spareCounter = 0;
						startCodeCount = 0;
						frameLength = 0;
						discardFlag = 0;
						spsFound = false;
						break;
					}
				}
			} 
			// Counts each scanned byte after the first start code toward frameLength.
			if(startCodeCount == 1) frameLength++;
		}
		// Resetting even when no frame completed makes the next call rescan from the FiFo front.
		frameStart = 0;
		spareCounter = 0;
		startCodeCount = 0;
		discardFlag = 0;
		frameLength = 0;
		spsFound = false;
	 }
	
	
	public static int syncFrameBufferSzie() {
		synchronized(syncLock) {
			return syncFrameQueue.size();
		}
	}

}
