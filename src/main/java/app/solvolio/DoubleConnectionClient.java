/*
 * Combines up to two video stream clients and an optional remote-control link behind the single
 * Connection interface. For each non-empty address, a TcpClient2 is built when
 * UrlUtils.isSecureUrl says so, and an RtspClient otherwise. Surfaces, frame listeners and camera
 * listeners that arrive before a client exists are cached in fields and applied when a client is
 * built or rebuilt through updateVideoUrl. The first received frame sets the shared stopped flag,
 * which marks current and later-built clients authenticated and cancels a 5 second failure timer.
 * Per-client connection events and decode formats are merged before they reach the outer
 * listeners.
 */
package app.solvolio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.selrevio.imagetransmission.connection.ConnectionListener;
import com.selrevio.imagetransmission.connection.FrameListener;
import com.selrevio.imagetransmission.contract.protocol.IRCProtocolListener;
import com.selrevio.imagetransmission.contract.protocol.osd.IOSDInfoListener;
import com.selrevio.imagetransmission.decoder.DecodeFormat;
import com.selrevio.imagetransmission.decoder.IDecodeConfigListener;
import com.selrevio.imagetransmission.lib.R;
import com.selrevio.imagetransmission.log.Logcat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import fantastic.RCListener;
import transport.Connection;
import transport.ConnectionAttr;
import month.CameraListener;

public class DoubleConnectionClient implements Connection, RCListener {
    private final static String TAG = "DoubleConnectionClient";
    /**
     * What code of the delayed message that fires the authentication-failure report after 5000 ms.
     */
    private final static int MSG_WHAT_RTSP_AUTHENTIC_FAILED = 100;

    private final WeakReference<Context> contextRef;
    private CameraController clientOne, clientTwo;
    private final AuthTimeoutHandler handler;
    private final ConnectionListener outConnectionListener;
    /**
     * Connection state of each client, read by the other client's listener to decide whether the
     * outer listener should hear an event.
     */
    private boolean clientOneConnected = false, clientTwoConnected = false;
    /**
     * Surfaces cached while the matching client is null, handed over through setCachedSurface when
     * that client is built.
     */
    private Surface surfaceOne, surfaceTwo;
    private FrameListener frameListenerOne, frameListenerTwo;
    private WirelessRcConnection rcClient;
    private IOSDInfoListener osdInfoListener;
    /**
     * Becomes true on the first received frame and false only in disconnect(); while true, every
     * newly built client is marked authenticated and the failure timer is not reported.
     */
    private boolean stopped = false;
    /**
     * Camera listeners keyed by stream id 1 or 2, kept so that clients built later receive them.
     */
    private final SparseArray<CameraListener> streamOptions = new SparseArray<>(2);
    private IDecodeConfigListener decodeListenerOne, decodeListenerTwo;
    /**
     * Latest decode format per client: slot 0 for the first client and slot 1 for the second.
     */
    private final DecodeFormat[] decodeFormats = new DecodeFormat[2];
    private IDecodeConfigListener decodeFormatListener;

    /**
     * Merges the first client's events: the outer listener hears onConnected or onDisconnected
     * only while the second client is not connected, so the pair reports one transition.
     */
    private ConnectionListener clientOneListener = new ConnectionListener() {
        @Override
        public void onConnected(int clientId) {
            Logcat.d(TAG, "onConnected, type: " + clientId + ", mOutConnectionListener: " + outConnectionListener
                    + ", mSecondClientConnected: " + clientTwoConnected);
            clientOneConnected = true;
            if (null != outConnectionListener) {
                if (!clientTwoConnected) {
                    outConnectionListener.onConnected(clientId);
                }
            }
        }

        @Override
        public void onDisconnected(int clientId) {
            Logcat.d(TAG, "onDisconnected, type: " + clientId
                    + ", mOutConnectionListener: " + outConnectionListener + ", mSecondClientConnected: " + clientTwoConnected);
            clientOneConnected = false;
            if (null != outConnectionListener) {
                if (!clientTwoConnected) {
                    outConnectionListener.onDisconnected(clientId);
                }
            }
        }
    };
    /**
     * Same merging as for the first client, keyed on the first client's flag; the own flag is
     * updated after the outer call, which does not affect that check.
     */
    private ConnectionListener clientTwoListener = new ConnectionListener() {
        @Override
        public void onConnected(int clientId) {
            Logcat.d(TAG, "onConnected, type: " + clientId
                    + ", mOutConnectionListener: " + outConnectionListener + ", mClientConnected: " + clientOneConnected);
            if (null != outConnectionListener) {
                if (!clientOneConnected) {
                    outConnectionListener.onConnected(clientId);
                }
            }
            clientTwoConnected = true;
        }

        @Override
        public void onDisconnected(int clientId) {
            Logcat.d(TAG, "onDisconnected, type: " + clientId
                    + ", mOutConnectionListener: " + outConnectionListener + ", mClientConnected: " + clientOneConnected);
            clientTwoConnected = false;
            if (null != outConnectionListener) {
                if (!clientOneConnected) {
                    outConnectionListener.onDisconnected(clientId);
                }
            }
        }
    };

