/*
 * Opens an attached USB accessory through UsbManager and turns its file descriptor into a read and
 * write stream pair in a WirelessRawPort, which an RcWrapperV2 drives with the inherited parser.
 * onStateChanged opens, while detach and close tear down. The accessory, port and fileDescriptor
 * fields are set together on a successful open and cleared together in close.
 */
package accessory;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import com.selrevio.imagetransmission.contract.parser.WiredRCParserImpl;
import com.selrevio.imagetransmission.log.Logcat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import girl.WirelessRawPort;
import transport.WiredConnection;
import wrapper.RcWrapperV2;

/**
 * Link to the remote controller in USB accessory (AOA) mode. The accessory's file descriptor
 * carries the framed protocol (video and link statistics), read by WiredRCParserImpl through an
 * RcWrapperV2; the rest is shared with the USB host link in WiredConnection.
 */
public class AccessoryConnection extends WiredConnection {
    private static final String TAG = "AccessoryConnection";
    /**
     * Connection type 1: accessory, as ConnectionManager reports it.
     */
    private static final int CONNECTION_TYPE = 1;

    private final Context context;
    private WirelessRawPort port;
    private ParcelFileDescriptor fileDescriptor;
    private UsbAccessory accessory;

    public AccessoryConnection(Context context) {
        super(TAG, new WiredRCParserImpl(context, CONNECTION_TYPE), CONNECTION_TYPE, "accessory");
        this.context = context;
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
        // Reopening is skipped only when this same accessory is open and a wrapper exists; a
        // matching accessory with no wrapper is opened again.
        if (usbAccessory.equals(accessory) && wrapper != null) {
            Logcat.d(TAG, "accessory already open: " + usbAccessory);
            return;
        }
        // Closing first releases any previous accessory; if openAccessory then returns null, the
        // object stays fully closed.
        close();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        ParcelFileDescriptor descriptor = usbManager.openAccessory(usbAccessory);
        if (descriptor == null) {
            Logcat.e(TAG, "failed to open accessory: " + usbAccessory);
            return;
        }
        fileDescriptor = descriptor;
        accessory = usbAccessory;
        // Both streams wrap the one descriptor, so reads and writes share the accessory's channel.
        port = new WirelessRawPort(new FileInputStream(descriptor.getFileDescriptor()),
                new FileOutputStream(descriptor.getFileDescriptor()));
        wrapper = new RcWrapperV2(parser, port, false);
        disconnected = false;
        Logcat.d(TAG, "accessory opened: " + usbAccessory);
    }

    @Override
    public void detach(Object device) {
        // A null device closes whatever is open; any other device closes only when it equals the
        // current accessory.
        if (device == null || device.equals(accessory)) {
            close();
        }
    }

    @Override
    protected void close() {
        // Teardown runs from the wrapper down to the descriptor, the reverse of the order
        // onStateChanged builds them.
        releaseWrapper();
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
            // Cleared even when closing throws, so a later close does not retry it.
            fileDescriptor = null;
        }
        accessory = null;
    }

    @Override
    public Object getConnectedDevice() {
        // Null while nothing is open, since close clears it.
        return accessory;
    }
}
