/*
 * Drives an RTSP session over a wireless raw port on top of BaseWrapper's queues. sendRequest
 * wraps a request in a recycled SequencedRequest, records its method and enqueues it. Incoming
 * chunks are joined with any held-back partial data. While playing with no PAUSE or TEARDOWN
 * pending, they go straight to the parser; otherwise they are parsed as RTSP text (status line,
 * headers, optional Content-Length body and session text). handleResponse maps each 200 reply to a
 * listener callback picked by the last sent method and starts or stops a 5000 ms heartbeat around
 * PLAY and TEARDOWN; other status codes go to onEvent.
 */
package wrapper;

import android.text.TextUtils;

import app.solvolio.ProtocolListener2;

import com.selrevio.imagetransmission.contract.parser.WirelessRcParser;
import com.selrevio.imagetransmission.log.Logcat;

import fantastic.ParseResult;

import girl.WirelessRawPort;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rtsp.RtspHead;
import rtsp.RtspRequest;
import rtsp.RtspResponse;
import rtsp.SdpInfo;
import rtsp.SequencedRequest;

import siyi.util.ByteUtils;

public class RtspWrapper extends BaseWrapper {
    private static final String TAG = "RtspWrapper";
    /**
     * Set by a 200 reply to PLAY and cleared by a 200 reply to PAUSE or TEARDOWN and by release.
     */
    private volatile boolean playing = false;
    /**
     * Written on the thread calling sendRequest and read on the processing thread, and it holds
     * only the latest method, so every response is interpreted against the most recent request.
     */
    private volatile String method = null;
    private volatile ProtocolListener2 listener;
    /**
     * Touched only from onReceive on the processing thread and from release.
     */
    private byte[] pendingData;
    private static Pattern responsePattern = Pattern.compile(RtspResponse.getStatusRegex());
    private static Pattern headPattern = Pattern.compile(RtspHead.getHeaderRegex());
    private static Pattern bodyPattern = Pattern.compile(RtspResponse.getHeaderEndRegex());
    /**
     * Case-insensitive, and the header must follow a CRLF, so it cannot match on the status line.
     */
    private static Pattern lengthPattern = Pattern.compile("(?i)\r\nContent-Length:[ \t]*(\\d+)");

    public RtspWrapper(final WirelessRcParser parser, final WirelessRawPort connection) {
        super(parser, connection);
    }

    private void parseResponse(byte[] buff) {
        if (playing && !"PAUSE".equals(method) && !"TEARDOWN".equals(method)) {
            parser.parse(buff);
        } else {
            // Too short for a status line: the whole buffer is held and joined with the next
            // chunk.
            if (buff.length < RtspResponse.getStatusLineLength()) {
                pendingData = buff;
                return;
            }
            String s = new String(buff, StandardCharsets.UTF_8);
            Logcat.d(TAG, "packagingData, str: " + s + ", >>>>end...");
            Matcher matcher = responsePattern.matcher(s);
            // Without a status line the chunk is dropped, because onReceive has already cleared
            // pendingData.
            if (!matcher.find()) {
                return;
            }
            // A response split across reads is kept until its head and its Content-Length body
            // have all arrived (indexes counted in bytes).
            String raw = new String(buff, StandardCharsets.ISO_8859_1);
            // If "RTSP/" is absent, indexOf from -1 searches from the start of the text.
            int headEnd = raw.indexOf("\r\n\r\n", raw.indexOf("RTSP/"));
            // The max keeps substring valid when no blank line was found.
            Matcher lengthMatcher = lengthPattern.matcher(raw.substring(0, Math.max(headEnd, 0)));
            // For example, a blank line at offset 120 with Content-Length 40 needs at least 164
            // chars; a shorter buffer is held for the next chunk.
            if (headEnd < 0 || lengthMatcher.find()
                    && raw.length() < headEnd + 4 + Integer.parseInt(lengthMatcher.group(1))) {
                pendingData = buff;
                return;
            }
            String responseLine = matcher.group();
            RtspResponse rtspResponse;
            if (responseLine != null) {
                rtspResponse = new RtspResponse();
                RtspResponse.parseStatusLine(rtspResponse, responseLine);
            } else {
                if (listener != null) {
                    // Reports event 101 with the current method and no response.
                    listener.onEvent(101, method, null);
                }
                return;
            }

            Matcher matcherHead = headPattern.matcher(s);
            String allHeader;
            if (matcherHead.find()) {
                allHeader = matcherHead.group();
            } else {
                Logcat.d(TAG, "head not found....");
                if (listener != null) {
                    // Reports event 102 with the partly parsed response when no header block
                    // matches.
                    listener.onEvent(102, method, rtspResponse);
                }
                return;
            }

            Logcat.d(TAG, "get heard: "  + allHeader);
            RtspResponse.parseHeaders(rtspResponse, allHeader);

            String fmtStr = "a=fmtp";
            int fmtIndex = s.indexOf(fmtStr);
            if (fmtIndex != -1) {
                int fmtLineEnd = s.indexOf("\r\n", fmtIndex);
                // Cuts from the character before "a=fmtp" up to the line's "\r", keeping the "\n",
                // so the header-end pattern below runs on text without that line.
                s = s.substring(0, fmtIndex - 1) + s.substring(fmtLineEnd + 1);
            }

            Matcher bodyMatcher = bodyPattern.matcher(s);
            if (bodyMatcher.find()) {
                String bodyStr = bodyMatcher.group(0);
                Logcat.d(TAG, "bodyStr: " + bodyStr);
                // The header-end match is handed to setSessionId.
                RtspResponse.setSessionId(rtspResponse, bodyStr);
            }

            handleResponse(rtspResponse);
        }
    }

