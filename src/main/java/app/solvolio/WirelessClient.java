/*
 * Manages a stream client that connects to the host and port parsed from a URL, reports link state
 * to a ConnectionListener and recovers from drops. The constructor starts connectServer on the
 * network executor. On success, connectServer notifies the listener and calls onServerConnected
 * with the socket streams. On failure or onConnectionBroken, message 101 goes to a main-looper
 * handler, which runs reconnect and a ReconnectTask that retries every second. Surface and
 * listener setters forward to the parser when one exists and otherwise keep the value in a field,
 * and reset tears everything down and stops scheduling.
 */
package app.solvolio;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.selrevio.imagetransmission.connection.ConnectionListener;
import com.selrevio.imagetransmission.connection.FrameListener;
import com.selrevio.imagetransmission.contract.parser.WirelessRcParser;
import com.selrevio.imagetransmission.decoder.IDecodeConfigListener;
import com.selrevio.imagetransmission.log.Logcat;
import fantastic.RCListener;
import girl.WirelessRawPort;
import transport.ConnectionAttr;
import month.CameraListener;
import siyi.util.AppExecutors;
import wrapper.BaseWrapper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public abstract class WirelessClient implements CameraController, ConnectionBrokenListener {

    /**
     * Main-thread handler: message 101 starts reconnect, and every other code goes to
     * handleCustomMessage, which sendDelayedMessage and postDelayedTask feed.
     */
    private static class ReconnectHandler extends Handler {

        private WirelessClient mConnection;

        ReconnectHandler(WeakReference<WirelessClient> connection) {
            super(Looper.getMainLooper());
            // Read only once; if the reference was already cleared, every message is ignored.
            mConnection = connection.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                if (mConnection != null) {
                    mConnection.reconnect();
                }
            } else {
                if (mConnection != null) {
                    mConnection.handleCustomMessage(msg);
                }
            }
        }
    }

    protected BaseWrapper decoder;
    protected WirelessRawPort protocolHandler;
    protected WirelessRcParser parser;
    private final Address2 address;
    private final Executor executor;
    private final ConnectionListener connectionListener;
    /**
     * Volatile because the executor thread writes it and the retry loop reads it.
     */
    private volatile boolean connected = false;
    /**
     * When true, connectServer reads and writes files instead of opening a socket.
     */
    private boolean fileMode = false;
    /**
     * Set to null by reset, which stops reconnect scheduling through the null checks;
     * sendDelayedMessage builds a new one.
     */
    private ReconnectHandler handler;

    private Socket socket;
    private OutputStream outputStream;
    private InputStream inputStream;
    /**
     * Built lazily by getDecoder and reused across calls until reset clears it.
     */
    private ConnectionAttr cachedStatus;
    /**
     * Created on the first reconnect, reused afterwards and cleared by reset.
     */
    private ReconnectTask reconnectTask;
    protected FrameListener frameListener;
    protected IDecodeConfigListener decodeConfigListener;
    protected RCListener wrapperListener;
    protected int streamType = -1;
    /**
     * Held weakly, so this field alone does not keep the Context reachable.
     */
    protected WeakReference<Context> contextRef;
    /**
     * Holds a surface that arrived before a parser existed, or the parser's surface saved when the
     * link broke.
     */
    protected Surface cachedSurface;

    public WirelessClient(Context context, String u, ConnectionListener listener) {
        this.contextRef = new WeakReference<>(context);
        this.address = new Address2(u);
        this.executor = AppExecutors.getInstance().getNetworkExecutor();
        this.connectionListener = listener;
        this.handler = new ReconnectHandler(new WeakReference<>(this));

        // The Exception is only passed to the log to record the call stack; it is not thrown.
        Logcat.d("WirelessClient", "mAddress: " + address, new Exception("WirelessClient"));

        // An empty URL leaves the client idle: the handler exists, but no connection is attempted.
        if (TextUtils.isEmpty(address.getUrl())) {
            return;
        }

        // A URL without a host also skips the first attempt.
        if (!TextUtils.isEmpty(address.getHost())) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    connectServer(address.getHost(), address.getPort());
                }
            });
        }
    }

    /**
     * Main-thread entry for message 101, with three cases. With no task yet, one is created and
     * started. If the task is running, this call does nothing. If the task has finished, it is
     * restarted. Resources and streams are released before each start.
     */
    private void reconnect() {
        Logcat.d("WirelessClient", "do reconnection");
        if (this.reconnectTask == null) {
            releaseResources();
            closeStreams();
            this.reconnectTask = new ReconnectTask();
            try {
                // A rejected task is only logged; nothing reschedules it.
                executor.execute(reconnectTask);
            } catch (RejectedExecutionException e) {
                Logcat.e("WirelessClient", "failed to execute a new reconnection task", e);
            }
        } else if (reconnectTask.isRunning()) {
            Logcat.d("WirelessClient", "reconnect mechanism is running, ignore!");
        } else {
            releaseResources();
            closeStreams();
            try {
                executor.execute(reconnectTask);
            } catch (RejectedExecutionException e) {
                Logcat.e("WirelessClient", "failed to execute not running reconnection task", e);
            }
        }
    }

    /**
     * Retries connectServer every 1000 ms on the executor thread until connected, stopped or
     * interrupted; running is true only while the loop is active.
     */
    private class ReconnectTask implements Runnable {

        // volatile：重要，保证多线程下，能够获取到最新的值
        private volatile boolean running;

        void stop() {
            this.running = false;
        }

        boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            running = true;
            // Each failed try inside this loop also posts 101 and calls onDisconnected(2), so the
            // listener sees one disconnect per failed attempt.
            while (!Thread.currentThread().isInterrupted() && !connected && running) {
                running = true;
                connectServer(address.getHost(), address.getPort());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Setting the interrupt flag again ends the loop at its next check.
                    Thread.currentThread().interrupt();
                }
            }
            // Lets reconnect start this same task again.
            running = false;
        }
    }

    /**
     * Runs on the executor thread, called from the constructor or from ReconnectTask.
     */
    private void connectServer(String host, int port) {
        Logcat.d("WirelessClient", "connectServer, host: " + host + ", port: " + port);
        // In file mode the input comes from the raw file path and the output goes to a file on
        // external storage. No socket is opened, connected is not changed, and a missing file is
        // only printed.
        if (this.fileMode) {
            try {
                inputStream = new FileInputStream(WirelessRawPort.RAW_FILE_PATH);
                outputStream = new FileOutputStream(Environment.getExternalStorageDirectory()
                        .getAbsoluteFile() + "/socket_temp");
                onServerConnected(inputStream, outputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            socket = new Socket();
            SocketAddress socAddress = new InetSocketAddress(host, port);
            // Blocks for up to 5000 ms before failing with an IOException.
            socket.connect(socAddress, 5000);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();

            // Set before the callbacks, so ReconnectTask stops after this attempt.
            connected = true;
            Logcat.d("WirelessClient", "mConnectionListener: " + this.connectionListener +
                    "， socket receiver buffer size: " + socket.getReceiveBufferSize());
            if (connectionListener != null) {
                // The listener hears onConnected(2) before onServerConnected runs; 2 is the same
                // code passed to onDisconnected and ConnectionAttr.
                connectionListener.onConnected(2);
            }
            onServerConnected(inputStream, outputStream);
        } catch (IOException e) {
            Logcat.d("WirelessClient", address + " connectServer failed!", e);
            connected = false;
            // The local copy keeps reset from nulling the field between the check and the use.
            final ReconnectHandler h = handler;
            if (h != null) {
                // Clearing pending 101 messages first means repeated failures leave just one
                // reconnect, 1000 ms out.
                h.removeMessages(101);
                h.sendEmptyMessageDelayed(101, 1000);
            }
            if (connectionListener != null) {
                connectionListener.onDisconnected(2);
            }
        }
    }

    /**
     * Closes input, output and socket in that order and nulls each one; an IOException at any step
     * skips the remaining steps and is only printed.
     */
    private void closeStreams() {
        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (outputStream != null) {
                // Flushed so buffered output is sent before the close.
                outputStream.flush();
                outputStream.close();
                outputStream = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the protocol handler, the parser and the decoder. The protocol handler and the
     * decoder are nulled, but parser stays assigned, so later stat and surface calls still reach
     * the released parser.
     */
    protected void releaseResources() {
        if (protocolHandler != null) {
            protocolHandler.release();
            protocolHandler = null;
        }
        if (parser != null) {
            parser.release();
        }
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
    }

    /**
     * Each stat getter here returns 0 when its source is null, for example once releaseResources
     * has nulled the decoder.
     */
    private long getDecodedCount() {
        long pts = 0;
        if (decoder != null) {
            pts = decoder.takeBytesRead();
        }
        return pts;
    }

    private long getLossCount() {
        long lossCount = 0;
        if (parser != null) {
            lossCount = parser.getLossCount();
        }
        return lossCount;
    }

    private int getSeq() {
        int seq = 0;
        if (parser != null) {
            seq = parser.getSeq();
        }
        return seq;
    }

    private int getFrameSize() {
        int size = 0;
        if (parser != null) {
            size = parser.getFrameSize();
        }
        return size;
    }

    @Override
    public ConnectionAttr getDecoder() {
        if (cachedStatus == null) {
            cachedStatus = new ConnectionAttr(2);
            cachedStatus.setFileName(this.address.getFileName());
        }
        // 每次调用重新设置这些值
        cachedStatus.setDecodedCount(getDecodedCount());
        cachedStatus.setLossCount(getLossCount());
        cachedStatus.setSeq(getSeq());
        cachedStatus.setFrameSize(getFrameSize());
        return cachedStatus;
    }

    @Override
    public boolean isRecording() {
        if (parser != null) {
            return parser.isSurfaceAvailable();
        }
        return true;
    }

    @Override
    public void setSurface(Surface surface) {
        Logcat.d("WirelessClient", "onSurfaceDestroy, surface: " + surface);
        if (parser != null) {
            parser.onSurfaceDestroy(surface);
        }
        cachedSurface = null;
    }

    @Override
    public void setCachedSurface(Surface surface) {
        Logcat.d("WirelessClient", "onSurfaceCreate,surface: " + surface
                + ", mWirelessRCParser: " + parser + ", this: " + this);
        if (parser != null) {
            parser.onSurfaceCreate(surface);
        } else {
            this.cachedSurface = surface;
        }
    }

    @Override
    public Surface getSurface() {
        Logcat.d("WirelessClient", "getSurface: parse:  " + parser);
        if (parser != null) {
            return parser.getSurface();
        }
        return cachedSurface;
    }

    @Override
    public void setFrameListener(FrameListener listener) {
        if (parser != null) {
            parser.setFrameListener(listener);
        }
        this.frameListener = listener;
    }

    @Override
    public void setDecodeConfigListener(IDecodeConfigListener listener) {
        if (parser != null) {
            parser.setDecodeConfigListener(listener);
        } else {
            this.decodeConfigListener = listener;
        }
    }

    @Override
    public void setRcListener(RCListener listener) {
        this.wrapperListener = listener;
    }

    @Override
    public void setStreamSize(int videoWidth, int videoHeight, int frameRate) {
        // not implemented
    }

    @Override
    public void setCameraListener(CameraListener cameraListener) {
        // not implemented
    }

    @Override
    public void onConnectionBroken() {
        Logcat.d("WirelessClient", "onConnectionBroken, mCachedSurface: " + this.cachedSurface);
        this.parser.clearSurface();
        if (this.cachedSurface == null) {
            this.cachedSurface = this.parser.getSurface();
            Logcat.d("WirelessClient", "onConnectionBroken, get surface from Rtsp parser: " + this.cachedSurface);
        }
        this.connected = false;
        if (connectionListener != null) {
            connectionListener.onDisconnected(2);
        }
        releaseResources();
        closeStreams();

        final ReconnectHandler h = handler;
        if (h != null) {
            h.removeMessages(101);
            h.sendEmptyMessageDelayed(101, 1000);
        }
    }

    @Override
    public void reset() {
        releaseResources();
        closeStreams();
        if (this.reconnectTask != null) {
            this.reconnectTask.stop();
            this.reconnectTask = null;
        }
        if (handler != null) {
            Logcat.d("WirelessClient", "has do reconnection message ? "
                    + handler.hasMessages(101));
            handler.removeMessages(101);
            handler = null;
        }
        this.connected = false;
        this.cachedStatus = null;
        this.decodeConfigListener = null;
        this.wrapperListener = null;
    }

    /**
     * 延迟发送handler消息
     */
    protected void sendDelayedMessage(int msgType, long delay) {
        // After reset the handler is null; rebuilding it here also brings back reconnect handling
        // for message 101.
        if (handler == null) {
            handler = new ReconnectHandler(new WeakReference<>(this));
            Logcat.w("WirelessClient", "handler is null");
        }
        // Replacing pending copies keeps just one message of this type queued.
        handler.removeMessages(msgType);
        handler.sendEmptyMessageDelayed(msgType, delay);
    }

    protected void handleCustomMessage(Message msg) {
        // sub impl
    }

    /**
     * Does nothing once reset has nulled the handler; unlike sendDelayedMessage, it does not
     * rebuild it.
     */
    protected void postDelayedTask(Runnable runnable, long delayTime) {
        if (handler != null) {
            handler.postDelayed(runnable, delayTime);
        }
    }

    protected void removeMessage(int msgType) {
        if (handler != null) {
            handler.removeMessages(msgType);
        }
    }

    /**
     * Called on the executor thread once the streams are open, after the listener's onConnected in
     * socket mode; this version only logs.
     */
    protected void onServerConnected(InputStream inputStream, OutputStream outputStream) {
        Logcat.d("WirelessClient", "onServerConnected, address: " + address);
    }

    @Override
    public String getName() {
        if (address != null) {
            return address.getFileName();
        }
        return "";
    }

    public String getUsername() {
        if (address != null) {
            return address.getUrl();
        }
        return null;
    }

    public String getPassword() {
        if (address != null) {
            return address.getUser();
        }
        return null;
    }

    public String getDeviceId() {
        if (address != null) {
            return address.getPassword();
        }
        return null;
    }

    @Override
    public void onAuthenticated() {
        Logcat.d("WirelessClient", "onAuthenticated, mBaseWrapper: " + this.decoder, new Exception("onAuthenticated"));
    }
}
