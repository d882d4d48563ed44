/*
 * Controls a camera over a raw socket link through a command protocol handled by TcpRcParser and
 * TcpWrapper. Once connected it builds the parser from the screen's real metrics and the stream
 * type chosen from the url, registers itself as decoder listener, frame sink and status listener,
 * wraps the port, then sends a version query and posts further queries from 100 to 500 ms later.
 * Callbacks from the parser are mostly passed unchanged to cameraListener when one is set and
 * dropped when not; a few also update the record status, the auto-record flag or the stored tripod
 * config. Commands go out only while decoder is a TcpWrapper.
 */
package app.solvolio;

import android.content.Context;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import com.selrevio.imagetransmission.connection.ConnectionListener;
import com.selrevio.imagetransmission.connection.FrameListener;
import com.selrevio.imagetransmission.contract.parser.ParserCallback;
import com.selrevio.imagetransmission.contract.parser.TcpRcParser;
import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo;
import com.selrevio.imagetransmission.decoder.IDecodeConfigListener;
import com.selrevio.imagetransmission.log.Logcat;

import month.CameraListener;
import month.CameraWorkMode;
import month.ThermalPoint;
import month.ThermalRectTempInfo;
import month.TripodConfig;
import girl.WirelessRawPort;
import wrapper.TcpWrapper;

import java.io.InputStream;
import java.io.OutputStream;

public class TcpClient2 extends WirelessClient implements CameraListener, ParserCallback {

    /**
     * Target of every forwarded callback; callbacks that arrive while it is null are lost.
     */
    private CameraListener cameraListener;
    /**
     * Latest TripodConfig given to setTripodConfig.
     */
    private TripodConfig statusListener;

    /**
     * -1 until a status is known; 1 or 0 after a successful record result of type 1 or 0, the
     * reported value after onRecordStatus, and 0 after the link breaks.
     */
    private int recordStatus;
    /**
     * Real display size, including system decorations, filled once here and passed to every new
     * parser.
     */
    private final DisplayMetrics displayMetrics;
    /**
     * Last boot-record state reported by the camera; reset sets it back to false.
     */
    private boolean autoRecord;

    public TcpClient2(Context context, String url, ConnectionListener connectionListener) {
        super(context, url, connectionListener);
        this.recordStatus = -1;
        this.autoRecord = false;
        this.displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(displayMetrics);
        // Fixed for this instance from the url and reused for each new parser and for
        // requestCurrentStreamInfo.
        streamType = streamTypeFor(url);
    }

    private void requestVersion() {
        if (decoder instanceof TcpWrapper) {
            ((TcpWrapper) decoder).sendVersionQuery();
        }
    }

    private void enableFrameOutput() {
        if (decoder instanceof TcpWrapper) {
            ((TcpWrapper) decoder).sendFrameOutput(true);
        }
    }

    private void disableFrameOutput() {
        if (decoder instanceof TcpWrapper) {
            ((TcpWrapper) decoder).sendFrameOutput(false);
        }
    }

    private void sendKeepAlive() {
        if (decoder instanceof TcpWrapper) {
            ((TcpWrapper) decoder).sendModeQuery();
        }
    }

    private int streamTypeFor(String url) {
        // Only these two exact strings give the sub stream; any scheme, path or other port the main.
        return !"192.168.144.26:37255".equals(url)
                && !"192.168.144.25:37255".equals(url) ? CameraInfo.STREAM_MAIN : CameraInfo.STREAM_SUB;
    }

    private void requestCameraInfoOf(int streamType) {
        requestCameraInfo(streamType);
    }

    private void requestGimbalZoomVersion() {
        if (decoder instanceof TcpWrapper) {
            ((TcpWrapper) decoder).sendGimbalZoomVersionQuery();
        }
    }

    /**
     * Posted 100 ms after connect: queries parameters of the main and sub streams, turns frame
     * output on, then asks for status.
     */
    private void initCameraState() {
        requestCameraInfo(CameraInfo.STREAM_MAIN);
        requestCameraInfo(CameraInfo.STREAM_SUB);
        enableFrameOutput();
        requestSettings();
    }

    private void requestCameraInfo(int streamType) {
        Logcat.d("TcpClient", "requestCameraInfo, type: " + streamType);
        if (decoder instanceof TcpWrapper) {
            ((TcpWrapper) decoder).sendStreamParamsQuery(streamType);
        }
    }

    private void requestSettings() {
        if (decoder instanceof TcpWrapper) {
            ((TcpWrapper) decoder).sendStatusQuery();
        }
    }

    private void requestMainCameraInfo() {
        requestCameraInfo(0);
    }

    private void requestCurrentStreamInfo() {
        requestCameraInfo(streamType);
    }

    private void requestRecordState() {
        if (decoder instanceof TcpWrapper) {
            ((TcpWrapper) decoder).sendRecordStatusQuery();
        }
    }


