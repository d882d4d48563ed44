/*
 * Reassembles a stream of framed OSD packets and turns each valid frame into typed callbacks on an
 * IOSDInfoListener. Callers hand raw chunks to enqueue, which puts them on a blocking queue. A
 * QueueWorker, started by the constructor on the disk executor, takes the chunks in order and
 * passes each one to processBuffer. processBuffer prepends any leftover bytes kept in
 * pendingBuffer, and parseBuffer then splits the stream recursively: it resynchronises on the 204
 * (0xCC) head byte, holds incomplete frames, checks the checksum and hands each complete frame to
 * dispatchCommand, which picks a payload decoder by command id. release stops the worker and drops
 * the queue, the pending bytes and the listener.
 */
package com.selrevio.imagetransmission.contract.parser;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import checksum.ChecksumUtils;

import siyi.util.AppExecutors;

import siyi.util.ByteUtils;

import com.selrevio.imagetransmission.contract.protocol.osd.GlobalPosition;
import com.selrevio.imagetransmission.contract.protocol.osd.IOSDInfoListener;
import com.selrevio.imagetransmission.contract.protocol.osd.RcChannel;
import com.selrevio.imagetransmission.log.Logcat;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

public class OsdParser {
    /**
     * Carries raw chunks from enqueue, on any caller thread, to the worker thread; release sets it
     * to null so that later enqueue calls are ignored.
     */
    private BlockingQueue<byte[]> queue;
    /**
     * Handle of the running QueueWorker, used only by release to cancel it with interruption.
     */
    private Future<?> workerFuture;
    /**
     * Bytes of an incomplete frame left over from earlier chunks; processBuffer joins them to the
     * next chunk. Apart from release, it is read and written only on the worker thread.
     */
    private byte[] pendingBuffer = null;
    /**
     * May be null, in which case frames are still framed and checksummed but their values are
     * dropped; callbacks run on the executor thread, not on the caller's.
     */
    private IOSDInfoListener listener;

    /**
     * The worker starts at once, so bytes enqueued before setListener are parsed with no callback.
     */
    public OsdParser() {
        queue = new LinkedBlockingQueue<>();
        workerFuture = AppExecutors.getInstance().getDiskExecutor().submit(new QueueWorker());
    }

    /**
     * Command 16: altitude as an unsigned 16-bit little-endian value in tenths, then heading as an
     * unsigned 16-bit value; missing fields are reported as 0. Example: bytes 0x10 0x27 give
     * 0x2710 = 10000, so altitude 1000.0.
     */
    private void parseMisc(@Nullable byte[] misc) {
        if (ByteUtils.isEmpty(misc)) return;
        int lMics = misc.length;
        float mAltitude = 0;
        int mHeading = 0;
        if (lMics > 1) {
            int h = misc[1] & 0xff;
            int l = misc[0] & 0xff;
            mAltitude = (h << 8 | l) / 10f;
        }
        if (lMics > 3) {
            int h = misc[3] & 0xff;
            int l = misc[2] & 0xff;
            mHeading = h << 8 | l;
        }
        if (listener != null) {
            listener.onMisc(mAltitude, mHeading);
        }
    }

    /**
     * Frame layout as read here: byte 0 head, bytes 1-2 payload length little-endian, byte 4
     * command id, payload from offset 5, then the checksum byte; the caller must pass exactly one
     * frame that has already passed verifyChecksum.
     */
    private void dispatchCommand(@NonNull byte[] buff) {
        int mCmdId = buff[4] & 0xff;//cmd id
        Logcat.d("OSDParser", "parseOneFullPackage, cmd id: " + mCmdId + ", protocol: " + ByteUtils.bytesToString(buff));
        // buff[2] is sign-extended before the shift, but the 0xff00 mask removes the extra bits,
        // so the length is unsigned 0..65535, the same value getPayloadLength gives.
        int mDataLen = buff[1] & 0xff | (buff[2] << 8 & 0xff00);
        // Copies exactly the payload and stops before the trailing checksum byte.
        byte[] mData = ByteUtils.copyRange(buff, 5, mDataLen);
        // Ids outside 1 to 16 fall through to default, so such frames pass the checksum but
        // produce no callback.
        switch (mCmdId) {
            case 1:
                parseHeartbeat(mData);
                break;
            case 2:
                parseBatteryInfo(mData);
                break;
            case 3:
                parseGpsRaw(mData);
                break;
            case 4:
                parseImuTemperature(mData);
                break;
            case 5:
                parsePressureTemperature(mData);
                break;
            case 6:
                parseAttitude(mData);
                break;
            case 7:
                parseGlobalPosition(mData);
                break;
            case 8:
                parseChannelRaw(mData);
                break;
            case 9:
                parseRcChannels(mData);
                break;
            case 10:
                parseHud(mData);
                break;
            case 11:
                parseWindInfo(mData);
                break;
            case 12:
                parseBatteryStatus(mData);
                break;
            case 13:
                parseHomePosition(mData);
                break;
            case 14:
                parseVideoInfo(mData);
                break;
            case 15:
                parseStatus(mData);
                break;
            case 16:
                parseMisc(mData);
                break;
            default:
                break;
        }
    }