    /**
     * Reads the first stream address from getVersion(), the second from getAddress() and the
     * remote-control address from getName(); any of them may be empty and its part is then
     * skipped.
     */
    public DoubleConnectionClient(Context context, ConnectionInfo config,
                                  ConnectionListener listener) {
        String url = config.getVersion();
        String secondRtspUrl = config.getAddress();
        String rcurl = config.getName();
        contextRef = new WeakReference<>(context);
        outConnectionListener = listener;
        // Both the timeout handler and the two decode listeners receive weak references.
        handler = new AuthTimeoutHandler(new WeakReference<>(this));
        decodeListenerOne = new DecodeFormatListener(new WeakReference<>(this), 0);
        decodeListenerTwo = new DecodeFormatListener(new WeakReference<>(this), 1);
        // Secure addresses go to TcpClient2, which also reports back through this object's
        // RCListener methods; other addresses go to RtspClient.
        if (!TextUtils.isEmpty(url)) {
            if (UrlUtils.isSecureUrl(url)) {
                clientOne = new TcpClient2(contextRef.get(), url, clientOneListener);
                clientOne.setRcListener(this);
            } else {
                clientOne = new RtspClient(contextRef.get(), url, clientOneListener);
            }
            clientOne.setDecodeConfigListener(decodeListenerOne);
            if (null != streamOptions.get(1)) clientOne.setCameraListener(streamOptions.get(1));
            if (null != frameListenerOne) clientOne.setFrameListener(frameListenerOne);
            // Removing before sending keeps at most one failure message pending, so the 5 second
            // window restarts instead of stacking.
            handler.removeMessages(MSG_WHAT_RTSP_AUTHENTIC_FAILED);
            handler.sendEmptyMessageDelayed(MSG_WHAT_RTSP_AUTHENTIC_FAILED, 5000);
        }
        if (!TextUtils.isEmpty(secondRtspUrl)) {
            // With both addresses, the second client is built 100 ms later on the main looper;
            // with only the second, it is built here at once.
            if (!TextUtils.isEmpty(url)) {
                handler.postDelayed(() -> startSecondStream(secondRtspUrl), 100);
            } else {
                if (UrlUtils.isSecureUrl(secondRtspUrl)) {
                    clientTwo = new TcpClient2(contextRef.get(), secondRtspUrl, clientTwoListener);
                    clientTwo.setRcListener(this);
                } else {
                    clientTwo = new RtspClient(contextRef.get(), secondRtspUrl, clientTwoListener);
                }
                clientTwo.setDecodeConfigListener(decodeListenerTwo);
                if (null != surfaceTwo) clientTwo.setCachedSurface(surfaceTwo);
                if (stopped) clientTwo.onAuthenticated();
                if (null != frameListenerTwo) clientTwo.setFrameListener(frameListenerTwo);
                // With no first client, the second client takes stream 1's camera listener when
                // one is set, else stream 2's.
                CameraListener streamOneOp = streamOptions.get(1);
                CameraListener streamTwoOp = streamOptions.get(2);
                if (null != streamOneOp) {
                    clientTwo.setCameraListener(streamOneOp);
                } else if (null != streamTwoOp) {
                    clientTwo.setCameraListener(streamTwoOp);
                }
            }
            // Restarts the shared failure timer, so with two addresses the 5 seconds count from
            // this point.
            handler.removeMessages(MSG_WHAT_RTSP_AUTHENTIC_FAILED);
            handler.sendEmptyMessageDelayed(MSG_WHAT_RTSP_AUTHENTIC_FAILED, 5000);
        }
        if (!TextUtils.isEmpty(rcurl)) {
            startRemoteControl(contextRef.get(), rcurl);
        }
        Logcat.d(TAG, "rtspUrl: " + url + ", secondRtspUrl: " + secondRtspUrl
                + ", mRtspClient: " + clientOne + ", mSecondRtspClient: "
                + clientTwo + ", rcurl: " + rcurl);
    }

