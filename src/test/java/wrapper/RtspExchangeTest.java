/*
 * Checks how an RTSP request is written, how RtspWrapper turns responses into listener callbacks,
 * including a response split over three reads, and the Digest authorization header. Each test
 * sends a request through the wrapper before feeding its response, and the listener logs every
 * callback as a string in arrival order.
 */
package wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.selrevio.imagetransmission.contract.parser.RtspParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.selrevio.imagetransmission.contract.parser.ShadowRcDecoderParser;
import com.selrevio.imagetransmission.log.ShadowLogcat;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import app.solvolio.ProtocolListener2;
import rtsp.DigestAuth;
import rtsp.RtspRequest;
import rtsp.RtspResponse;
import rtsp.SdpInfo;
import rtsp.SequencedRequest;

/** RTSP requests as sent, responses as handled by RtspWrapper, and the digest answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {ShadowLogcat.class, ShadowRcDecoderParser.class},
        instrumentedPackages = "com.selrevio.imagetransmission")
public class RtspExchangeTest {

    // The asserts compare against the labels below, so a label may differ from its callback's
    // name.
    private final List<String> events = new ArrayList<>();
    private RtspParser parser;
    private RtspWrapper wrapper;

    // Each test gets a new parser and wrapper; tearDown releases both.
    @Before
    public void setUp() {
        parser = new RtspParser(RuntimeEnvironment.getApplication());
        wrapper = new RtspWrapper(parser, null);
        wrapper.setListener(new ProtocolListener2() {
            @Override
            public void onEvent(int what, String method, RtspResponse response) {
                events.add(what + " " + method + " " + response.getHeader("WWW-Authenticate"));
            }

            @Override
            public void onError(String session) {
                events.add("session " + session);
            }

            @Override
            public void onData(SdpInfo info) {
                events.add("sdp " + info.getVideoTrack().trim() + " " + info.getRtpMap().getMime()
                        + " " + info.getRtpMap().getPayloadType());
            }

            @Override
            public void onStart() {
                events.add("options");
            }

            @Override
            public void onStop() {
                events.add("teardown");
            }

            @Override
            public void onReady() {
                events.add("pause");
            }

            @Override
            public void onClose() {
                events.add("play");
            }
        });
    }

    @After
    public void tearDown() {
        wrapper.release();
        parser.release();
    }

    // Sends the request first. The 401 event below reports DESCRIBE although the response text
    // names no method, so the method comes from the request.
    private void answer(String method, String response) {
        wrapper.sendRequest(new RtspRequest(method, "rtsp://127.0.0.1:8554/main.264"));
        wrapper.onReceive(response.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void requestCarriesCSeqFirstAndEndsWithBlankLine() {
        RtspRequest request = new RtspRequest("DESCRIBE", "rtsp://127.0.0.1:8554/main.264");
        request.setProtocol("RTSP/1.0");
        request.addHeader("Accept", "application/sdp");
        SequencedRequest packet = new SequencedRequest();
        packet.setRequest(request);
        packet.setCseq(3);

        // CSeq follows the request line before the added headers, and an empty line ends the
        // request.
        assertEquals("DESCRIBE rtsp://127.0.0.1:8554/main.264 RTSP/1.0\r\nCSeq: 3\r\nAccept: application/sdp\r\n\r\n",
                new String(packet.toBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void responsesDriveTheHandshake() {
        // Five responses give exactly five callbacks, and the SETUP session is reported without
        // its ";timeout=60" part. After PLAY the wrapper reports that it is playing.
        answer("OPTIONS", "RTSP/1.0 200 OK\r\nCSeq: 1\r\nPublic: OPTIONS, DESCRIBE, SETUP, PLAY\r\n\r\n");
        answer("DESCRIBE", "RTSP/1.0 401 Unauthorized\r\nCSeq: 2\r\n"
                + "WWW-Authenticate: Digest realm=\"cam\", nonce=\"abc\"\r\n\r\n");
        // The rtpmap line supplies mime H265 and payload type 98, and the control line supplies
        // trackID=0 once trimmed.
        answer("DESCRIBE", "RTSP/1.0 200 OK\r\nCSeq: 3\r\nContent-Type: application/sdp\r\n\r\n"
                + "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=live\r\n"
                + "m=video 0 RTP/AVP 98\r\nc=IN IP4 0.0.0.0\r\na=rtpmap:98 H265/90000\r\na=control:trackID=0\r\n");
        answer("SETUP", "RTSP/1.0 200 OK\r\nCSeq: 4\r\nSession: 12345678;timeout=60\r\n"
                + "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n\r\n");
        answer("PLAY", "RTSP/1.0 200 OK\r\nCSeq: 5\r\nSession: 12345678\r\nRange: npt=0.000-\r\n\r\n");

        assertEquals("options", events.get(0));
        assertEquals("401 DESCRIBE Digest realm=\"cam\", nonce=\"abc\"", events.get(1));
        assertEquals("sdp trackID=0 H265 98", events.get(2));
        assertEquals("session 12345678", events.get(3));
        assertEquals("play", events.get(4));
        assertEquals(5, events.size());
        assertEquals(true, wrapper.isPlaying());
    }

    @Test
    public void responseSplitAcrossReadsIsJoined() {
        String sdp = "v=0\r\nm=video 0 RTP/AVP 98\r\na=rtpmap:98 H265/90000\r\na=control:trackID=0\r\n";
        // The SDP is 72 ASCII characters, so its length in characters equals its length in bytes.
        // The headers end at 79, so the cut at 40 falls inside Content-Type and the cut at 100
        // falls 21 bytes into the body. Only one sdp event may follow.
        String response = "RTSP/1.0 200 OK\r\nCSeq: 1\r\nContent-Type: application/sdp\r\n"
                + "Content-Length: " + sdp.length() + "\r\n\r\n" + sdp;
        wrapper.sendRequest(new RtspRequest("DESCRIBE", "rtsp://127.0.0.1:8554/main.264"));
        for (String part : new String[] {response.substring(0, 40), response.substring(40, 100), response.substring(100)}) {
            wrapper.onReceive(part.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("[sdp trackID=0 H265 98]", events.toString());
    }

    @Test
    public void statusLineIsParsed() {
        RtspResponse response = new RtspResponse();
        // The code is read from the status line. With no body, parseSdp returns null.
        RtspResponse.parseStatusLine(response, "RTSP/1.0 461 Unsupported");
        assertEquals(461, response.getCode());
        assertNull(RtspResponse.parseSdp(response));
    }

    @Test
    public void digestAnswerFollowsRfc2617WithoutQop() throws Exception {
        // HA1 = MD5(user:realm:password), HA2 = MD5(method:uri), and the response is
        // MD5(HA1:nonce:HA2), with no qop or cnonce.
        String header = DigestAuth.digestHeader("admin", "secret",
                "Digest realm=\"cam\", nonce=\"n0nce\"", "DESCRIBE", "rtsp://127.0.0.1/main");
        String ha1 = md5("admin:cam:secret");
        String ha2 = md5("DESCRIBE:rtsp://127.0.0.1/main");
        assertEquals("Digest username=\"admin\", realm=\"cam\", nonce=\"n0nce\", uri=\"rtsp://127.0.0.1/main\", "
                + "response=\"" + md5(ha1 + ":n0nce:" + ha2) + "\"", header);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, …) keeps the value positive, and %032x gives 32 lowercase hex digits,
        // leading zeros included.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
