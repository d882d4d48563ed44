/*
 * An outgoing RTSP request made of a method, a URI and headers, serialized as UTF-8 text with no
 * body.
 */
package rtsp;

import java.nio.charset.StandardCharsets;

public class RtspRequest extends RtspMessage {
    private String method;
    private String uri;

    public RtspRequest(String method, String uri) {
        this.method = method;
        this.uri = uri;
    }

    @Override
    public byte[] toBytes() {
        return requestLine().getBytes(StandardCharsets.UTF_8);
    }

    public String getMethod() {
        return method;
    }

    @Override
    public String toString() {
        return "RtspRequest{" +
                "mMethod='" + method + '\'' +
                ", mUri='" + uri + '\'' +
                ", mRtspHead=" + head +
                ", mVersion='" + version + '\'' +
                '}';
    }

    /**
     * For example "OPTIONS * RTSP/1.0\r\nCSeq: 1\r\n\r\n"; the final CRLF ends the header block.
     * version prints as "null" if setProtocol was never called.
     */
    protected String requestLine() {
        return method + " "
                + uri + " "
                + version + "\r\n"
                + head.toHeaderString() + "\r\n";
    }
}
