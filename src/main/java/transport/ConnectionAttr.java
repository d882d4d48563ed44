package transport;

/**
 * Link statistics of one client, refreshed by the client each time they are asked for.
 */
public class ConnectionAttr {
    private final int type;
    private String fileName;
    private long decodedCount;
    private long lossCount;
    private int seq;
    private int frameSize;

    public ConnectionAttr(int type) {
        this.type = type;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDecodedCount(long decodedCount) {
        this.decodedCount = decodedCount;
    }

    public void setLossCount(long lossCount) {
        this.lossCount = lossCount;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
    }
}