    /**
     * Command 6: pitch then roll, each a signed 16-bit little-endian value in tenths; the short
     * cast keeps the sign.
     */
    private void parseAttitude(@Nullable byte[] attitude) {
        if (ByteUtils.isEmpty(attitude)) return;
        int lAttitude = attitude.length;
        float mPitch = 0;
        float mRoll = 0;
        if (lAttitude > 1) {
            int h = attitude[1] & 0xff;
            int l = attitude[0] & 0xff;
            // Example: bytes 0x9C 0xFF give 0xFF9C, which as a short is -100, so pitch is -10.0.
            mPitch = (short)(h << 8 | l) / 10f;
        }
        if (lAttitude > 3) {
            int h = attitude[3] & 0xff;
            int l = attitude[2] & 0xff;
            mRoll = (short)(h << 8 | l) / 10f;
        }
        if (listener != null) {
            listener.onAttitude(mPitch, mRoll);
        }
    }

    /**
     * Command 2: discharge and voltage as unsigned 16-bit tenths, a percentage byte and an
     * unsigned 16-bit remaining value. Percentage defaults to 100, not 0, when the payload ends
     * before byte 4.
     */
    private void parseBatteryInfo(@Nullable byte[] battery) {
        if (ByteUtils.isEmpty(battery)) return;
        int lBattery = battery.length;
        float mDischarge = 0;
        float mVoltage = 0;
        int mBatteryPercentage = 100;
        int mBatteryRemaining = 0;
        if (lBattery > 1) {
            int h = battery[1] & 0xff;
            int l = battery[0] & 0xff;
            mDischarge = ((h << 8) & 0xff00 | l) / 10f;
        }
        if (lBattery > 3) {
            int h = battery[3] & 0xff;
            int l = battery[2] & 0xff;
            mVoltage = ((h << 8) & 0xff00 | l) / 10f;
        }
        if (lBattery > 4) {
            mBatteryPercentage = battery[4] & 0xff;
        }
        if (lBattery > 6) {
            int h = battery[6] & 0xff;
            int l = battery[5] & 0xff;
            mBatteryRemaining = (h << 8) & 0xff00 | l;
        }
        if (listener != null) {
            listener.onBatteryInfo(mDischarge, mVoltage, mBatteryPercentage, mBatteryRemaining);
        }
    }

    /**
     * Command 11: angle as a raw unsigned 16-bit value and speed as unsigned 16-bit tenths; for
     * example, speed bytes 0x2C 0x01 give 300, so 30.0.
     */
    private void parseWindInfo(@Nullable byte[] wind) {
        if (ByteUtils.isEmpty(wind)) return;
        int lWind = wind.length;
        int mAngle = 0;
        float mSpeed = 0;
        if (lWind > 1) {
            int h = wind[1] & 0xff;
            int l = wind[0] & 0xff;
            mAngle = (h << 8) & 0xff00 | l;
        }
        if (lWind > 3) {
            int h = wind[3] & 0xff;
            int l = wind[2] & 0xff;
            mSpeed = ((h << 8) & 0xff00 | l) / 10f;
        }
        if (listener != null) {
            listener.onWindInfo(mAngle, mSpeed);
        }
    }

    /**
     * Command 15: byte 0 is a severity passed on as a signed byte, and the rest is text decoded as
     * UTF-8.
     */
    private void parseStatus(@Nullable byte[] status) {
        if (ByteUtils.isEmpty(status)) return;
        int lStatus = status.length;
        byte mSeverity = status[0];
        // Takes every byte after the severity. The later trim removes every char up to U+0020 from
        // both ends, so trailing NUL padding is stripped as well as spaces.
        String mText = new String(ByteUtils.copyRange(status, 1, lStatus - 1), StandardCharsets.UTF_8);
        if (!TextUtils.isEmpty(mText))
            mText = mText.trim();
        if (listener != null) {
            listener.onStatus(mSeverity, mText);
        }
    }

