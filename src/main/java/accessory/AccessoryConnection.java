package accessory;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;
import android.view.Surface;

import com.selrevio.imagetransmission.connection.FrameListener;
import com.selrevio.imagetransmission.contract.parser.WiredRCParser;
import com.selrevio.imagetransmission.contract.parser.WiredRCParserImpl;
import com.selrevio.imagetransmission.contract.protocol.IRCProtocolListener;
import com.selrevio.imagetransmission.contract.protocol.osd.IOSDInfoListener;
import com.selrevio.imagetransmission.decoder.IDecodeConfigListener;
import com.selrevio.imagetransmission.log.Logcat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import girl.WirelessRawPort;
import transport.Connection;
import transport.ConnectionAttr;
import wrapper.RcWrapperV2;

/**
 * Link to the remote controller in USB accessory (AOA) mode. The accessory's file descriptor
 * carries the framed protocol (video and link statistics), read by WiredRCParserImpl through an
 * RcWrapperV2. The parser exists from construction, so surfaces and listeners can be given
 * before the accessory is opened.
 */
public class AccessoryConnection implements Connection {
    private static final String TAG = "AccessoryConnection";
    /**
     * Connection type 1: accessory, as ConnectionManager reports it.
     */
    private static final int CONNECTION_TYPE = 1;

    private final Context context;
    private final WiredRCParser parser;
    private RcWrapperV2 wrapper;
    private WirelessRawPort port;
    private ParcelFileDescriptor fileDescriptor;
    private UsbAccessory accessory;
    private ConnectionAttr attr;
    private volatile boolean disconnected = false;

    public AccessoryConnection(Context context) {
        this.context = context;
        this.parser = new WiredRCParserImpl(context, CONNECTION_TYPE);
    }

    /**
     * Opens the attached accessory, unless it is the one already open.
     */
    @Override
    public void onStateChanged(Object device) {
        if (!(device instanceof UsbAccessory)) {
            return;
        }
        UsbAccessory usbAccessory = (UsbAccessory) device;
        if (usbAccessory.equals(accessory) && wrapper != null) {
            Logcat.d(TAG, "accessory already open: " + usbAccessory);
            return;
        }
        closeAccessory();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        ParcelFileDescriptor descriptor = usbManager.openAccessory(usbAccessory);
        if (descriptor == null) {
            Logcat.e(TAG, "failed to open accessory: " + usbAccessory);
            return;
        }
        fileDescriptor = descriptor;
        accessory = usbAccessory;
        port = new WirelessRawPort(new FileInputStream(descriptor.getFileDescriptor()),
                new FileOutputStream(descriptor.getFileDescriptor()));
        wrapper = new RcWrapperV2(parser, port, false);
        disconnected = false;
        Logcat.d(TAG, "accessory opened: " + usbAccessory);
    }

    @Override
    public void detach(Object device) {
        if (device == null || device.equals(accessory)) {
            closeAccessory();
        }
    }

    private void closeAccessory() {
        if (wrapper != null) {
            wrapper.release();
            wrapper = null;
        }
        if (port != null) {
            port.release();
            port = null;
        }
        if (fileDescriptor != null) {
            try {
                fileDescriptor.close();
            } catch (IOException e) {
                Logcat.e(TAG, "failed to close accessory", e);
            }
            fileDescriptor = null;
        }
        accessory = null;
    }

    @Override
    public Object getConnectedDevice() {
        return accessory;
    }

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
        Logcat.d(TAG, "no OSD data on the accessory link, listener: " + listener);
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
            attr = new ConnectionAttr(CONNECTION_TYPE);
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
        closeAccessory();
        parser.release();
    }
}