    /**
     * Reports status 0, the value a successful type-0 record result stores, so the listener sees
     * recording as stopped once the link is gone.
     */
    @Override
    public void onConnectionBroken() {
        super.onConnectionBroken();
        recordStatus = 0;
        if (cameraListener != null) {
            cameraListener.onRecordStatus(getUsername(), recordStatus);
        }
    }

    @Override
    public void setPseudoColor(int pseudoColor) {
        if (cameraListener != null) {
            cameraListener.setPseudoColor(pseudoColor);
        }
    }

    @Override
    public void setThermalEnabled(boolean isEnabled) {
        if (cameraListener != null) {
            cameraListener.setThermalEnabled(isEnabled);
        }
    }

    @Override
    public void onCatch() {
        if (decoder instanceof TcpWrapper) {
            ((TcpWrapper) decoder).sendDateTime();
        }
    }

    @Override
    public void reset() {
        // Runs while decoder still refers to the current wrapper, before super.reset.
        disableFrameOutput();
        autoRecord = false;
        super.reset();
    }

    @Override
    public void setMultiZoom(float times) {
        if (cameraListener != null) {
            cameraListener.setMultiZoom(times);
        }
    }

    @Override
    public void setLocation(float latitude, float longitude) {
        if (cameraListener != null) {
            cameraListener.setLocation(latitude, longitude);
        }
    }

    @Override
    public void setTrackMode(int mode) {
        if (cameraListener != null) {
            cameraListener.setTrackMode(mode);
        }
    }

    @Override
    public void setTargetPosition(int x, int y) {
        if (cameraListener != null) {
            cameraListener.setTargetPosition(x, y);
        }
    }

    /**
     * Sends the new size with the parameters the parser holds for this type, or default parameters
     * when there is no camera info yet. Types 1 and 2 are queried again after 600 ms; type 0 is
     * queried at once and the instance's own stream type after 600 ms; other types get no
     * follow-up query.
     */
    @Override
    public void setStreamSize(int type, int width, int height) {
        super.setStreamSize(type, width, height);
        if (decoder instanceof TcpWrapper) {
            CameraInfo cameraInfo = getCameraInfo();
            CameraInfo.StreamParameters parameters;
            if (cameraInfo != null) {
                parameters = cameraInfo.getStreamParameters(type);
            } else {
                parameters = new CameraInfo.StreamParameters();
            }
            ((TcpWrapper) decoder).sendStreamParams(parameters, width, height);
            if (type == 1 || type == 2) {
                postDelayedTask(() -> requestCameraInfoOf(type), 600);
            } else if (type == 0) {
                requestCameraInfoOf(type);
                postDelayedTask(this::requestCurrentStreamInfo, 600);
            }
        }
    }

    /**
     * Failed results and types other than 0 and 1 leave recordStatus as it was; the result itself
     * is forwarded either way.
     */
    @Override
    public void onRecordResult(int type, boolean success) {
        int status;
        Logcat.d("TcpClient", "onRecordResult, type: " + type + ", succeed: " + success);
        if (type == 1 && success) {
            status = 1;
            recordStatus = status;
        } else if (type == 0 && success) {
            status = 0;
            recordStatus = status;
        }
        if (cameraListener != null) {
            cameraListener.onRecordResult(type, success);
        } else {
            Logcat.d("TcpClient", "mRecordListener is null");
        }
    }

    @Override
    protected void handleCustomMessage(Message msg) {
        super.handleCustomMessage(msg);
    }

    @Override
    public void setCameraInfo(CameraInfo info) {
        Logcat.d("TcpClient", "onCameraInfoChanged, info: " + info + ", camera listener: " + cameraListener);
        if (cameraListener != null) {
            cameraListener.setCameraInfo(info);
        }
    }

    @Override
    protected void onServerConnected(InputStream inputStream, OutputStream outputStream) {
        super.onServerConnected(inputStream, outputStream);
        parser = new TcpRcParser(contextRef.get(), displayMetrics, streamType);
        parser.setDecoderListener(this);
        parser.setFrameSink(this);
        parser.setStatusListener(this);
        Logcat.d("TcpClient", "TcpClient onServerConnected: " + parser + ", mCachedSurface: " + cachedSurface + ", streamType: " + streamType);
        Surface surface = cachedSurface;
        if (surface != null) {
            parser.onSurfaceCreate(surface);
        }
        IDecodeConfigListener configListener = decodeConfigListener;
        if (configListener != null) {
            parser.setDecodeConfigListener(configListener);
        }
        FrameListener frameListener = this.frameListener;
        if (frameListener != null) {
            parser.setFrameListener(frameListener);
        }

        protocolHandler = new WirelessRawPort(inputStream, outputStream);
        protocolHandler.setListener(this);
        decoder = new TcpWrapper(parser, protocolHandler);

        Logcat.d("TcpClient", "onServerConnected, mCameraListener = " + cameraListener);
        if (cameraListener != null) {
            // Assigns the field its own value, so the only effect is the log line in
            // setCameraListener.
            setCameraListener(cameraListener);
        }

        // Notifies wrapperListener, when set, right after the wrapper exists.
        if (wrapperListener != null) {
            wrapperListener.onFrameReceived();
        }

        // The version query goes out now; the rest are posted in 100 ms steps: stream params,
        // frame output and status at 100, record state at 200, mode query at 300, gimbal zoom
        // version at 400 and stream 0 params at 500.
        requestVersion();
        postDelayedTask(this::initCameraState, 100);
        postDelayedTask(this::requestRecordState, 200);
        postDelayedTask(this::sendKeepAlive, 300);
        postDelayedTask(this::requestGimbalZoomVersion, 400);
        postDelayedTask(this::requestMainCameraInfo, 500);
    }

