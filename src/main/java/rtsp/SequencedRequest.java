/*
 * Adapts an RtspMessage to AbstractRCProtocol, so the protocol layer can stamp a CSeq on it and
 * serialize it.
 */
package rtsp;

import fantastic.AbstractRCProtocol;
import fantastic.ParseResult;

/**
 * setRequest must be called before setCseq or toBytes.
 */
public class SequencedRequest extends AbstractRCProtocol {
    private RtspMessage request;

    @Override
    public ParseResult buildHeartbeat(ParseResult unpacked) {
        // Returns the input when it is already an EmptyPayload, otherwise a new one.
        if (unpacked instanceof EmptyPayload) return unpacked;
        else return new EmptyPayload();
    }

    @Override
    public void setCseq(int seq) {
        // Inserted at index 0 so CSeq is the first header line; a second call adds another CSeq
        // node instead of replacing the first.
        request.insertHeader("CSeq", String.valueOf(seq), 0);
    }

    public void setRequest(RtspMessage request) {
        this.request = request;
    }

    @Override
    public byte[] toBytes() {
        return request.toBytes();
    }
}