    private void handleResponse(RtspResponse response) {
        // A local copy, so a concurrent release or setListener cannot null the listener between a
        // null check and its call.
        final ProtocolListener2 listener = this.listener;
        Logcat.d(TAG, "mWriteMethod: " + method);
        // With no recorded method (nothing sent yet, or after release) the response is ignored.
        if (method != null) {
            int statusCode = response.getCode();
            if (statusCode == 200) {
                Logcat.d(TAG, "get Response: " + response);
                switch (method) {
                case "OPTIONS":
                    if (listener != null) {
                        listener.onStart();
                    }
                    break;

                case "DESCRIBE":
                    if (listener != null) {
                        SdpInfo sdpInfo = RtspResponse.parseSdp(response);
                        listener.onData(sdpInfo);
                    }
                    break;

                case "SETUP":
                    if (listener != null) {
                        // For example, a Session header "12345678;timeout=60" becomes "12345678"
                        // before it goes to onError.
                        String sessionId = response.getHeader("Session");
                        if (!TextUtils.isEmpty(sessionId) && sessionId.contains(";")) {
                            String[] split = sessionId.split(";");
                            if (split.length > 0) {
                                sessionId = split[0];
                            }
                        }
                        listener.onError(sessionId);
                    }
                    break;

                case "PLAY":
                    if (listener != null) {
                        listener.onClose();
                    }
                    // The heartbeat starts before playing flips; once playing is true, later
                    // chunks bypass the text parsing.
                    startHeartbeat(5000);
                    playing = true;
                    break;

                case "PAUSE":
                    if (listener != null) {
                        listener.onReady();
                    }
                    playing = false;
                    break;

                case "TEARDOWN":
                    if (listener != null) {
                        listener.onStop();
                    }
                    stopHeartbeat();
                    playing = false;
                    break;
                }
            } else {
                if (listener != null) {
                    // Each non-200 status is reported with the method it answers and the parsed
                    // response.
                    listener.onEvent(statusCode, method, response);
                }
            }
        }
    }

    @Override
    protected ParseResult createPacket() {
        return new SequencedRequest();
    }

    public void setListener(final ProtocolListener2 l) {
        listener = l;
    }

    public void sendRequest(RtspRequest request) {
        if (request == null) {
            return;
        }
        ParseResult p = pollPacket();
        SequencedRequest pkt;
        // doneQueue can return any packet the writer sent, so a recycled packet is reused only
        // when it is a SequencedRequest.
        if (p instanceof SequencedRequest) {
            pkt = (SequencedRequest) p;
        } else {
            pkt = new SequencedRequest();
        }
        pkt.setRequest(request);

        // Recorded before enqueuing, so the method is in place before the writer can send the
        // request and a reply can arrive.
        method = request.getMethod();
        enqueue(pkt);
    }

    @Override
    public void enqueue(ParseResult packet) {
        super.enqueue(packet);
    }

    @Override
    protected void onReceive(byte[] buff) {
        if (buff == null) {
            Logcat.d(TAG, "buff = null !!! ");
        } else {
            byte[] byteArray;
            // Held-back bytes come first; a stored 10-byte fragment followed by a 200-byte chunk
            // is parsed as 210 bytes.
            if (pendingData != null) {
                byteArray = ByteUtils.concat(pendingData, buff);
                pendingData = null;
            } else {
                byteArray = buff;
            }
            parseResponse(byteArray);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void release() {
        // The base release runs first, which cancels the loops before this wrapper's session state
        // is cleared.
        super.release();
        pendingData = null;
        listener = null;
        method = null;
        playing = false;
    }
}