    @Override
    public void appendLog(String content) {
        if (cameraListener != null) {
            cameraListener.appendLog(content);
        }
    }

    @Override
    public void onRecordStatus(String format, int status) {
        Logcat.d("TcpClient", "onRecordStatus, record status: " + recordStatus + ", status: " + status
                + ", mRecordListener is not null ?: " + (cameraListener != null));
        recordStatus = status;
        if (cameraListener != null) {
            cameraListener.onRecordStatus(getUsername(), recordStatus);
        }
    }

    @Override
    public void setThermalTempInfo(ThermalRectTempInfo result) {
        Logcat.d("TcpClient", "onThermalRectInfo, mCameraListener: " + cameraListener);
        if (cameraListener != null) {
            cameraListener.setThermalTempInfo(result);
        }
    }

    @Override
    public void setCameraListener(CameraListener listener) {
        Logcat.d("TcpClient", "setCameraListener: " + listener);
        cameraListener = listener;
    }

    @Override
    public void setPointTemp(ThermalPoint point) {
        if (cameraListener != null) {
            cameraListener.setPointTemp(point);
        }
    }

    @Override
    public void setMaxMinTemp(ThermalPoint maxPoint, ThermalPoint minPoint) {
        if (cameraListener != null) {
            cameraListener.setMaxMinTemp(maxPoint, minPoint);
        }
    }

    @Override
    public void setWorkMode(CameraWorkMode mode) {
        if (cameraListener != null) {
            cameraListener.setWorkMode(mode);
        }
    }

    /**
     * Forwards first, then stores the config in statusListener.
     */
    @Override
    public void setTripodConfig(TripodConfig config) {
        if (cameraListener != null) {
            cameraListener.setTripodConfig(config);
        }
        statusListener = config;
    }

    @Override
    public void setFilterRed(boolean filterRed) {
        if (cameraListener != null) {
            cameraListener.setFilterRed(filterRed);
        }
    }

    @Override
    public void setInfoType(int type) {
        if (cameraListener != null) {
            cameraListener.setInfoType(type);
        }
    }

    @Override
    public void onBootRecordStatus(boolean isStarted) {
        Logcat.d("TcpClient", "onBootRecordStatus, autoRecord: " + isStarted);
        autoRecord = isStarted;
        if (cameraListener != null) {
            cameraListener.onBootRecordStatus(autoRecord);
        }
    }

    @Override
    public void setTempType(int type) {
        if (cameraListener != null) {
            cameraListener.setTempType(type);
        }
    }

    @Override
    public void setRecordEnabled(boolean isEnabled) {
        if (cameraListener != null) {
            cameraListener.setRecordEnabled(isEnabled);
        }
    }

    @Override
    public void setDistance(float distance) {
        if (cameraListener != null) {
            cameraListener.setDistance(distance);
        }
    }

    @Override
    public void setZoomType(int result) {
        if (cameraListener != null) {
            cameraListener.setZoomType(result);
        }
    }

    @Override
    public void setRangeEnabled(boolean isEnabled) {
        if (cameraListener != null) {
            cameraListener.setRangeEnabled(isEnabled);
        }
    }

    @Override
    public void setState(int result) {
        if (cameraListener != null) {
            cameraListener.setState(result);
        }
    }

    @Override
    public void setOn(boolean isOpen) {
        if (cameraListener != null) {
            cameraListener.setOn(isOpen);
        }
    }

    /**
     * Null before the first connection creates a parser; setStreamSize then falls back to default
     * stream parameters.
     */
    public CameraInfo getCameraInfo() {
        if (parser != null) {
            return parser.getCameraInfo();
        } else {
            Logcat.w("TcpClient", "getCameraInfo, parser is null.");
        }
        return null;
    }

    @Override
    public void onAuthenticated() {
        super.onAuthenticated();
        Logcat.d("TcpClient", "onAuthenticated");
    }

    @Override
    public void setResult(int result) {
        if (cameraListener != null) {
            cameraListener.setResult(result);
        }
    }

    /**
     * Reads the field once, so the null check and the call use the same listener even if
     * setCameraListener replaces it between them.
     */
    @Override
    public void setStabilizationEnabled(boolean isStabilizationEnabled) {
        CameraListener listener = cameraListener;
        if (listener != null) {
            listener.setStabilizationEnabled(isStabilizationEnabled);
        }
    }
}