    /**
     * Stream 2 goes to the second client when it exists; any other stream value, or stream 2 with
     * no second client, goes to the first client. Example: sendControl(2, 0, 1, 5) with clientTwo
     * null calls clientOne.setStreamSize(0, 1, 5).
     */
    public void sendControl(int stream, int channel, int option, int value) {
        if (null != clientTwo && stream == 2) {
            clientTwo.setStreamSize(channel, option, value);
        } else if (null != clientOne) {
            clientOne.setStreamSize(channel, option, value);
        } else {
            Logcat.w(TAG, "client is null");
        }
    }

    /**
     * The listener is stored only when the matching client exists, so a listener for an absent
     * client is neither applied nor remembered.
     */
    public void setFrameListener(int clientIndex, FrameListener fl) {
        if (null != clientTwo && clientIndex == 2) {
            clientTwo.setFrameListener(fl);
            frameListenerTwo = fl;
        } else if (null != clientOne && clientIndex == 1) {
            clientOne.setFrameListener(fl);
            frameListenerOne = fl;
        }
    }

    /**
     * Ids other than 1 and 2 change no client; the decode listeners are still re-attached below.
     */
    public void updateVideoUrl(int clientId, String rtspUrl, boolean resetSurface) {
        switch (clientId) {
            case 1:
                updateFirstUrl(rtspUrl, resetSurface);
                break;
            case 2:
                updateSecondUrl(rtspUrl, resetSurface);
                break;
        }
        // Rebuilt clients do not receive a decode listener inside updateFirstUrl or
        // updateSecondUrl, so it is attached here for whichever clients now exist.
        if (null != clientOne) clientOne.setDecodeConfigListener(decodeListenerOne);
        if (null != clientTwo) clientTwo.setDecodeConfigListener(decodeListenerTwo);
    }

    /**
     * Three cases: an empty url drops an existing client; a non-empty url rebuilds an existing
     * client; a non-empty url with no client builds one. An empty url with no client does nothing.
     */
    private void updateSecondUrl(String url, boolean isKeepSurface) {
        Logcat.d(TAG, "url: " + url + ", secondClient: " + clientTwo);
        if (TextUtils.isEmpty(url) && null != clientTwo) {
            clientTwo.reset();
            clientTwo = null;
            return;
        }
        if (!TextUtils.isEmpty(url) && null != clientTwo) {
            Surface surface = null;
            // When true, the old client's surface is read before reset() and carried to the new
            // client; otherwise the new client gets no surface here.
            if (isKeepSurface) {
                surface = clientTwo.getSurface();
            }
            Logcat.d(TAG, "updateVideoUrlTwo, surface: " + surface);
            clientTwo.reset();
            clientTwo = null;
            if (UrlUtils.isSecureUrl(url)) {
                clientTwo = new TcpClient2(contextRef.get(), url, clientTwoListener);
                clientTwo.setRcListener(this);
            } else {
                clientTwo = new RtspClient(contextRef.get(), url, clientTwoListener);
            }
            Logcat.d(TAG, "updateVideoUrlTwo, surface: " + surface);
            if (null != surface) clientTwo.setCachedSurface(surface);
            // A rebuilt client inherits the authenticated state, since onFrameReceived will not
            // run again for it.
            if (stopped) clientTwo.onAuthenticated();
            if (null != frameListenerTwo) clientTwo.setFrameListener(frameListenerTwo);
            CameraListener listener = streamOptions.get(2);
            if (null != listener) clientTwo.setCameraListener(listener);
            return;
        }
        if (!TextUtils.isEmpty(url) && null == clientTwo) {
            if (UrlUtils.isSecureUrl(url)) {
                clientTwo = new TcpClient2(contextRef.get(), url, clientTwoListener);
                clientTwo.setRcListener(this);
            } else {
                clientTwo = new RtspClient(contextRef.get(), url, clientTwoListener);
            }
            // A fresh client takes the surface cached by setSurface while no second client
            // existed.
            if (null != surfaceTwo) clientTwo.setCachedSurface(surfaceTwo);
            if (stopped) clientTwo.onAuthenticated();
            if (null != frameListenerTwo) clientTwo.setFrameListener(frameListenerTwo);
            CameraListener listener = streamOptions.get(2);
            if (null != listener) clientTwo.setCameraListener(listener);
        }
    }

