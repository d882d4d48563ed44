/*
 * Runs an RTSP session over a raw socket link: once connected it builds an RtspParser, a
 * WirelessRawPort and an RtspWrapper, then tries OPTIONS. The wrapper calls back through
 * ProtocolListener2: onStart cancels the pending OPTIONS repeat and sends DESCRIBE, onData takes
 * the SDP, sets the parser codec and sends SETUP, and onError stores the session id and sends
 * PLAY. Failed requests come to onEvent, where a 401 builds a digest Authorization header that
 * later requests reuse. OPTIONS goes out only once authenticated is set by onAuthenticated or
 * startOptions, and reset clears that flag along with the header.
 */
package app.solvolio;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.selrevio.imagetransmission.connection.ConnectionListener;
import com.selrevio.imagetransmission.connection.FrameListener;
import com.selrevio.imagetransmission.contract.parser.RtspParser;
import com.selrevio.imagetransmission.decoder.IDecodeConfigListener;
import com.selrevio.imagetransmission.decoder.VideoDecoder;
import com.selrevio.imagetransmission.log.Logcat;

import girl.WirelessRawPort;
import rtsp.DigestAuth;
import rtsp.RtspHead;
import rtsp.RtspRequest;
import rtsp.RtspResponse;
import rtsp.SdpInfo;
import wrapper.RtspWrapper;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class RtspClient extends WirelessClient implements ProtocolListener2 {

    /**
     * Set by onError and used for PLAY and PAUSE; null until the first session id arrives.
     */
    private String sessionId;
    /**
     * Starts as TCP interleaved on channels 0-1; each 461 answer to DESCRIBE flips it between the
     * TCP and UDP strings used in SETUP.
     */
    private String transport;
    /**
     * Digest header from the latest 401 that carried WWW-Authenticate; added to OPTIONS, DESCRIBE,
     * SETUP and PLAY but not to PAUSE or TEARDOWN.
     */
    private String authorization;
    private String trackInfo;
    /**
     * Gate for sendOptions; false after construction and after reset.
     */
    private boolean authenticated;

    public RtspClient(Context context, String url, ConnectionListener connectionListener) {
        super(context, url, connectionListener);
        this.transport = "RTP/AVP/TCP;unicast;interleaved=0-1";
        this.authenticated = false;
    }

    private void sendPlay(String session) {
        RtspRequest requestPlay = new RtspRequest("PLAY", getUsername());
        requestPlay.setProtocol(rtspVersion());
        requestPlay.addHeader("Session", session);
        requestPlay.addHeader("Range", "0-");
        requestPlay.addHeader("User-Agent", "JLight rtsp player 1.0");
        if (!TextUtils.isEmpty(authorization)) {
            requestPlay.addHeader("Authorization", authorization);
        }
        sendRequest(requestPlay);
    }

    /**
     * Returns at once unless authenticated. Each sent OPTIONS also queues message 200, and
     * handleCustomMessage answers it by calling this method again, so OPTIONS repeats about every
     * second until onStart removes message 200.
     */
    private void sendOptions() {
        Logcat.d("RtspClient", "sendOperation, mAuthenticated: " + authenticated, new Exception("sendOperation"));
        if (!authenticated) {
            return;
        }
        RtspRequest request = new RtspRequest("OPTIONS", getUsername());
        request.setProtocol(rtspVersion());
        Logcat.d("RtspClient", "sendOperation, mAuthorization: " + authorization);
        if (!TextUtils.isEmpty(authorization)) {
            request.addHeader("Authorization", authorization);
        }
        sendRequest(request);
        // message 200 sends OPTIONS again
        sendDelayedMessage(200, 1000);
    }

    /**
     * Only an RtspWrapper decoder writes the request; before onServerConnected sets one, the
     * request is logged and nothing is sent.
     */
    private void sendRequest(RtspRequest request) {
        Logcat.d("RtspClient", "sendRequest sendRequest: " + request);
        if (decoder instanceof RtspWrapper) {
            ((RtspWrapper) decoder).sendRequest(request);
        }
    }

    /**
     * Takes the first WWW-Authenticate header and builds the digest from password, device id, the
     * challenge value, the method being retried and the username value. With no such header,
     * authorization keeps its old value.
     */
    private void createAuthorization(RtspResponse response, String method) {
        if (response == null) return;
        RtspHead head = response.getHead();
        List<RtspHead.Node> nodes = head.getNodes();
        Logcat.d("RtspClient", "list: " + nodes);
        for (RtspHead.Node entry : nodes) {
            String name = entry.getName();
            if ("WWW-Authenticate".equals(name)) {
                authorization = DigestAuth.digestHeader(
                        getPassword(), getDeviceId(),
                        entry.getValue(), method, getUsername()
                );
                Logcat.d("RtspClient", "createAuthorization, mAuthorization: " + authorization);
                break;
            }
        }
    }

    private void sendDescribe() {
        RtspRequest request = new RtspRequest("DESCRIBE", getUsername());
        request.setProtocol(rtspVersion());
        Logcat.d("RtspClient", "sendDescribe, mAuthorization: " + authorization);
        if (!TextUtils.isEmpty(authorization)) {
            request.addHeader("Authorization", authorization);
        }
        request.addHeader("User-Agent", "JLight rtsp player 1.0");
        request.addHeader("Accept", "application/sdp");
        sendRequest(request);
    }

    private void sendTeardown() {
        RtspRequest request = new RtspRequest("TEARDOWN", getUsername());
        request.setProtocol(rtspVersion());
        sendRequest(request);
    }

    private void sendPause(String session) {
        RtspRequest request = new RtspRequest("PAUSE", getUsername());
        request.setProtocol(rtspVersion());
        request.addHeader("Session", session);
        sendRequest(request);
    }

    private void sendSetup(String trackInfo) {
        Logcat.d("RtspClient", "trackInfo:" + trackInfo);
        if (trackInfo.contains(getUsername())) {
            trackInfo = trackInfo.substring(getUsername().length() + 1);
        }
        this.trackInfo = trackInfo;
        String setupUrl;
        setupUrl = getUsername() + File.separator + trackInfo;

        RtspRequest request = new RtspRequest("SETUP", setupUrl.trim());
        request.setProtocol(rtspVersion());
        request.addHeader("User-Agent", "JLight rtsp player 1.0");
        request.addHeader("Transport", transport);
        if (!TextUtils.isEmpty(authorization)) {
            request.addHeader("Authorization", authorization);
        }
        sendRequest(request);
    }

    private String rtspVersion() {
        return "RTSP/1.0";
    }

    /**
     * Runs from onAuthenticated when no decoder exists yet; the OPTIONS it sends is then only
     * logged, but the queued message 200 keeps retrying each second until onServerConnected
     * creates the wrapper.
     */
    private void startOptions() {
        authenticated = true;
        sendOptions();
    }

    @Override
    public void reset() {
        super.reset();
        trackInfo = null;
        authenticated = false;
        authorization = null;
    }

    /**
     * A null method makes the String switch throw NullPointerException.
     */
    @Override
    public void onEvent(int event, String method, RtspResponse response) {
        Logcat.d("RtspClient", "onFailed, code: " + event + ", method: " + method + ", response: " + response);
        switch (method) {
            case "OPTIONS":
                if (event == 401) {
                    createAuthorization(response, method);
                }
            // OPTIONS has no break, so every failed OPTIONS, 401 or not, also reaches this case
            // and sends OPTIONS again at once with whatever header is now set.
            case "SETUP":
                sendOptions();
                break;
            case "DESCRIBE":
                // Read before createAuthorization changes the header: a first 401 sees it empty,
                // so true; a later 401 with a header already set gives false.
                boolean firstDigest = event == 401 && TextUtils.isEmpty(authorization);
                if (event == 401) {
                    createAuthorization(response, method);
                } else if (event == 461) {
                    // unsupported transport: switch between TCP and UDP
                    if ("RTP/AVP/TCP;unicast;interleaved=0-1".equals(transport)) {
                        transport = "RTP/AVP/UDP;unicast;interleaved=0-1";
                    } else {
                        transport = "RTP/AVP/TCP;unicast;interleaved=0-1";
                    }
                }
                // Only a 401 that brings the first digest is retried at once; any other failure
                // restarts from OPTIONS after the usual delay. There is no retry count here.
                if (firstDigest && !TextUtils.isEmpty(authorization)) {
                    sendDescribe();
                } else {
                    sendDelayedMessage(200, 1000);
                }
                break;
            case "PLAY":
                if (sessionId != null) {
                    // A failed PLAY or PAUSE is resent at once, with no limit, once a session id
                    // is known.
                    sendPlay(sessionId);
                }
                break;
            case "PAUSE":
                if (sessionId != null) {
                    sendPause(sessionId);
                }
                break;
            case "TEARDOWN":
                // A failed TEARDOWN is resent at once, with no limit.
                sendTeardown();
            default:
                break;
        }
    }

    @Override
    public void onData(SdpInfo sdpInfo) {
        Logcat.d("RtspClient", "onDescribe, sdpInfo: " + sdpInfo);
        if (sdpInfo != null) {
            String trackInfo;
            SdpInfo.RtpMap rtpMap = sdpInfo.getRtpMap();
            if (rtpMap != null) {
                String mime = rtpMap.getMime();
                int encodeMime;
                // Any mime other than H265, H264 included, is decoded as H264.
                if ("H265".equals(mime)) {
                    encodeMime = VideoDecoder.ENCODE_MIME_H265;
                    parser.setup(encodeMime, rtpMap.getPayloadType());
                } else {
                    encodeMime = VideoDecoder.ENCODE_MIME_H264;
                    parser.setup(encodeMime, rtpMap.getPayloadType());
                }
            } else {
                Logcat.w("RtspClient", "not found decode mime, use default");
                parser.setup(VideoDecoder.ENCODE_MIME_H264, SdpInfo.RtpMap.defaultPayloadType);
            }
            trackInfo = TextUtils.isEmpty(sdpInfo.getVideoTrack()) ? "" : sdpInfo.getVideoTrack();
            sendSetup(trackInfo);
        } else {
            sendTeardown();
            sendOptions();
        }
    }

    @Override
    protected void handleCustomMessage(Message msg) {
        super.handleCustomMessage(msg);
        int what = msg.what;
        switch (what) {
            case 200:
                sendOptions();
                break;
            default:
                break;
        }
    }

    /**
     * The parser is created here, so a surface, decode-config listener or frame listener set
     * earlier was only kept in fields and is passed on now. The wrapper must exist before
     * sendOptions, since sendRequest writes only through it.
     */
    @Override
    protected void onServerConnected(InputStream inputStream, OutputStream outputStream) {
        super.onServerConnected(inputStream, outputStream);
        parser = new RtspParser(contextRef.get());
        parser.setDecoderListener(this);
        Logcat.d("RtspClient", "onServerConnected, mRtspParser initialized: " + parser + ", mCachedSurface: " + cachedSurface);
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
        RtspWrapper decoder = new RtspWrapper(parser, protocolHandler);
        this.decoder = decoder;
        decoder.setListener(this);
        // Sends only if authenticated is already true, as after a reconnect without reset;
        // otherwise OPTIONS starts from onAuthenticated.
        sendOptions();
    }

    @Override
    public void onStart() {
        Logcat.d("RtspClient", "onOptions..");
        removeMessage(200);
        sendDescribe();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onError(String sessionId) {
        Logcat.d("RtspClient", "sessionId: " + sessionId);
        this.sessionId = sessionId;
        sendPlay(sessionId);
    }

    @Override
    public void onClose() {

    }

    /**
     * PAUSE and TEARDOWN are sent with a 50 ms sleep on the calling thread between them; an
     * interrupt only prints its trace and the teardown still runs before super.releaseResources.
     */
    @Override
    protected void releaseResources() {
        sendPause(sessionId);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        sendTeardown();
        super.releaseResources();
    }

    @Override
    public void onReady() {

    }

    /**
     * With a decoder, sets authenticated and, if the wrapper is not playing, queues message 200
     * for 2000 ms to start the OPTIONS loop. Without one, startOptions is posted for 2000 ms
     * instead.
     */
    @Override
    public void onAuthenticated() {
        super.onAuthenticated();
        Logcat.d("RtspClient", "onAuthenticated", new Exception("onAuthenticated"));
        if (decoder != null) {
            authenticated = true;
            RtspWrapper decoder = (RtspWrapper) this.decoder;
            if (!decoder.isPlaying()) {
                sendDelayedMessage(200, 2000);
            }
        } else {
            postDelayedTask(this::startOptions, 2000);
        }
    }
}
