package transport;

import android.view.Surface;

import com.selrevio.imagetransmission.connection.FrameListener;
import com.selrevio.imagetransmission.contract.protocol.IRCProtocolListener;
import com.selrevio.imagetransmission.contract.protocol.osd.IOSDInfoListener;
import com.selrevio.imagetransmission.decoder.IDecodeConfigListener;

import java.util.List;

/**
 * One link to the image-transmission unit (USB device, USB accessory or wireless), as driven by
 * ConnectionManager.
 */
public interface Connection {

    /**
     * The first (main) display surface was created.
     */
    void onSurfaceCreated(Surface surface);

    /**
     * The second display surface, used by links with two streams.
     */
    void setSurface(Surface surface);

    Surface getSurface();

    void destroyFirstSurface(Surface surface);

    void destroySecondSurface(Surface surface);

    boolean isDisconnected();

    void setRcProtocolListener(IRCProtocolListener listener);

    void setOsdInfoListener(IOSDInfoListener listener);

    void setDecodeConfigListener(IDecodeConfigListener listener);

    void addFrameListener(FrameListener listener);

    /**
     * The USB device or accessory was attached (or is already present).
     */
    void onStateChanged(Object device);

    /**
     * The USB device or accessory was detached.
     */
    void detach(Object device);

    /**
     * The USB device or accessory in use, or null.
     */
    Object getConnectedDevice();

    List<ConnectionAttr> getClientInfoList();

    void disconnect();
}