    /**
     * Mirror of updateSecondUrl for the first client, using surfaceOne, frameListenerOne and
     * stream id 1.
     */
    private void updateFirstUrl(String url, boolean isKeepSurface) {
        Logcat.d(TAG, "url: " + url + ", mRtspClient: " + clientOne);
        if (TextUtils.isEmpty(url) && null != clientOne) {
            clientOne.reset();
            clientOne = null;
            return;
        }
        if (!TextUtils.isEmpty(url) && null != clientOne) {
            Surface surface = null;
            if (isKeepSurface) {
                surface = clientOne.getSurface();
            }
            Logcat.d(TAG, "updateVideoUrlOne, surface: " + surface);
            clientOne.reset();
            clientOne = null;
            if (UrlUtils.isSecureUrl(url)) {
                clientOne = new TcpClient2(contextRef.get(), url, clientOneListener);
                clientOne.setRcListener(this);
            } else {
                clientOne = new RtspClient(contextRef.get(), url, clientOneListener);
            }
            Logcat.d(TAG, "updateVideoUrlOne, surface: " + surface);
            if (null != surface) clientOne.setCachedSurface(surface);
            if (stopped) clientOne.onAuthenticated();
            if (null != frameListenerOne) clientOne.setFrameListener(frameListenerOne);
            CameraListener listener = streamOptions.get(1);
            if (null != listener) clientOne.setCameraListener(listener);
            return;
        }
        if (!TextUtils.isEmpty(url) && null == clientOne) {
            if (UrlUtils.isSecureUrl(url)) {
                clientOne = new TcpClient2(contextRef.get(), url, clientOneListener);
                clientOne.setRcListener(this);
            } else {
                clientOne = new RtspClient(contextRef.get(), url, clientOneListener);
            }
            if (null != surfaceOne) clientOne.setCachedSurface(surfaceOne);
            if (stopped) clientOne.onAuthenticated();
            if (null != frameListenerOne) clientOne.setFrameListener(frameListenerOne);
            CameraListener listener = streamOptions.get(1);
            if (null != listener) clientOne.setCameraListener(listener);
        }
    }

    /**
     * The listener is applied only to an existing client whose id matches, but it is always
     * stored, so later-built clients receive it.
     */
    public void setStreamOptions(int id, CameraListener cameraListener) {
        if (null != clientTwo && id == 2) {
            clientTwo.setCameraListener(cameraListener);
        } else if (null != clientOne && id == 1) {
            clientOne.setCameraListener(cameraListener);
        }
        streamOptions.set(id, cameraListener);
    }

    /**
     * Hands the given surface to the first client and clears the cached one, so a later-built
     * first client does not receive it.
     */
    @Override
    public void destroyFirstSurface(Surface surface) {
        if (null != clientOne) {
            clientOne.setSurface(surface);
        }
        surfaceOne = null;
    }

    @Override
    public void destroySecondSurface(Surface surface) {
        if (null != clientTwo) {
            clientTwo.setSurface(surface);
        }
        surfaceTwo = null;
    }

    /**
     * Returns true when each client is missing or its isRecording() is true. The
     * non-short-circuit & evaluates both sides.
     */
    @Override
    public boolean isDisconnected() {
        boolean firstDisconnected = null == clientOne || clientOne.isRecording();
        return firstDisconnected & (null == clientTwo || clientTwo.isRecording());
    }

