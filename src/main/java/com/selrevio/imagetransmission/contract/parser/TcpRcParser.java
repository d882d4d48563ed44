/*
 * Parses framed camera messages received over a TCP link and turns them into decoder input and
 * callbacks. parse checks a 16-byte header, reads the command id and the declared payload length,
 * then dispatches on the id. Video-frame payloads are reassembled from fragments and fed to a
 * RawFrameDecoder. Status, thermal, zoom, location and configuration payloads are decoded into
 * values passed to frameSink or statusListener. A stream-parameters reply for the configured
 * streamType triggers setup, which builds the decoder wrapper once and attaches any FrameListener
 * registered earlier; release clears decoder, counters and camera info so a later reply can set it
 * up again.
 */
package com.selrevio.imagetransmission.contract.parser;

import android.content.Context;
import android.media.MediaFormat;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.RequiresApi;

import com.selrevio.imagetransmission.connection.FrameListener;
import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo;
import com.selrevio.imagetransmission.decoder.DecodeConfig;
import com.selrevio.imagetransmission.decoder.RawFrameDecoder;
import com.selrevio.imagetransmission.decoder.VideoDecoder;
import com.selrevio.imagetransmission.log.Logcat;

import fantastic.ParseResult;
import month.CameraWorkMode;
import month.GimbalZoomInfo;
import month.ThermalPoint;
import month.ThermalRectTempInfo;
import month.TripodConfig;
import protocol.ProtocolDef;
import siyi.util.ByteUtils;