    /**
     * Command 12: capacity consumed as an unsigned 32-bit little-endian value held in a long, then
     * a cell-count byte.
     */
    private void parseBatteryStatus(@Nullable byte[] battery) {
        if (ByteUtils.isEmpty(battery)) return;
        int lBattery = battery.length;
        long mCapacityConsumed = 0;
        int mVoltageCellsCount = 0;
        if (lBattery > 3) {
            int h = battery[3] & 0xff;
            int h1 = battery[2] & 0xff;
            int h2 = battery[1] & 0xff;
            int l = battery[0] & 0xff;
            // The shifts are done on long, so a top byte of 0x80 or more stays positive: bytes 00
            // 00 00 80 give 2147483648. The int mask literals are sign-extended to long, which
            // still keeps each byte in its own position.
            mCapacityConsumed = ((long)h << 24) & 0xff000000 | ((long)h1 << 16) & 0x00ff0000 | ((long)h2 << 8) & 0x0000ff00 | l;
        }
        if (lBattery > 4) {
            mVoltageCellsCount = battery[4] & 0xff;
        }
        if (listener != null) {
            listener.onBatteryStatus(mCapacityConsumed, mVoltageCellsCount);
        }
    }

    /**
     * Joining with pendingBuffer first lets a frame split across chunks be parsed as one. Clearing
     * the field before parsing matters, because parseBuffer sets it again only when a tail is
     * still incomplete.
     */
    private void processBuffer(byte[] buff) {
        if (buff == null) {
            Logcat.d("OSDParser", "buff = null !!! ");
            return;
        }
        //cache前一部分, 等待后续的包组成完成包
        if (pendingBuffer != null) {
            buff = ByteUtils.concat(pendingBuffer, buff);
            pendingBuffer = null;
        }
        parseBuffer(buff);
    }

    /**
     * The value the first header byte must have for parseBuffer to accept a frame start.
     */
    protected int getFrameHead() {
        return 204;
    }