    /**
     * Only the first client's surface is returned; null when that client does not exist.
     */
    @Override
    public Surface getSurface() {
        return null != clientOne ? clientOne.getSurface() : null;
    }

    /**
     * This setter targets the second client, while onSurfaceCreated targets the first; with no
     * second client, the surface is cached for later.
     */
    @Override
    public void setSurface(Surface surface) {
        if (null != clientTwo) {
            clientTwo.setCachedSurface(surface);
        } else {
            surfaceTwo = surface;
        }
    }

    /**
     * Forwarded only when the remote-control link exists; otherwise the listener is not kept.
     */
    @Override
    public void setRcProtocolListener(IRCProtocolListener listener) {
        if (null != rcClient) {
            rcClient.setRcProtocolListener(listener);
        }
    }

    /**
     * Cached when no remote-control link exists yet; startRemoteControl applies it once the link
     * is built.
     */
    @Override
    public void setOsdInfoListener(IOSDInfoListener listener) {
        if (null != rcClient) {
            rcClient.setOsdInfoListener(listener);
        } else {
            osdInfoListener = listener;
        }
    }

    @Override
    public void onSurfaceCreated(Surface surface) {
        Logcat.d(TAG, "onSurfaceCreate, mRtspClient: " + clientOne);
        if (null != clientOne) {
            clientOne.setCachedSurface(surface);
        } else {
            surfaceOne = surface;
        }
    }

    @Override
    public void setDecodeConfigListener(IDecodeConfigListener listener) {
        decodeFormatListener = listener;
    }

    /**
     * No-op.
     */
    @Override
    public void detach(Object o) {

    }

    @Override
    public void onStateChanged(Object o) {

    }

    /**
     * Always null.
     */
    @Override
    public Object getConnectedDevice() {
        return null;
    }

    /**
     * No-op; per-client frame listeners go through setFrameListener(int, FrameListener).
     */
    @Override
    public void addFrameListener(@NonNull FrameListener listener) {

    }

    /**
     * The first frame marks the session authenticated: both clients are told, and the pending
     * failure report is cancelled. This flag is reset only by disconnect().
     */
    @Override
    public void onFrameReceived() {
        stopped = true;
        if (null != clientOne) clientOne.onAuthenticated();
        if (null != clientTwo) clientTwo.onAuthenticated();
        handler.removeMessages(MSG_WHAT_RTSP_AUTHENTIC_FAILED);
    }

    @Override
    public List<ConnectionAttr> getClientInfoList() {
        List<ConnectionAttr> list = new ArrayList<>();
        if (null != clientOne) list.add(clientOne.getDecoder());
        if (null != clientTwo) list.add(clientTwo.getDecoder());
        return list;
    }

    @Override
    public void disconnect() {
        // Clearing all messages and callbacks first also drops a pending startSecondStream, which
        // would otherwise build a new second client after this reset, and the pending failure
        // report.
        handler.removeCallbacksAndMessages(null);
        if (null != clientOne) {
            clientOne.reset();
            clientOne = null;
        }
        if (null != clientTwo) {
            clientTwo.reset();
            clientTwo = null;
        }
        if (null != rcClient) {
            rcClient.disconnect();
            rcClient = null;
        }
        stopped = false;
        // The decode listeners are dropped here, so updateVideoUrl after disconnect attaches null
        // listeners.
        decodeListenerOne = null;
        decodeListenerTwo = null;
        decodeFormatListener = null;
    }

    /**
     * Index 0 is the first client and 1 the second; other values are ignored. The whole array is
     * passed each time, so a slot not yet reported is null. Example: only the first client
     * reported, so the listener gets [format0, null].
     */
    private void setDecodeFormat(int clientIndex, DecodeFormat format) {
        if (clientIndex == 0) {
            if (null != clientOne) {
                // The format is labelled with the reporting client's name when that client still
                // exists.
                format.setName(clientOne.getName());
            }
            decodeFormats[clientIndex] = format;
            if (null != decodeFormatListener) {
                decodeFormatListener.onDecodeFormat(decodeFormats);
            }
        } else if (clientIndex == 1) {
            if (null != clientTwo) {
                format.setName(clientTwo.getName());
            }
            decodeFormats[clientIndex] = format;
            if (null != decodeFormatListener) {
                decodeFormatListener.onDecodeFormat(decodeFormats);
            }
        }
    }