import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class TcpRcParser extends WirelessRcParser {
    /**
     * Last video sequence number seen, an unsigned 32-bit value held in a long; 0 means none yet,
     * so the first frame after construction or release adds no loss.
     */
    private volatile long lastSeq;
    /**
     * Set once a gap is found in the frame being reassembled, so that frame counts as one loss
     * however many fragments go missing; cleared when a new frame starts or completes.
     */
    private volatile boolean frameLossCounted = false;
    /**
     * Guards setup so the decoder wrapper is built once per session; release clears it.
     */
    private volatile boolean mimeInitialized = false;
    /**
     * Accumulates payload fragments of the frame currently being reassembled; null when no frame
     * is in progress.
     */
    private volatile byte[] frameBuffer;
    /**
     * Index of the last fragment received in order, or -1 before the first fragment of a frame.
     */
    private final AtomicInteger lastPkgIndex = new AtomicInteger(-1);
    /**
     * Running count of lost frames, added to by sequence gaps in updateSeq and by broken fragment
     * runs in reportLoss.
     */
    private final AtomicLong lossCount = new AtomicLong(0);
    /**
     * Target size used to scale thermal and tracking coordinates from video resolution to display
     * pixels.
     */
    private final DisplayMetrics displayMetrics;
    /**
     * Stream id whose parameters drive decoder setup and coordinate scaling; parameters for other
     * stream ids are stored but trigger nothing.
     */
    private final int streamType;

    /**
     * Created lazily by the version and stream-parameter replies, and cleared by release.
     */
    private CameraInfo cameraInfo;
    private GimbalZoomInfo gimbalZoomInfo;

    /**
     * Created in setup around the base class decoder; null before setup and after release, so
     * every use checks it.
     */
    private RawFrameDecoder decoderWrapper;
    /**
     * Held so a listener registered before setup can be attached once the wrapper exists.
     */
    private FrameListener frameListener;
    private CameraWorkMode workMode;

    public TcpRcParser(Context context, DisplayMetrics displayMetrics, int streamType) {
        super(context, false);
        this.displayMetrics = displayMetrics;
        this.streamType = streamType;
    }

    /**
     * Returns null until a version or stream-parameters reply has been parsed, or after release.
     */
    @Override
    public CameraInfo getCameraInfo() {
        Logcat.d("TcpRCParser", "getCameraInfo: " + cameraInfo);
        return cameraInfo;
    }

    /**
     * Builds the decoder through the base class and wraps it. The camera type is read from
     * cameraInfo, so that object must exist first; the stream-parameters branch of parse creates
     * it before calling here and passes the reply's bitrate as sizeLimit. Repeat calls return
     * early until release clears mimeInitialized.
     */
    @Override
    public void setup(int mime, int sizeLimit) {
        if (mimeInitialized) {
            Logcat.d("TcpRCParser", "mime had been initialized, ignore reinitialize");
            return;
        }
        super.setupDecoder(mime, sizeLimit, getCameraInfo().getCameraType());
        decoderWrapper = new RawFrameDecoder(mDecoder, this);
        Logcat.d("TcpRCParser", "onMime, mDecoderWrapper: " + decoderWrapper + ", frameListener: " + frameListener);
        decoderWrapper.setDecodeConfig(new DecodeConfig());
        // A listener set before setup is attached now; setFrameListener covers the case where the
        // wrapper already exists.
        if (frameListener != null) {
            decoderWrapper.setFrameListener(frameListener);
        }
        mimeInitialized = true;
    }

    @Override
    public int getFrameSize() {
        // Returns 0 before setup and after release, when there is no wrapper.
        return decoderWrapper != null ? decoderWrapper.getLastFrameSize() : 0;
    }

    /**
     * Total from both sequence gaps and broken fragment runs since construction or the last
     * release.
     */
    @Override
    public long getLossCount() {
        return lossCount.get();
    }

    @Override
    public int getSeq() {
        // The cast keeps the low 32 bits, so sequence numbers above Integer.MAX_VALUE come back
        // negative, e.g. 0x80000000 becomes -2147483648.
        return (int) lastSeq;
    }

    /**
     * Keeps the wrapper pointed at the decoder the base class now holds, so frames fed later reach
     * the new decoder.
     */
    @Override
    protected void onDecoderUpdated(VideoDecoder decoder) {
        if (decoderWrapper != null) {
            decoderWrapper.setDecoder(decoder);
        }
    }

    /**
     * Counts frames skipped between consecutive sequence numbers. Moving forward from 10 to 13
     * adds 2 lost frames; an equal number adds nothing, since the difference must be positive. The
     * first number after a reset, with lastSeq 0, is only recorded.
     */
    private void updateSeq(long seq) {
        if (seq < lastSeq) {
            // sequence number wrapped around, or the camera restarted its counter
            long gap = (seq - lastSeq) & 0xFFFFFFFFL;
            if (gap < 0x80000000L) lossCount.addAndGet(gap - 1);
        } else {
            if (lastSeq != 0) {
                long diff = seq - lastSeq;
                if (diff > 0) lossCount.addAndGet(diff - 1);
            }

            // Only this forward branch pushes the updated count to the decoder.
            if (mDecoder != null) {
                mDecoder.setFrameSeq(lossCount.get());
            }
        }
        // Resets the counter once it reaches Long.MAX_VALUE.
        if (lossCount.get() >= Long.MAX_VALUE) {
            lossCount.set(0);
        }
        // Stored in every branch, so the next call measures from this frame.
        lastSeq = seq;
    }

    /**
     * Counts one lost frame for a broken fragment run and passes the new total to the decoder.
     */
    private void reportLoss() {
        lossCount.incrementAndGet();
        if (mDecoder != null) {
            mDecoder.setFrameSeq(lossCount.get());
        }
    }

    private int getCmdId(byte[] frame) {
        // Command id is the unsigned byte at header offset 11.
        return frame[11] & 0xFF;
    }

    private byte[] getProtocolData(byte[] frame, int dataLen) {
        // Payload starts right after the 16-byte header; dataLen is the length declared in the
        // header, and parse drops the frame if the copy's length differs.
        return ByteUtils.copyRange(frame, 16, dataLen);// 16 -> end
    }

    private int getProtocolDataLen(byte[] frame) {
        // Declared payload length, little-endian over header bytes 5 to 8: bytes 10 00 00 00 give
        // 16.
        int len = (frame[5] & 0xFF) | ((frame[6] << 8) & 0xFF00) |
                ((frame[7] << 16) & 0xFF0000) | ((frame[8] << 24) & 0xFF000000);
        return len;
    }

    /**
     * Returns null on every path; decoded values leave through frameSink, statusListener or the
     * decoder wrapper instead. The base class sees the raw bytes before any length check here.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ParseResult parse(byte[] source) {
        super.parse(source);

        // The header is 16 bytes, so anything shorter cannot hold the command id and the length.
        if (source == null || source.length < 16) {
            Logcat.e("TcpRCParser", "frame shorter than protocol header");
            return null;
        }

        int cmdId = getCmdId(source);
        int dataLen = getProtocolDataLen(source);
        byte[] data = getProtocolData(source, dataLen);
        if (cmdId != ProtocolDef.CmdId.VIDEO_FRAME) {
            Logcat.d("TcpRCParser", "cmdId: " + Integer.toHexString(cmdId) + ", data len>>>>>>>: " + data.length + ", data = " + ByteUtils.bytesToString(data));
        }
        // A frame whose declared length disagrees with the bytes copied is dropped before any
        // command is handled.
        if (dataLen != data.length) {
            Logcat.e("TcpRCParser", "length from protocol not equals to data real length");
            return null;
        }

        // Branches that guard with data.length or dataLen treat a short payload as 0 or skip it;
        // the others read fixed offsets directly.
        switch (cmdId) {
            case 0x82: {
                if (frameSink != null) {
                    // A first byte of 1 means on; any other value means off.
                    boolean isOn = data[0] == 1;
                    frameSink.setOn(isOn);
                } else {
                    Logcat.d("TcpRCParser", "mCameraListener is null");
                }
                break;
            }
            case ProtocolDef.CmdId.GET_CAMERA_RECORD_STATUS: {
                Logcat.d("TcpRCParser", "GET_CAMERA_RECORD_STATUS, data len " + data.length + ", data = " + ByteUtils.bytesToString(data) + ", streamType: " + streamType);
                if (frameSink != null) {
                    frameSink.onRecordStatus(null, data[0]);
                } else {
                    Logcat.d("TcpRCParser", "mCameraListener is null");
                }
                break;
            }
            case 0x81: {
                if (frameSink != null) {
                    // First byte is passed as is; a second byte of 1 becomes true.
                    frameSink.onRecordResult(data[0], data[1] == 1);
                } else {
                    Logcat.d("TcpRCParser", "mCameraListener is null");
                }
                break;
            }
            case ProtocolDef.CmdId.SYNC_DATE_TIME: {
                // Only a payload starting with 1 notifies statusListener; an empty or other reply
                // is ignored.
                if (data.length > 0 && data[0] == 0x1) {
                    if (statusListener != null) {
                        statusListener.onCatch();
                    }
                }
                break;
            }
            case 0x8F: {
                if (frameSink != null) {
                    boolean isOn = data[0] == 1;
                    frameSink.onBootRecordStatus(isOn);
                } else {
                    Logcat.d("TcpRCParser", "mCameraListener is null");
                }
                break;
            }
            case 0x85: {
                if (frameSink != null) {
                    frameSink.setRecordEnabled(data[0] == 1);
                } else {
                    Logcat.d("TcpRCParser", "mCameraListener is null");
                }
                break;
            }
            case ProtocolDef.CmdId.GET_CAMERA_VERSION: {
                Logcat.d("TcpRCParser", "CAMERA_VERSION, data len " + data.length + "data = " + ByteUtils.bytesToString(data));
                // Version string uses the first three bytes in reverse order, so bytes 03 02 01
                // give v1.2.3; bytes are appended as signed values.
                StringBuilder sb = new StringBuilder();
                sb.append("v");
                sb.append(data[2]);
                sb.append(".");
                sb.append(data[1]);
                sb.append(".");
                sb.append(data[0]);
                String firmwareVersion = sb.toString();
                if (cameraInfo == null) {
                    cameraInfo = new CameraInfo();
                }
                cameraInfo.setFirmwareVersion(firmwareVersion);
                // Camera type is optional: a three-byte reply leaves any earlier type unchanged.
                if (data.length > 3) {
                    cameraInfo.setCameraType(data[3] & 0xFF);
                }
                if (frameSink != null) {
                    frameSink.setCameraInfo(cameraInfo);
                } else {
                    Logcat.d("TcpRCParser", "mCameraListener is null");
                }
                break;
            }
            case ProtocolDef.CmdId.GET_STREAM_PARAMS: {
                if (cameraInfo == null) {
                    cameraInfo = new CameraInfo();
                }
                // Layout: byte 0 stream id, byte 1 encoding (2 selects HEVC, anything else AVC),
                // bytes 2-3 width, 4-5 height and 6-7 bitrate as little-endian 16-bit values, byte
                // 8 frame rate. Bytes 00 05 at offset 2 give width 0x0500 = 1280.
                CameraInfo.StreamParameters streamParameters = new CameraInfo.StreamParameters();
                streamParameters.setStreamType(data[0]);
                String mimes;
                if (data[1] == 1) {
                    mimes = MediaFormat.MIMETYPE_VIDEO_AVC;
                } else if (data[1] == 2) {
                    mimes = MediaFormat.MIMETYPE_VIDEO_HEVC;
                } else {
                    mimes = MediaFormat.MIMETYPE_VIDEO_AVC;
                }
                streamParameters.setEncodeType(data[1]);
                streamParameters.setMime(mimes);
                int resolutionWidth = ((data[3] & 0xFF) << 8) & 0xFF00 | data[2] & 0xFF;
                int resolutionHeight = ((data[5] & 0xFF) << 8) & 0xFF00 | data[4] & 0xFF;
                streamParameters.setResolutionWidth(resolutionWidth);
                streamParameters.setResolutionHeight(resolutionHeight);
                int bitrate = ((data[7] & 0xFF) << 8) & 0xFF00 | data[6] & 0xFF;
                streamParameters.setVideoBitrate(bitrate);
                streamParameters.setVideoFrameRate(data[8] & 0xFF);
                // Parameters are stored for every stream id, so the thermal and tracking branches
                // can look up streamType later.
                cameraInfo.putStreamParameters(data[0], streamParameters);
                // Only the stream this parser was built for sets up the decoder; setup ignores
                // later replies until release.
                if (streamType == data[0]) {
                    if (MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mimes)) {
                        setup(VideoDecoder.ENCODE_MIME_H265, bitrate);
                    } else {
                        setup(VideoDecoder.ENCODE_MIME_H264, bitrate);
                    }
                }
                if (frameSink != null) {
                    frameSink.setCameraInfo(cameraInfo);
                }
                Logcat.d("TcpRCParser", "stream parameters: " + streamParameters + ", camera listener: " + frameSink);
                break;
            }
            case 0x89: {
                // Unsigned 32-bit little-endian value in tenths; the long cast keeps the top byte
                // from turning the result negative. Raw 1234 becomes 123.4.
                long temp = ((((long)(data[3] & 0xFF)) << 24) & 0xFF000000) | ((data[2] & 0xFF) << 16) & 0xFF0000 |
                        ((data[1] & 0xFF) << 8) & 0xFF00 | (data[0] & 0xFF);
                float distance = temp / 10f;
                if (frameSink != null) {
                    frameSink.setDistance(distance);
                } else {
                    Logcat.d("TcpRCParser", "mCameraListener is null");
                }
                break;
            }
            case 0xB8:
            case 0xB9: {
                // An empty payload reads as 0, so the flag is false.
                boolean open = (data.length > 0 ? data[0] : 0) == 1;
                if (frameSink != null) {
                    frameSink.setRangeEnabled(open);
                } else {
                    Logcat.d("TcpRCParser", "mCameraListener is null");
                }
                break;
            }
            case ProtocolDef.CmdId.VIDEO_FRAME: {
                // Needs the 6-byte fragment header: bytes 0-3 sequence number (unsigned,
                // little-endian), byte 4 fragment count, byte 5 fragment index; frame data starts
                // at byte 6.
                if (data.length < 6) {
                    Logcat.e("TcpRCParser", "invalid data for id: " + cmdId);
                    break;
                }
                long seq = (((long)data[3] & 0xFF) << 24) & 0xFF000000 |(((int)data[2] & 0xFF) << 16) & 0xFF0000 |
                        (((int)data[1] & 0xFF) << 8) & 0xFF00 | (int)data[0] & 0xFF;
                int pkgCount = data[4] & 0xFF;
                int pkgIndex = data[5] & 0xFF;
                // 1, get seq
                // 2, append data
                if (pkgCount > 1) {
                    if (pkgIndex == 0) {
                        // a new frame starts, drop any fragments of an unfinished one
                        frameBuffer = null;
                        lastPkgIndex.set(-1);
                        frameLossCounted = false;
                    }
                    // 3, check if package loss
                    if (pkgIndex - lastPkgIndex.get() != 1) {
                        // Reached for an out-of-order fragment: with 3 fragments, receiving 0 then
                        // 2 gives 2 - 0 = 2. lastPkgIndex is not advanced here, so every later
                        // fragment of that frame also lands in this branch.
                        Logcat.e("TcpRCParser", "frame loss, pkg index: " + pkgIndex + ", mFrameBreakLossCounted: " + frameLossCounted);
                        // count a broken frame only once
                        if (!frameLossCounted) {
                            frameLossCounted = true;
                            reportLoss();
                        }
                    } else {
                        // In-order fragments step lastPkgIndex from -1 to 0, then 1, then 2 for a
                        // 3-fragment frame.
                        lastPkgIndex.incrementAndGet();
                    }

                    // Fragments are appended in arrival order, including after a gap.
                    if (frameBuffer != null) {
                        frameBuffer = ByteUtils.concat(frameBuffer, ByteUtils.copyFrom(data, 6));
                    } else {
                        frameBuffer = ByteUtils.copyFrom(data, 6);
                    }
                    // The fragment whose index equals count - 1 completes the frame; the assembled
                    // bytes go to the decoder and the reassembly state is cleared for the next
                    // frame.
                    if (pkgCount == pkgIndex + 1) {
                        if (decoderWrapper != null) {
                            decoderWrapper.feed(frameBuffer);
                        }
                        frameBuffer = null;
                        lastPkgIndex.set(-1);
                        frameLossCounted = false;
                    }
                } else {
                    // A single-packet frame resets the loss flag and fragment index, then its
                    // payload after the 6-byte header is fed directly.
                    frameLossCounted = false;
                    lastPkgIndex.set(-1);
                    if (decoderWrapper != null) {
                        decoderWrapper.feed(ByteUtils.copyFrom(data, 6));
                    }
                }
                // Sequence check runs for every packet, fragments included; a repeated number adds
                // no loss.
                updateSeq(seq);
                break;
            }
            case 0x8A: {
                if (frameSink == null) {
                    Logcat.d("TcpRCParser", "mCameraListener is null");
                    break;
                }
                // Needs 6 bytes: temperature, x and y, each an unsigned 16-bit little-endian
                // value.
                if (data.length < 6) {
                    Logcat.e("TcpRCParser", "invalid protocol data for id: " + cmdId);
                    break;
                }
                CameraInfo cameraInfo = getCameraInfo();
                if (cameraInfo == null) {
                    Logcat.e("TcpRCParser", "cant get main stream info : " + cmdId);
                    break;
                }

                CameraInfo.StreamParameters params = cameraInfo.getStreamParameters(streamType);
                if (params == null) {
                    Logcat.e("TcpRCParser", "cant get main stream info : " + cmdId);
                    break;
                }

                int videoWidth = params.getResolutionWidth();
                int videoHeight = params .getResolutionHeight();
                // Scale factors map video pixels to display pixels: a 1920-pixel-wide display over
                // 1280-pixel video gives 1.5.
                float rateW = displayMetrics.widthPixels / (videoWidth * 1f);
                float rateH = displayMetrics.heightPixels / (videoHeight * 1f);

                ThermalPoint thermalPointTemp = new ThermalPoint(0);
                int temp = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8) & 0xFF00;
                // Hundredths: raw 2500 (bytes C4 09) becomes 25.0.
                float floatTemp = temp / 100f;
                thermalPointTemp.setPointTemp(floatTemp);

                int x = ((data[2] & 0xFF) | ((data[3] & 0xFF) << 8 & 0xFF00));
                // The compound assignment multiplies in float and truncates back to int: x 641 at
                // scale 1.5 gives 961.
                x *= rateW;
                int y = ((data[4] & 0xFF) | (((data[5] & 0xFF) << 8) & 0xFF00));
                y *= rateH;
                thermalPointTemp.setPointX(x);
                thermalPointTemp.setPointY(y);
                frameSink.setPointTemp(thermalPointTemp);
                Logcat.d("TcpRCParser", "thermalPointTemp: " + thermalPointTemp);
                break;
            }
            case 0x8B: {
                if (frameSink == null) {
                    Logcat.d("TcpRCParser", "mCameraListener is null");
                    break;
                }
                // Needs 20 bytes: start and end corners, max and min temperatures, then positions
                // of the max and min, each unsigned 16-bit little-endian; positions and
                // temperatures are converted as in the point reading.
                if (data.length < 20) {
                    Logcat.e("TcpRCParser", "invalid protocol data for id: " + cmdId);
                    break;
                }
                CameraInfo cameraInfo = getCameraInfo();
                if (cameraInfo == null) {
                    Logcat.e("TcpRCParser", "cant get main stream info : " + cmdId);
                    break;
                }

                Logcat.d("TcpRCParser", "Thermal rect temp: stream type: " + streamType);
                CameraInfo.StreamParameters params = cameraInfo.getStreamParameters(streamType);
                // Without parameters for streamType the reading is dropped, since the coordinates
                // cannot be scaled.
                if (params == null) {
                    break;
                }
                int videoWidth = params.getResolutionWidth();
                int videoHeight = params.getResolutionHeight();
                float rateW = displayMetrics.widthPixels / (videoWidth * 1f);
                float rateH = displayMetrics.heightPixels / (videoHeight * 1f);

                ThermalRectTempInfo thermalRectTempInfo = new ThermalRectTempInfo(0);
                // 起点坐标
                int x = ((data[0] & 0xFF) | ((data[1] & 0xFF) << 8) & 0xFF00);
                x *= rateW;
                int y = ((data[2] & 0xFF) | ((data[3] & 0xFF) << 8) & 0xFF00);
                y *= rateH;
                thermalRectTempInfo.setStartX(x);
                thermalRectTempInfo.setStartY(y);

                // 终点坐标
                x = ((data[4] & 0xFF) | ((data[5] & 0xFF) << 8) & 0xFF00);
                x *= rateW;
                y = ((data[6] & 0xFF) | ((data[7] & 0xFF) << 8) & 0xFF00);
                y *= rateH;
                thermalRectTempInfo.setEndX(x);
                thermalRectTempInfo.setEndY(y);

                int temp = ((data[8] & 0xFF) | ((data[9] & 0xFF) << 8) & 0xFF00);
                // 区间温度信息--最高温度
                float floatTemp = temp / 100f;
                thermalRectTempInfo.setMaxTemp(floatTemp);

                // 区间温度信息--最低温度
                temp = ((data[10] & 0xFF) | (((data[11] & 0xFF) << 8) & 0xFF00));
                floatTemp = temp / 100f;
                thermalRectTempInfo.setMinTemp(floatTemp);

                // 温度坐标信息--max温度所在的坐标
                x = ((data[12] & 0xFF) | ((data[13] & 0xFF) << 8) & 0xFF00);
                x *= rateW;
                y = ((data[14] & 0xFF) | ((data[15] & 0xFF) << 8) & 0xFF00);
                y *= rateH;
                thermalRectTempInfo.setMaxTempX(x);
                thermalRectTempInfo.setMaxTempY(y);

                // 温度坐标信息--min温度所在的坐标
                x = ((data[16] & 0xFF) | ((data[17] & 0xFF) << 8 & 0xFF00));
                x *= rateW;
                y = ((data[18] & 0xFF) | (((data[19] & 0xFF) << 8) & 0xFF00));
                y *= rateH;
                thermalRectTempInfo.setMinTempX(x);
                thermalRectTempInfo.setMinTempY(y);
                Logcat.d("TcpRCParser", "thermalRectTempInfo: " + thermalRectTempInfo + ", listener: " + frameSink);
                frameSink.setThermalTempInfo(thermalRectTempInfo);

                break;
            }
            case 0x95: {
                if (frameSink == null) {
                    Logcat.d("TcpRCParser", "mCameraListener is null");
                    break;
                }
                // Needs 12 bytes: max and min temperatures in hundredths, then max x, y and min x,
                // y, all unsigned 16-bit little-endian.
                if (data.length < 12) {
                    Logcat.e("TcpRCParser", "invalid protocol data for id: " + cmdId);
                    break;
                }
                CameraInfo cameraInfo = getCameraInfo();
                if (cameraInfo == null) {
                    Logcat.e("TcpRCParser", "cant get main stream info : " + cmdId);
                    break;
                }

                CameraInfo.StreamParameters params = cameraInfo.getStreamParameters(streamType);
                if (params == null) {
                    Logcat.e("TcpRCParser", "failed to ge the main stream params");
                    break;
                }

                int videoWidth = params.getResolutionWidth();
                int videoHeight = params .getResolutionHeight();
                float rateW = displayMetrics.widthPixels / (videoWidth * 1f);
                float rateH = displayMetrics.heightPixels / (videoHeight * 1f);

                // Max temperature information
                ThermalPoint maxTempInfo = new ThermalPoint(0);
                int maxTemp = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8 & 0xFF00);
                float floatTemp = maxTemp / 100f;
                maxTempInfo.setPointTemp(floatTemp);

                // Min temperature information
                ThermalPoint minTempInfo = new ThermalPoint(0);
                int minTemp = (data[2] & 0xFF) | ((data[3] & 0xFF) << 8 & 0xFF00);
                floatTemp = minTemp / 100f;
                minTempInfo.setPointTemp(floatTemp);

                // Max temperature coordinate information
                int x = ((data[4] & 0xFF) | ((data[5] & 0xFF) << 8 & 0xFF00));
                x *= rateW;
                int y = ((data[6] & 0xFF) | ((data[7] & 0xFF) << 8 & 0xFF00));
                y *= rateH;
                maxTempInfo.setPointX(x);
                maxTempInfo.setPointY(y);

                // Min temperature coordinate information
                x = ((data[8] & 0xFF) | ((data[9] & 0xFF) << 8 & 0xFF00));
                x *= rateW;
                y = ((data[10] & 0xFF) | (((data[11] & 0xFF) << 8) & 0xFF00));
                y *= rateH;
                minTempInfo.setPointX(x);
                minTempInfo.setPointY(y);

                Logcat.d("TcpRCParser", "maTempInfo: " + maxTempInfo + ", minTempInfo: " + minTempInfo);
                frameSink.setMaxMinTemp(maxTempInfo, minTempInfo);
                break;
            }
            case 0xA6: {
                if (frameSink == null) {
                    Logcat.d("TcpRCParser", "mCameraListener is null");
                    break;
                }
                // Needs 4 bytes: target x and y as unsigned 16-bit little-endian, scaled to
                // display pixels before they reach frameSink.
                if (data.length < 4) {
                    Logcat.e("TcpRCParser", "invalid protocol data for id: " + cmdId);
                    break;
                }
                CameraInfo cameraInfo = getCameraInfo();
                if (cameraInfo == null) {
                    Logcat.e("TcpRCParser", "cant get main stream info : " + cmdId);
                    break;
                }
                CameraInfo.StreamParameters params = cameraInfo.getStreamParameters(streamType);
                if (params == null) {
                    Logcat.e("TcpRCParser", "cant get main stream info : " + cmdId);
                    break;
                }
                int videoWidth = params.getResolutionWidth();
                int videoHeight = params.getResolutionHeight();
                float rateW = displayMetrics.widthPixels / (videoWidth * 1f);
                float rateH = displayMetrics.heightPixels / (videoHeight * 1f);

                // 点击处坐标
                int trackX = ((data[0] & 0xFF) | ((data[1] & 0xFF) << 8 & 0xFF00));
                trackX *= rateW;
                int trackY = ((data[2] & 0xFF) | (((data[3] & 0xFF) << 8 & 0xFF00)));
                trackY *= rateH;
                frameSink.setTargetPosition(trackX, trackY);
                break;
            }
            case 0xA4:
            case 0xA5: {
                if (frameSink != null) {
                    // An empty payload passes 0.
                    frameSink.setPseudoColor(data.length > 0 ? data[0] : 0);
                } else {
                    Logcat.d("TcpRCParser", "mCameraListener is null");
                }
                break;
            }
            case 0xA7:
            case 0xA8: {
                if (frameSink != null) {
                    // Inverted mapping: a first byte of 0, or an empty payload, gives true; any
                    // other value gives false.
                    frameSink.setFilterRed((data.length > 0 ? data[0] : 0) == 0x0);
                } else {
                    Logcat.d("TcpRCParser", "mCameraListener is null");
                }
                break;
            }
            case 0xAA: {
                if (frameSink != null) {
                    frameSink.setTrackMode(data.length > 0 ? data[0] : 0);
                } else {
                    Logcat.d("TcpRCParser", "mCameraListener is null");
                }
                break;
            }
            case 0xAC: {
                if (frameSink != null) {
                    frameSink.setState(data.length > 0 ? data[0] : 0);
                } else {
                    Logcat.d("TcpRCParser", "mCameraListener is null");
                }
                break;
            }
            case 0x87: {
                if (frameSink != null) {
                    frameSink.setInfoType(data[0]);
                } else {
                    Logcat.d("TcpRCParser", "mCameraListener is null");
                }
                break;
            }
            case ProtocolDef.CmdId.GET_GIMBAL_ZOOM_VERSION: {
                // Needs at least 8 declared bytes: gimbal version in bytes 0-2 and state in byte
                // 3, zoom version in bytes 4-6 and state in byte 7, each version written from its
                // highest byte first like the camera version.
                if (dataLen > 7) {
                    StringBuilder gimbalVersion = new StringBuilder();
                    gimbalVersion.append("v");
                    gimbalVersion.append((int)data[2]);
                    gimbalVersion.append(".");
                    gimbalVersion.append((int)data[1]);
                    gimbalVersion.append(".");
                    gimbalVersion.append((int)data[0]);

                    int gimbalState = data[3] & 0xFF;

                    StringBuilder zoomVersion = new StringBuilder();
                    zoomVersion.append("v");
                    zoomVersion.append((int)data[6]);
                    zoomVersion.append(".");
                    zoomVersion.append((int)data[5]);
                    zoomVersion.append(".");
                    zoomVersion.append((int)data[4]);
                    int zoomState = data[7] & 0xFF;

                    // One object is reused across replies; only its fields are replaced.
                    if (gimbalZoomInfo == null) {
                        gimbalZoomInfo = new GimbalZoomInfo(gimbalVersion.toString(), zoomVersion.toString());
                    } else {
                        gimbalZoomInfo.setGimbalVersion(gimbalVersion.toString());
                        gimbalZoomInfo.setZoomVersion(zoomVersion.toString());
                    }
                    gimbalZoomInfo.setGimbalState(gimbalState);
                    gimbalZoomInfo.setZoomState(zoomState);
                }
                break;
            }
            case 0xA1: {
                // The whole payload is decoded as text with the platform default charset and
                // passed on as one log entry.
                String log = new String(data, Charset.defaultCharset());
                if (frameSink != null) {
                    frameSink.appendLog(log);
                } else {
                    Logcat.d("TcpRCParser", "Log info, mCameraListener is null");
                }
                break;
            }
            case 0xA2:
            case 0xA3:{
                if (frameSink != null) {
                    // A first byte of 1 enables; anything else disables.
                    boolean isAiTrack = data[0] == 1;
                    frameSink.setStabilizationEnabled(isAiTrack);
                } else {
                    Logcat.d("TcpRCParser", "AI track, mCameraListener is null");
                }
                break;
            }
            case ProtocolDef.CmdId.GET_WORK_MODE:
            case 0x93: {
                Logcat.d("TcpRCParser", "camera work mode, id: " + cmdId);
                // Both ids share the layout: byte 0 main mode, byte 1 sub mode.
                int mainWorkMode = data[0] & 0xFF;
                int subWorkMode = data[1] & 0xFF;
                // 子模式为 6 时清除画面
                if (subWorkMode == 6) {
                    clearSurface();
                }
                // The latest mode is kept in workMode as well as passed on.
                workMode = new CameraWorkMode(mainWorkMode, subWorkMode);
                if (frameSink != null) {
                    frameSink.setWorkMode(workMode);
                } else {
                    Logcat.d("TcpRCParser", "camera work mode info, mCameraListener is null");
                }
                break;
            }
            case 0xB4: {
                if (frameSink != null) {
                    // An empty payload reads as 0, so the flag is false.
                    boolean isOn = (data.length > 0 ? data[0] : 0) == 0x1;
                    frameSink.setThermalEnabled(isOn);
                } else {
                    Logcat.d("TcpRCParser", "mCameraListener is null");
                }
                break;
            }
            case 0x9E: {
                if (frameSink != null) {
                    frameSink.setTempType(data[0]);
                } else {
                    Logcat.d("TcpRCParser", "mCameraListener is null");
                }
                break;
            }
            case 0xB5: {
                if (frameSink != null) {
                    frameSink.setResult(data[0]);
                } else {
                    Logcat.d("TcpRCParser", "mCameraListener is null");
                }
                break;
            }
            case 0xB0: {
                // Each coordinate is a signed 32-bit little-endian value divided by 10,000,000;
                // the top byte is not masked, so its sign carries through. Bytes 80 96 98 00 give
                // 10000000, that is 1.0. A coordinate whose four bytes dataLen does not cover
                // stays 0.
                float lng = 0f;
                if (dataLen > 3) {
                    lng = ((((long)data[3]) << 24) | ((data[2] & 0xFF) << 16 & 0xFF0000) |
                            ((data[1] & 0xFF) << 8 & 0xFF00) | data[0] & 0xFF) / 10000000f;
                }
                float lat = 0f;
                if (dataLen > 7) {
                    lat = ((((long)data[7]) << 24) | ((data[6] & 0xFF) << 16 & 0xFF0000) |
                            ((data[5] & 0xFF) << 8 & 0xFF00) | data[4] & 0xFF) / 10000000f;
                }
                if (frameSink != null) {
                    frameSink.setLocation(lng, lat);
                } else {
                    Logcat.d("TcpRCParser", "mCameraListener is null");
                }
                break;
            }
            case 0x98: {
                // Unsigned 16-bit little-endian in tenths: bytes 1E 00 give 3.0.
                float zoom = (((data[1] & 0xFF) << 8 & 0xFF00) | (data[0] & 0xFF)) / 10f;
                Logcat.d("TcpRCParser", "zoom: " + zoom + ", data: " + ByteUtils.bytesToString(data));
                if (frameSink != null) {
                    frameSink.setMultiZoom(zoom);
                } else {
                    Logcat.d("TcpRCParser", "mCameraListener is null");
                }
                break;
            }
            case 0x8C: {
                // Zoom type is the unsigned first byte, so 0xFF arrives as 255.
                int zoomType = data[0] & 0xFF;
                if (frameSink != null) {
                    frameSink.setZoomType(zoomType);
                } else {
                    Logcat.d("TcpRCParser", "mCameraListener is null");
                }
                break;
            }
            default: {
                // Byte 0 is required; each later field is set only when dataLen reaches past its
                // index, so a 3-byte reply sets HDR and log status and leaves the rest unset here.
                // Any other unmatched id is ignored.
                if (cmdId == ProtocolDef.CmdId.GET_TRIPOD_HEAD_CONFIG) {
                    Logcat.d("TcpRCParser", "GET_TRIPOD_HEAD_CONFIG, data len " + data.length + "data = " + ByteUtils.bytesToString(data));
                    if (frameSink != null) {
                        TripodConfig tripodConfig = new TripodConfig(data[0]);
                        if (dataLen > 1) {
                            tripodConfig.setHdrStatus(data[1] == 0x1);
                        }
                        if (dataLen > 2) {
                            tripodConfig.setLogStatus(data[2] == 0x1);
                        }
                        if (dataLen > 3) {
                            tripodConfig.setRecordStatus(data[3] == 0x1);
                        }
                        if (dataLen > 4) {
                            tripodConfig.setGimbalMotionMode(data[4]);
                        }
                        if (dataLen > 5) {
                            tripodConfig.setGimbalInstallDirection(data[5]);
                        }
                        if (dataLen > 6) {
                            tripodConfig.setVideoOutputMode(data[6]);
                        }
                        if (dataLen > 7) {
                            tripodConfig.setLinkZoom(data[7] == 0x1);
                        }
                        frameSink.setTripodConfig(tripodConfig);
                        Logcat.d("TcpRCParser", "tripod config: " + tripodConfig);
                    } else {
                        Logcat.d("TcpRCParser", "mCameraListener is null");
                    }
                }
                break;
            }
        }
        return null;
    }

    /**
     * Releases the base class, then resets the wrapper and session state; clearing mimeInitialized
     * and cameraInfo lets the next stream-parameters reply build a new wrapper.
     */
    @Override
    public void release() {
        super.release();
        if (decoderWrapper != null) {
            decoderWrapper.reset();
            decoderWrapper = null;
        }
        // With lastSeq 0 the next sequence number is only recorded, without counting a gap.
        lastSeq = 0;
        lossCount.set(0);
        cameraInfo = null;
        mimeInitialized = false;
    }

    /**
     * Stores the listener so setup can attach it later, and attaches it right away when the
     * wrapper already exists.
     */
    @Override
    public void setFrameListener(final FrameListener frameListener) {
        this.frameListener = frameListener;
        if (decoderWrapper != null) {
            decoderWrapper.setFrameListener(frameListener);
        } else {
            this.frameListener = frameListener;
        }
    }
}