    /**
     * Finds the first byte equal to 204 (0xCC); the 0xFF mask is needed because that byte reads as
     * -52 in Java's signed byte. Returns -1 for null or when no such byte exists.
     */
    private int indexOfHead(byte[] buff) {
        if (buff == null) return -1;
        for (int i = 0; i < buff.length; i++) {
            int v = (buff[i]&0xFF);
            if (v == 204) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Command 13: longitude then latitude as signed 32-bit little-endian values divided by 10^7,
     * then altitude as an unsigned 16-bit value. The top byte is left unmasked, so the int's sign
     * carries through; a raw 225000000 gives 22.5.
     */
    private void parseHomePosition(@Nullable byte[] position) {
        if (ByteUtils.isEmpty(position)) return;
        int lPosition = position.length;
        float mLongitude = 0;
        float mLatitude = 0;
        int mAltitude = 0;
        if (lPosition > 3) {
            int h = position[3] & 0xff;
            int l = position[2] & 0xff;
            int l2 = position[1] & 0xff;
            int l3 = position[0] & 0xff;
            int s = h << 24 | (l << 16 & 0xff0000) | (l2 << 8 & 0xff00) | l3;
            mLongitude = s / 10000000f;
        }
        if (lPosition > 7) {
            int h = position[7] & 0xff;
            int l = position[6] & 0xff;
            int l2 = position[5] & 0xff;
            int l3 = position[4] & 0xff;
            int s = h << 24 | (l << 16 & 0xff0000) | (l2 << 8 & 0xff00) | l3;
            mLatitude = s / 10000000f;
        }
        if (lPosition > 9) {
            int h = position[9] & 0xff;
            int l = position[8] & 0xff;
            mAltitude = (h << 8 & 0xff00) | l;
        }
        if (listener != null) {
            listener.onHomePosition(mLongitude, mLatitude, mAltitude);
        }
    }

    /**
     * Command 4: a signed 16-bit value in tenths. Unlike most decoders, the listener is not called
     * at all when fewer than two bytes arrive.
     */
    private void parseImuTemperature(@Nullable byte[] raw) {
        if (ByteUtils.isEmpty(raw)) return;
        int lRaw = raw.length;
        float xGyro;
        if (lRaw > 1) {
            int h = raw[1] & 0xff;
            int l = raw[0] & 0xff;
            xGyro = (short) ((h << 8) | l) / 10f;
            if (listener != null) {
                listener.onIMUTemperature(xGyro);
            }
        }
    }

    /**
     * Command 5: decoded like parseImuTemperature, signed tenths; a one-byte payload produces no
     * callback.
     */
    private void parsePressureTemperature(@Nullable byte[] data) {
        if (ByteUtils.isEmpty(data)) return;
        int lData = data.length;
        float mPressureAbs;
        if (lData > 1) {
            int h = data[1] & 0xff;
            int l = data[0] & 0xff;
            mPressureAbs = (short) ((h << 8) | l) / 10f;
            if (listener != null) {
                listener.onPressureTemperature(mPressureAbs);
            }
        }
    }

    /**
     * Command 9: up to sixteen unsigned 16-bit little-endian channels at offsets 0, 2, ... 30,
     * then an RSSI byte at offset 32. A setter is called only for a channel whose two bytes are
     * both present: a 10-byte payload sets roll, pitch, throttle, yaw and channel 5 and leaves the
     * rest as RcChannel initialises them. Each frame gets a new RcChannel.
     */
    private void parseRcChannels(@Nullable byte[] channels) {
        if (ByteUtils.isEmpty(channels)) return;
        RcChannel rcChannel = new RcChannel();
        int lChannels = channels.length;
        if (lChannels > 1) {
            int h = channels[1] & 0xff;
            int l = channels[0] & 0xff;
            int mControlRoll = (h << 8 & 0xff00) | l;
            rcChannel.setControlRoll(mControlRoll);
        }
        if (lChannels > 3) {
            int h = channels[3] & 0xff;
            int l = channels[2] & 0xff;
            int mControlPitch = (h << 8 & 0xff00) | l;
            rcChannel.setControlPitch(mControlPitch);
        }
        if (lChannels > 5) {
            int h = channels[5] & 0xff;
            int l = channels[4] & 0xff;
            int mControlThrottle = (h << 8 & 0xff00) | l;
            rcChannel.setControlThrottle(mControlThrottle);
        }
        if (lChannels > 7) {
            int h = channels[7] & 0xff;
            int l = channels[6] & 0xff;
            int mControlYaw = (h << 8 & 0xff00) | l;
            rcChannel.setControlYaw(mControlYaw);
        }
        if (lChannels > 9) {
            int h = channels[9] & 0xff;
            int l = channels[8] & 0xff;
            int mRcChannel5 = (h << 8 & 0xff00) | l;
            rcChannel.setRcChannel5(mRcChannel5);
        }
        if (lChannels > 11) {
            int h = channels[11] & 0xff;
            int l = channels[10] & 0xff;
            int mRcChannel6 = (h << 8 & 0xff00) | l;
            rcChannel.setRcChannel6(mRcChannel6);
        }
        if (lChannels > 13) {
            int h = channels[13] & 0xff;
            int l = channels[12] & 0xff;
            int mRcChannel7 = (h << 8 & 0xff00) | l;
            rcChannel.setRcChannel7(mRcChannel7);
        }
        if (lChannels > 15) {
            int h = channels[15] & 0xff;
            int l = channels[14] & 0xff;
            int rcChannel8 = (h << 8 & 0xff00) | l;
            rcChannel.setRcChannel8(rcChannel8);
        }
        if (lChannels > 17) {
            int h = channels[17] & 0xff;
            int l = channels[16] & 0xff;
            int mRcChannel9 = (h << 8 & 0xff00) | l;
            rcChannel.setRcChannel9(mRcChannel9);
        }
        if (lChannels > 19) {
            int h = channels[19] & 0xff;
            int l = channels[18] & 0xff;
            int mRcChannel10 = (h << 8 & 0xff00) | l;
            rcChannel.setRcChannel10(mRcChannel10);
        }
        if (lChannels > 21) {
            int h = channels[21] & 0xff;
            int l = channels[20] & 0xff;
            int mRcChannel11 = (h << 8 & 0xff00) | l;
            rcChannel.setRcChannel11(mRcChannel11);
        }
        if (lChannels > 23) {
            int h = channels[23] & 0xff;
            int l = channels[22] & 0xff;
            int mRcChannel12 = (h << 8 & 0xff00) | l;
            rcChannel.setRcChannel12(mRcChannel12);
        }
        if (lChannels > 25) {
            int h = channels[25] & 0xff;
            int l = channels[24] & 0xff;
            int rcChannel8 = (h << 8 & 0xff00) | l;
            rcChannel.setRcChannel13(rcChannel8);
        }
        if (lChannels > 27) {
            int h = channels[27] & 0xff;
            int l = channels[26] & 0xff;
            int mRcChannel14 = (h << 8 & 0xff00) | l;
            rcChannel.setRcChannel14(mRcChannel14);
        }
        if (lChannels > 29) {
            int h = channels[29] & 0xff;
            int l = channels[28] & 0xff;
            int mRcChannel15 = (h << 8 & 0xff00) | l;
            rcChannel.setRcChannel15(mRcChannel15);
        }
        if (lChannels > 31) {
            int h = channels[31] & 0xff;
            int l = channels[30] & 0xff;
            int mRcChannel16 = (h << 8 & 0xff00) | l;
            rcChannel.setRcChannel16(mRcChannel16);
        }
        if (lChannels > 32) {
            int mRssi = channels[32] & 0xff;
            rcChannel.setRcRssi(mRssi);
        }
        if (listener != null) {
            listener.onRcChannels(rcChannel);
        }
    }

    /**
     * Command 8: only byte 0 is used, passed on as a signed byte, so a raw 200 arrives as -56.
     */
    private void parseChannelRaw(@Nullable byte[] rawCh) {
        if (ByteUtils.isEmpty(rawCh)) return;
        byte mRssi = rawCh[0];
        if (listener != null) {
            listener.onChannelRaw(mRssi);
        }
    }

    /**
     * Command 7, with fields set only when fully present: latitude then longitude (signed 32-bit /
     * 10^7), boot time (unsigned 32-bit), relative and MSL altitude (signed 32-bit / 10), heading
     * (unsigned 16-bit), home course (signed 16-bit), home heading (unsigned 16-bit), then home
     * and flight distance (unsigned 32-bit). Latitude comes before longitude here, the reverse of
     * parseHomePosition.
     */
    private void parseGlobalPosition(@Nullable byte[] position) {
        if (ByteUtils.isEmpty(position)) return;
        int lPosition = position.length;
        GlobalPosition globalPosition = new GlobalPosition();
        if (lPosition > 3) {
            int h = position[3] & 0xff;
            int h1 = position[2] & 0xff;
            int h2 = position[1] & 0xff;
            int h3 = position[0] & 0xff;
            int s = h << 24 | (h1 << 16 & 0xff0000) | (h2 << 8 & 0xff00) | h3;
            globalPosition.setLat(s / 10000000f);
        }
        if (lPosition > 7) {
            int h = position[7] & 0xff;
            int h1 = position[6] & 0xff;
            int h2 = position[5] & 0xff;
            int h3 = position[4] & 0xff;
            int s = h << 24 | (h1 << 16 & 0xff0000) | (h2 << 8 & 0xff00) | h3;
            globalPosition.setLon(s / 10000000f);
        }
        if (lPosition > 11) {
            // Unsigned 32-bit fields are built in long with masks, so values of 2^31 and above
            // stay positive.
            long h = ((long)(position[11] & 0xff) << 24) & 0xff000000;
            long h1 = (long)(position[10] & 0xff) << 16 & 0x00ff0000;
            long h2 = ((long)(position[9] & 0xff) << 8) & 0x0000ff00;
            long h3 = position[8] & 0xff;
            globalPosition.setBootTime(h|h1|h2|h3);
        }
        if (lPosition > 15) {
            int h = position[15] & 0xff;
            int h1 = position[14] & 0xff;
            int h2 = position[13] & 0xff;
            int h3 = position[12] & 0xff;
            int s = h << 24 | (h1 << 16 & 0xff0000) | (h2 << 8 & 0xff00) | h3;
            // Example: a raw 12345 gives a relative altitude of 1234.5.
            globalPosition.setAltRel(s / 10f);
        }
        if (lPosition > 19) {
            int h = position[19] & 0xff;
            int h1 = position[18] & 0xff;
            int h2 = position[17] & 0xff;
            int h3 = position[16] & 0xff;
            int s = h << 24 | (h1 << 16 & 0xff0000) | (h2 << 8 & 0xff00) | h3;
            globalPosition.setAltMsl(s / 10f);
        }
        if (lPosition > 21) {
            int h = position[21] & 0xff;
            int h1 = position[20] & 0xff;
            int s = (h << 8) & 0xff00 | h1;
            globalPosition.setHdg(s);
        }
        if (lPosition > 23) {
            int h = position[23] & 0xff;
            int h1 = position[22] & 0xff;
            // The short cast makes home course signed (bytes 0xFF 0xFF give -1), while heading and
            // home heading stay in 0..65535.
            short s = (short) (h << 8 | h1);
            globalPosition.setHomeCourse(s);
        }
        if (lPosition > 25) {
            int h = position[25] & 0xff;
            int h1 = position[24] & 0xff;
            int s = (h << 8) & 0xff00 | h1;
            globalPosition.setHomeHeading(s);
        }
        if (lPosition > 29) {
            long h = ((long)(position[29] & 0xff) << 24) & 0xff000000;
            long h1 = (long)(position[28] & 0xff) << 16 & 0x00ff0000;
            long h2 = ((long)(position[27] & 0xff) << 8) & 0x0000ff00;
            long h3 = position[26] & 0xff;
            long s  = h|h1|h2|h3;
            globalPosition.setHomeDistance(s);
        }
        if (lPosition > 33) {
            long h = ((long)(position[33] & 0xff) << 24) & 0xff000000;
            long h1 = (long)(position[32] & 0xff) << 16 & 0x00ff0000;
            long h2 = ((long)(position[31] & 0xff) << 8) & 0x0000ff00;
            long h3 = position[30] & 0xff;
            long s  = h|h1|h2|h3;
            globalPosition.setFlightDistance(s);
        }
        if (listener != null) {
            listener.onGlobalPosition(globalPosition);
        }
    }

    /**
     * Command 10: a flight mode byte, then altitude, heading and velocity as signed 16-bit
     * little-endian tenths at offsets 1, 3 and 5; missing fields are reported as 0.
     */
    private void parseHud(@Nullable byte[] hud) {
        if (ByteUtils.isEmpty(hud)) return;
        int lHud = hud.length;
        int mFlightModeNumber = 0;
        float mAltCm = 0;
        float mHeading = 0;
        float mVelCm = 0;
        if (lHud > 0) {
            mFlightModeNumber = hud[0] & 0xff;
        }
        if (lHud > 2) {
            int h = hud[2] & 0xff;
            int l = hud[1] & 0xff;
            short s = (short) ((h << 8) | l);
            mAltCm = s / 10f;
        }
        if (lHud > 4) {
            int h = hud[4] & 0xff;
            int l = hud[3] & 0xff;
            short s = (short) ((h << 8) | l);
            mHeading = s / 10f;
        }
        if (lHud > 6) {
            int h = hud[6] & 0xff;
            int l = hud[5] & 0xff;
            short s = (short) (h << 8 | l);
            mVelCm = s / 10f;
        }
        if (listener != null) {
            listener.onHud(mFlightModeNumber, mAltCm, mHeading, mVelCm);
        }
    }

    /**
     * Splits the joined stream into frames on the worker thread, recursing on whatever follows a
     * frame or a discarded byte. A short or incomplete buffer is kept in pendingBuffer, and a
     * wrong head byte jumps to the next 204. A bad checksum drops the head byte and rescans; a
     * valid frame is dispatched before parsing continues with the rest. Bytes with no later head
     * byte are dropped.
     */
    private void parseBuffer(@NonNull byte[] buff) {
        // Waits until at least getHeaderLength bytes have arrived before reading the header.
        if (buff.length < getHeaderLength()) {
            pendingBuffer = buff;
            return;
        }
        byte[] mHeader = extractHeader(buff);
        // mCrc holds header byte 0, as returned by getCommandId; that is the head byte, not the
        // command id at offset 4.
        int mCrc = getCommandId(mHeader);
        if (mCrc != getFrameHead()) {
            // skip to the next byte, until it reaches the starting byte, so force it to package head
            pendingBuffer = null;
            // Byte 0 is not 204 here, so skipToHead returns a later part of the buffer, or null,
            // in which case the whole buffer is dropped.
            byte[] validProtocol = skipToHead(buff);
            if (validProtocol != null) {
                parseBuffer(validProtocol);
            }
            return;
        }
        // head is correct
        int mLen = getPayloadLength(mHeader);
        // Example: header bytes CC 04 00 give a payload of 4 and a full frame of 10 bytes.
        int standardLen = computeFrameLength(mLen);
        // Exactly one frame. On a checksum failure the scan restarts after the head byte, because
        // a 204 inside the bytes may be the real start.
        if (buff.length == standardLen) {
            //full package
            if (verifyChecksum(buff)) {
                //correct package
                dispatchCommand(buff);
            } else {
                //校验位错误的包，去掉包头，后面重新扫描一遍
                byte[] validProtocol = resync(buff);
                if (validProtocol != null) {
                    parseBuffer(validProtocol);
                }
                return;
            }
        } else if (buff.length < standardLen) {
            //raw data not enough, cache them....
            Logcat.e("OSDParser", "data not enough, cache them....");
            // The header is kept too, and the whole check runs again once processBuffer has
            // appended the next chunk.
            pendingBuffer = buff;
            // jump out, and loop again when data are enough
            return;
        } else {
            // buff length > standard full buff protocol length
            if (standardLen < 0) {
                //invalid protocol, wrong data length
                Logcat.e("OSDParser", "invalid data len " + ByteUtils.bytesToString(mHeader));
                byte[] validProtocol = resync(buff);
                if (validProtocol != null) {
                    parseBuffer(validProtocol);
                }
                return;
            }
            // More than one frame's worth: the first standardLen bytes are checked alone and, on
            // success, the remainder is parsed recursively, so several frames in one chunk are
            // each dispatched in order.
            byte[] standardProtocol = ByteUtils.copyRange(buff, 0, standardLen);
            if (verifyChecksum(standardProtocol)) {
                dispatchCommand(standardProtocol);
                byte[] remainingProtocol = ByteUtils.copyRange(buff, standardLen, buff.length - standardLen);
                parseBuffer(remainingProtocol);
            } else {
                // On a checksum failure the whole buffer, not just the first frame, is rescanned
                // from its second byte.
                byte[] validProtocol = resync(buff);
                if (validProtocol != null) {
                    parseBuffer(validProtocol);
                }
            }
            return;
        }
        // Reached only after a single exact frame has been dispatched, so nothing is left to keep.
        pendingBuffer = null;
    }

    /**
     * Command 3: a fix-type byte, speed as unsigned 16-bit tenths, then the visible satellite
     * count.
     */
    private void parseGpsRaw(@Nullable byte[] gps) {
        if (ByteUtils.isEmpty(gps)) return;
        int lGps = gps.length;
        int mSatsVisible = 0;
        float vel = 0;
        int mFixType = gps[0] & 0xff;
        if (lGps > 2) {
            int h = gps[2] & 0xff;
            int l = gps[1] & 0xff;
            vel = ((h << 8) & 0xff00 | l) / 10f;
        }
        if (lGps > 3) {
            mSatsVisible = gps[3] & 0xff;
        }
        if (listener != null) {
            listener.onGPSRaw(mFixType, vel, mSatsVisible);
        }
    }

    /**
     * Command 14: an unsigned 32-bit little-endian value integer-divided by 1000, which drops the
     * fraction (1500999 gives 1500), then an fps byte.
     */
    private void parseVideoInfo(@Nullable byte[] video) {
        if (ByteUtils.isEmpty(video)) return;
        int lVideo = video.length;
        long mLen = 0;
        int mProtocolFps = 0;
        if (lVideo > 3) {
            int h = video[3] & 0xff;
            int l = video[2] & 0xff;
            int l2 = video[1] & 0xff;
            int l3 = video[0] & 0xff;
            long s = ((long)h << 24) | ((long)l << 16 & 0xff0000) | ((long)l2 << 8 & 0xff00) | l3;
            mLen = s / 1000;
        }
        if (lVideo > 4) {
            mProtocolFps = video[4] & 0xff;
        }
        if (listener != null) {
            listener.onVideoInfo(mLen, mProtocolFps);
        }
    }

    /**
     * Command 1: a byte 0 equal to 1 means on, and any other value means off. The rest is a
     * version string decoded with the platform default charset, unlike parseStatus, which names
     * UTF-8; it is then trimmed.
     */
    private void parseHeartbeat(@Nullable byte[] heartbeat) {
        if (ByteUtils.isEmpty(heartbeat)) return;
        boolean mIsOsdOn = heartbeat[0] == 1;
        String mVersion = new String(ByteUtils.copyRange(heartbeat, 1, heartbeat.length - 1));
        if (!TextUtils.isEmpty(mVersion))
            mVersion = mVersion.trim();
        if (listener != null) {
            listener.onHeartbeat(mIsOsdOn, mVersion);
        }

    }

    /**
     * Returns the head byte, then the low and high bytes of the payload length; getCommandId and
     * getPayloadLength index into this array, so an override must keep those positions.
     */
    protected byte[] extractHeader(byte[] buff) {
        return ByteUtils.copyRange(buff, 0, 3);
    }

    protected int getCommandId(byte[] head) {
        return head[0] & 0xff;
    }

    /**
     * For example, a 33-byte RC channel payload makes a 39-byte frame.
     */
    protected int computeFrameLength(int payloadLength){
        // 5 header bytes + 1 checksum byte
        return payloadLength + 6;
    }

    /**
     * header[2] is not masked before the shift, but the 0xff00 mask afterwards removes the sign
     * extension: 0x80 (-128) shifts to 0xFFFF8000 and masks to 0x8000, giving 32768 plus the low
     * byte.
     */
    protected int getPayloadLength(byte[] header) {
        int h = header[1] & 0xff;
        int l = header[2];
        return (l << 8 & 0xff00) | h;
    }

    /**
     * The field is read on the worker thread; passing null stops callbacks without stopping
     * parsing.
     */
    public void setListener(IOSDInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the first byte and returns the rest from the next 204 byte, or null when none is left
     * or the input is null or empty. Skipping byte 0 keeps a head byte that failed the checks from
     * being matched again.
     */
    protected byte[] resync(@Nullable byte[] buff) {
        byte[] nextValidProtocol = null;
        if (buff == null || buff.length == 0) {
            return null;
        }
        byte[] validProtocol = ByteUtils.copyRange(buff, 1, buff.length - 1);
        int index = indexOfHead(validProtocol);
        Logcat.e("OSDParser", "invalid protocol from full data, throw head and find index: " + index);
        if (index != -1) {
            nextValidProtocol = ByteUtils.copyRange(validProtocol, index, validProtocol.length - index);
        }
        return nextValidProtocol;
    }

    /**
     * The minimum number of buffered bytes before parseBuffer reads the header; it covers the 3
     * header bytes and also buff[4], which dispatchCommand reads.
     */
    protected int getHeaderLength() {
        return 7;
    }

    /**
     * The whole frame, head and checksum byte included, is passed in; it counts as valid only when
     * ChecksumUtils.verify returns exactly 1.
     */
    protected boolean verifyChecksum(byte[] buff) {
        return ChecksumUtils.verify(buff) == 1;
    }

    /**
     * Unlike resync, it does not drop byte 0 first, so a buffer that already starts with 204 comes
     * back unchanged.
     */
    protected byte[] skipToHead(byte[] buff) {
        byte[] nextValidProtocol = null;
        int index = indexOfHead(buff);
        if (index != -1) {
            nextValidProtocol = ByteUtils.copyRange(buff, index, buff.length - index);
        }
        return nextValidProtocol;
    }

    /**
     * Cancelling with interruption wakes the worker from queue.take() and ends its loop, and
     * nulling queue makes later enqueue calls do nothing. The worker is started only in the
     * constructor, so a released parser cannot be restarted.
     */
    public void release() {
        if (workerFuture != null) {
            workerFuture.cancel(true);
        }
        if (queue != null) {
            queue.clear();
        }
        queue = null;
        pendingBuffer = null;
        listener = null;
    }


    /**
     * The only consumer of the queue: it blocks on take and processes chunks strictly in arrival
     * order. It logs a RuntimeException from parsing and keeps going, but leaves the loop on
     * interruption.
     */
    private class QueueWorker implements Runnable {

        @Override
        public void run() {
            try {
                while (true) {
                    byte[] buff = queue.take();//take will block
                    try {
                        processBuffer(buff);
                    } catch (RuntimeException e) {
                        Logcat.e("OSDParser", "process buffer failed: " + e);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The LinkedBlockingQueue is unbounded, so put does not wait for space. Null chunks, and calls
     * after release, are ignored. NullPointerException is caught because release may set queue to
     * null between the check and put.
     */
    public void enqueue(byte[] buff) {
        if (buff != null && queue != null) {
            try {
                queue.put(buff);
            } catch (InterruptedException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