    // The remote control address has the form "host:port".
    private void startRemoteControl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String[] split = url.split(":");
        if (split.length >= 2) {
            String ip = split[0];
            int port = Integer.parseInt(split[1]);
            rcClient = new WirelessRcConnection(context, ip, port);
            // This object receives the link's RCListener callbacks, including onFrameReceived,
            // which ends the failure timer.
            rcClient.setDecodeListener(this);
            if (null != osdInfoListener) {
                rcClient.setOsdInfoListener(osdInfoListener);
            }
        } else {
            Logcat.e(TAG, "invalid rc url: " + url);
        }
    }

    /**
     * Shows a short toast and writes an error log; runs from the main-looper handler.
     */
    private void reportAuthFailure() {
        Toast.makeText(contextRef.get(), R.string.authentic_failed, Toast.LENGTH_SHORT).show();
        Log.e(TAG, "Authentic failed, please send email to this address:support@vendor.example");
    }

    /**
     * Posted 100 ms after construction when both stream addresses are given; it builds the second
     * client with the same cached state the other build paths apply.
     */
    private void startSecondStream(String secondRtspUrl) {
        if (UrlUtils.isSecureUrl(secondRtspUrl)) {
            clientTwo = new TcpClient2(contextRef.get(), secondRtspUrl, clientTwoListener);
            clientTwo.setRcListener(this);
        } else {
            clientTwo = new RtspClient(contextRef.get(), secondRtspUrl, clientTwoListener);
        }
        clientTwo.setDecodeConfigListener(decodeListenerTwo);
        if (null != surfaceTwo) clientTwo.setCachedSurface(surfaceTwo);
        // Covers a frame that arrived during the 100 ms delay.
        if (stopped) clientTwo.onAuthenticated();
        CameraListener streamTwoOp = streamOptions.get(2);
        if (null != streamTwoOp) clientTwo.setCameraListener(streamTwoOp);
        if (null != frameListenerTwo) clientTwo.setFrameListener(frameListenerTwo);
    }

    // Reports an authentication failure if authentication has not succeeded when the delayed message arrives.
    private static class AuthTimeoutHandler extends Handler {
        private final DoubleConnectionClient client;

        AuthTimeoutHandler(WeakReference<DoubleConnectionClient> doubleConnectionClientWeakReference) {
            super(Looper.getMainLooper());
            // The client is read from the weak reference once and then held directly.
            client = doubleConnectionClientWeakReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WHAT_RTSP_AUTHENTIC_FAILED) {
                // A frame received before the 5 seconds ran out has set stopped, and the report is
                // skipped.
                if (null != client && !client.stopped) {
                    client.reportAuthFailure();
                }
            }
        }
    }

    /**
     * Adapts a client's decode callback to setDecodeFormat with a fixed slot index, 0 or 1.
     */
    private static class DecodeFormatListener implements IDecodeConfigListener {
        private final WeakReference<DoubleConnectionClient> clientRef;
        private final int clientIndex;

        private DecodeFormatListener(WeakReference<DoubleConnectionClient> clientRef, int nodeIndex) {
            this.clientRef = clientRef;
            this.clientIndex = nodeIndex;
        }

        @Override
        public void onDecodeFormat(DecodeFormat... formats) {
            // A null or empty array is logged and ignored.
            if (null == formats || formats.length == 0) {
                Logcat.w(TAG, "get invalid decode format");
                return;
            }
            DoubleConnectionClient client = clientRef.get();
            if (null != client) {
                // Only the first format of the array is used; any further ones are dropped.
                DecodeFormat decodeFormat = formats[0];
                client.setDecodeFormat(clientIndex, decodeFormat);
            } else {
                Logcat.w(TAG, "get decode format in invalid state(client = " + client
                        + ", clientIndex: " + clientIndex + ", format length: " + formats.length + ")");
            }

        }

    }
}
