package transport;

import android.view.Surface;

import com.selrevio.imagetransmission.connection.FrameListener;
import com.selrevio.imagetransmission.contract.parser.WiredRCParser;
import com.selrevio.imagetransmission.contract.protocol.IRCProtocolListener;
import com.selrevio.imagetransmission.contract.protocol.osd.IOSDInfoListener;
import com.selrevio.imagetransmission.decoder.IDecodeConfigListener;
import com.selrevio.imagetransmission.log.Logcat;

import java.util.ArrayList;
import java.util.List;

import wrapper.BaseWrapper;

/**
 * What the wired links to the remote controller (USB accessory and USB host) share: the framed
 * protocol is read by a WiredRCParser through a wrapper over the opened port. The parser exists
 * from construction, so surfaces and listeners can be given before the port is opened.
 */
public abstract class WiredConnection implements Connection {
    protected final String tag;
    protected final WiredRCParser parser;
    private final int connectionType;
    private final String linkName;
    protected BaseWrapper wrapper;
    private ConnectionAttr attr;
    protected volatile boolean disconnected = false;

    /**
     * @param connectionType the type ConnectionManager reports for this link
     * @param linkName       the link's name in log lines
     */
    protected WiredConnection(String tag, WiredRCParser parser, int connectionType, String linkName) {
        this.tag = tag;
        this.parser = parser;
        this.connectionType = connectionType;
        this.linkName = linkName;
    }

    /**
     * Stops the wrapper's reading and writing, if one runs.
     */
    protected void releaseWrapper() {
        if (wrapper != null) {
            wrapper.release();
            wrapper = null;
        }
    }

    /**
     * Closes the opened port and forgets the device.
     */
    protected abstract void close();

    @Override
    public void onSurfaceCreated(Surface surface) {
        parser.onSurfaceCreate(surface);
    }

    /**
     * A single-stream link: the second surface is shown the same stream.
     */
    @Override
    public void setSurface(Surface surface) {
        parser.onSurfaceCreate(surface);
    }

    @Override
    public Surface getSurface() {
        return parser.getSurface();
    }

    @Override
    public void destroyFirstSurface(Surface surface) {
        parser.onSurfaceDestroy(surface);
    }

    @Override
    public void destroySecondSurface(Surface surface) {
        parser.onSurfaceDestroy(surface);
    }

    /**
     * True once disconnect has run.
     */
    @Override
    public boolean isDisconnected() {
        return disconnected;
    }

    @Override
    public void setRcProtocolListener(IRCProtocolListener listener) {
        parser.setRCProtocolListener(listener);
    }

    /**
     * The wired protocol carries no OSD data, so the listener is not called on this link.
     */
    @Override
    public void setOsdInfoListener(IOSDInfoListener listener) {
        Logcat.d(tag, "no OSD data on the " + linkName + " link, listener: " + listener);
    }

    @Override
    public void setDecodeConfigListener(IDecodeConfigListener listener) {
        parser.setDecodeConfigListener(listener);
    }

    @Override
    public void addFrameListener(FrameListener listener) {
        parser.setFrameListener(listener);
    }

    @Override
    public List<ConnectionAttr> getClientInfoList() {
        if (attr == null) {
            attr = new ConnectionAttr(connectionType);
        }
        attr.setDecodedCount(wrapper != null ? wrapper.takeBytesRead() : 0);
        attr.setLossCount(parser.getLossCount());
        attr.setSeq(parser.getSeq());
        attr.setFrameSize(parser.getFrameSize());
        List<ConnectionAttr> list = new ArrayList<>();
        list.add(attr);
        return list;
    }

    @Override
    public void disconnect() {
        disconnected = true;
        close();
        parser.release();
    }
}
