/*
 * Adds an RC protocol layer to the base connection. When the socket connects, the streams are
 * wrapped in a WirelessRawPort, and a WirelessRCParser and an RcWrapperV2 are built around it.
 * Listeners set earlier are reattached, a status request is sent at once, and a disable request
 * follows one second later through message 101. Listener setters store their value, so it survives
 * reconnects, each of which rebuilds the parser and the wrapper.
 */
package app.solvolio;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.selrevio.imagetransmission.contract.parser.WirelessRCParser;
import com.selrevio.imagetransmission.contract.protocol.IRCProtocolListener;
import com.selrevio.imagetransmission.contract.protocol.osd.IOSDInfoListener;
import com.selrevio.imagetransmission.contract.wrapper.BaseRCWrapper;
import com.selrevio.imagetransmission.log.Logcat;
import fantastic.BaseRCProtocol;
import fantastic.RCListener;
import fantastic.RCProtocolV2;
import girl.WirelessRawPort;
import siyi.util.ModelFilter;
import wrapper.RcWrapperV2;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 无线图传通信封装类
 */
public class WirelessRcConnection extends BaseConnection {

    protected BaseRCWrapper rcWrapper;

    protected WirelessRCParser rcParser;

    private RCListener decodeListener;

    private IRCProtocolListener rcProtocolListener;

    private IOSDInfoListener osdInfoListener;

    public WirelessRcConnection(final Context context, final String host, int port) {
        super(context, host, port);
    }

    /**
     * Polls a packet from the wrapper, derives a disable request from it and queues it; the cast
     * throws ClassCastException if the polled packet is not an RCProtocolV2.
     */
    private void requestDecodeConfig() {
        if (rcWrapper != null) {
            RCProtocolV2 base = (RCProtocolV2) rcWrapper.pollPacket();
            RCProtocolV2 disable = (RCProtocolV2) BaseRCProtocol.buildDisableRequest(base);
            rcWrapper.enqueue(disable);
        } else {
            Logcat.e("WirelessRCConnection", "requestDecodeConfig, mRCWrapper is null, device not connected!!!");
        }
    }

    @Override
    protected void handleCustomMessage(Message msg) {
        super.handleCustomMessage(msg);
        if (msg.what == 101) {
            requestDecodeConfig();
        }
    }

    /**
     * Stored first so that onConnected can reapply it to the parser built for each new connection.
     */
    public void setRcProtocolListener(IRCProtocolListener listener) {
        rcProtocolListener = listener;
        if (rcParser != null) {
            rcParser.setRCProtocolListener(listener);
        }
    }

    public void setOsdInfoListener(final IOSDInfoListener listener) {
        osdInfoListener = listener;
        if (rcParser != null) {
            rcParser.setOsdInfoListener(listener);
        }
    }

    /**
     * Only the first branch stores the listener, so on listed models a later connection has no
     * decode listener to reattach.
     */
    public void setDecodeListener(RCListener listener) {
        // On listed models the listener is not attached and onFrameReceived is called once right
        // away. A null listener always goes to the field and the parser, which clears it.
        if (ModelFilter.isModelNotListed() || listener == null) {
            decodeListener = listener;
            if (rcParser != null) {
                rcParser.setLinkListener(listener);
            }
        } else {
            listener.onFrameReceived();
        }
    }

    @Override
    protected void onConnected(InputStream inputStream, OutputStream outputStream) {
        WirelessRawPort raw = new WirelessRawPort(inputStream, outputStream);
        raw.setListener(this);
        rcParser = new WirelessRCParser(context);
        rcWrapper = new RcWrapperV2(rcParser, raw);
        Log.d("WirelessRCConnection", "init: " + rcWrapper + ", mRcParser: " + rcParser);
        // Listeners set before this connection existed are applied here.
        if (rcProtocolListener != null) {
            rcParser.setRCProtocolListener(rcProtocolListener);
        }
        if (decodeListener != null) {
            rcParser.setLinkListener(decodeListener);
        }
        if (osdInfoListener != null) {
            rcParser.setOsdInfoListener(osdInfoListener);
        }
        requestDecodeConfigWithFlag();
        // Replacing any pending 101 leaves one disable request per connect, sent 1000 ms after the
        // status request.
        handler.removeMessages(101);
        handler.sendEmptyMessageDelayed(101, 1000);
    }

    @Override
    protected void onBeforeReconnect() {
        super.onBeforeReconnect();
        if (rcWrapper != null) {
            rcWrapper.release();
        }
        if (rcParser != null) {
            rcParser.release();
        }
    }

    @Override
    public void disconnect() {
        setRcProtocolListener(null);
        super.disconnect();
    }

    /**
     * Works like requestDecodeConfig but builds a status request from the polled packet;
     * onConnected calls it right after setup.
     */
    protected void requestDecodeConfigWithFlag() {
        if (rcWrapper != null) {
            RCProtocolV2 base = (RCProtocolV2) rcWrapper.pollPacket();
            RCProtocolV2 push = (RCProtocolV2) BaseRCProtocol.buildStatusRequest(base);
            rcWrapper.enqueue(push);
        } else {
            Logcat.e("WirelessRCConnection", "requestDecodeConfig, mRCWrapper is null, device not connected!!!");
        }
    }
}
