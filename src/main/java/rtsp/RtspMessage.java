/*
 * Shared base for RTSP requests and responses: holds the protocol version, the ordered header list
 * and one extra text field, and leaves byte serialization to subclasses.
 */
package rtsp;

public abstract class RtspMessage {
    protected String version;
    protected RtspHead head = new RtspHead();
    /**
     * RtspResponse.setSessionId stores the SDP body text here and parseSdp reads it back.
     */
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public String getHeader(String fieldName) {
        return head.getValue(fieldName);
    }

    public void addHeader(String name, String value) {
        head.addNode(new RtspHead.Node(name, value));
    }

    public void insertHeader(String name, String value, int index) {
        head.insertNode(new RtspHead.Node(name, value), index);
    }

    public void setProtocol(String value) {
        version = value;
    }

    public abstract byte[] toBytes();

    public RtspHead getHead() {
        return head;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
