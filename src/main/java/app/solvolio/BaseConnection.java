/*
 * Keeps one TCP connection to a host and port and re-establishes it after failures. The
 * constructor starts the first connect on the shared network executor. A failed connect or
 * onConnectionBroken posts MESSAGE_DO_RECONNECT to a main-looper handler one second later. The
 * handler calls reconnect, which releases subclass state, closes the streams and runs a
 * ReconnectRunnable that retries every second until connected. On success, onConnected hands the
 * socket streams to the subclass on the executor thread, and disconnect drops the handler and
 * stops the runnable so that no further retries are scheduled.
 */
package app.solvolio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import siyi.util.AppExecutors;

import com.selrevio.imagetransmission.log.Logcat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public abstract class BaseConnection implements ConnectionBrokenListener {

    /**
     * Delivers messages on the main thread: MESSAGE_DO_RECONNECT triggers reconnect, and every
     * other code goes to handleCustomMessage, so subclasses can reuse the same handler for their
     * own messages.
     */
    protected static class ConnectionHandler extends Handler {

        private final BaseConnection connection;

        ConnectionHandler(final WeakReference<BaseConnection> connection) {
            super(Looper.getMainLooper());
            // The weak reference is read only once, here; if it was already cleared, connection
            // stays null and every message is dropped.
            this.connection = connection.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_DO_RECONNECT) {
                if (connection != null) {
                    connection.reconnect();
                }
            } else {
                if (connection != null) {
                    connection.handleCustomMessage(msg);
                }
            }
        }
    }

    /**
     * do reconnect mechanism
     */
    public static final int MESSAGE_DO_RECONNECT = 100;

    private final String host;
    private final int port;
    private final Executor executor;
    private Socket socket;
    private OutputStream outputStream;
    private InputStream inputStream;
    /**
     * Written by the executor thread and read by the retry loop, hence volatile; true only between
     * a successful connect and the next failure report.
     */
    private volatile boolean connected;
    /**
     * Set to null by disconnect; the null checks on it are what stop later failures from
     * scheduling a reconnect.
     */
    protected ConnectionHandler handler;
    /**
     * Created on the first reconnect and reused for later ones; set back to null only by
     * disconnect.
     */
    private ReconnectRunnable reconnectRunnable;

    protected Context context;

    public BaseConnection(final Context context, final String host, final int port) {
        this.context = context;
        this.host = host;
        this.port = port;
        Logcat.d("WirelessConnection", "host: " + host + ", port: " + port);
        this.handler = new ConnectionHandler(new WeakReference<>(this));
        executor = AppExecutors.getInstance().getNetworkExecutor();
        // Runs off the main thread because Socket.connect blocks.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                connect(host, port);
            }
        });
    }

    /**
     * Runs on the executor thread, either once from the constructor or repeatedly from the retry
     * loop.
     */
    private void connect(final String host, final int port) {
        try {
            socket = new Socket();
            SocketAddress socAddress = new InetSocketAddress(host, port);
            // Blocks for up to 5000 ms; an unreachable host ends in an IOException and the failure
            // branch below.
            socket.connect(socAddress, 5000);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            connected = true;
            // connected is set before the callback, so the retry loop stops after this attempt
            // even while the subclass is still setting up.
            onConnected(inputStream, outputStream);
        } catch (IOException e) {
            Logcat.d("WirelessConnection", "fail to connect " + host + ":" + port, e);
            e.printStackTrace();
            connected = false;
            // Copying the field keeps a concurrent disconnect from nulling it between the check
            // and the use.
            final ConnectionHandler h = handler;
            if (h != null) {
                // Removing pending messages first keeps repeated failures from stacking
                // reconnects; only the latest one fires, 1000 ms later.
                h.removeMessages(MESSAGE_DO_RECONNECT);
                h.sendEmptyMessageDelayed(MESSAGE_DO_RECONNECT, 1000);
            }
        }
    }

    /**
     * Runs on the main thread from the handler, in one of three cases. With no runnable yet, one
     * is created and started. If one is running, a retry loop is already active and the request is
     * dropped. If one has finished, it is started again. Failed connects inside a running loop
     * also post this message, and these usually arrive here while the loop runs and are ignored.
     */
    private void reconnect() {
        Logcat.d("WirelessConnection", "doReConnect...");
        if (reconnectRunnable == null) {
            onBeforeReconnect();
            // Subclass state is torn down before the streams close, so nothing still uses them
            // when they go away.
            closeStreams();
            reconnectRunnable = new ReconnectRunnable();
            try {
                // A task the executor refuses is only logged, and nothing here schedules another
                // try.
                executor.execute(reconnectRunnable);
            } catch (RejectedExecutionException e) {
                Logcat.e("WirelessConnection", "failed to execute a new reconnection task", e);
            }
        } else if (reconnectRunnable.isRunning()) {
            Logcat.d("WirelessConnection", "reconnect mechanism is running, ignore!");
        } else {
            onBeforeReconnect();
            closeStreams();
            try {
                executor.execute(reconnectRunnable);
            } catch (RejectedExecutionException e) {
                Logcat.e("WirelessConnection", "failed to execute not running reconnection task", e);
            }
        }
    }

    /**
     * Closes input, output and socket in that order; an IOException at any step skips the
     * remaining steps and is only printed. The output is flushed first so buffered bytes are sent.
     */
    private void closeStreams() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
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

    @Override
    public void onConnectionBroken() {
        Logcat.d("WirelessConnection", "onConnectionBroken...");
        connected = false;
        final ConnectionHandler h = handler;
        if (h != null) {
            h.removeMessages(MESSAGE_DO_RECONNECT);
            h.sendEmptyMessageDelayed(MESSAGE_DO_RECONNECT, 1000);
        }
    }

    protected void handleCustomMessage(Message m) {
        // sub impl
    }

    /**
     * Called on the executor thread right after the socket connects; the streams belong to the
     * socket and closeStreams closes them.
     */
    protected abstract void onConnected(InputStream inputStream, OutputStream outputStream);

    protected void onBeforeReconnect() {
        // sub impl
    }

    /**
     * Runs the same teardown as a reconnect, then removes any pending reconnect message and drops
     * the handler, so later failures can no longer schedule one.
     */
    public void disconnect() {
        onBeforeReconnect();
        closeStreams();
        if (handler != null) {
            Logcat.d("WirelessConnection", "has do reconnection message ? "
                    + handler.hasMessages(MESSAGE_DO_RECONNECT));
            handler.removeMessages(MESSAGE_DO_RECONNECT);
            handler = null;
        }
        if (reconnectRunnable != null) {
            // stop only clears the flag; a loop that is inside connect or sleep ends at its next
            // condition check.
            reconnectRunnable.stop();
            reconnectRunnable = null;
        }
    }

    /**
     * Calls connect once a second until connected, stopped, or interrupted. Catching an interrupt
     * during sleep clears the interrupt flag.
     */
    private class ReconnectRunnable implements Runnable {

        // volatile：重要，保证多线程下，能够获取到最新的值
        volatile boolean running = false;

        void stop() {
            running = false;
        }

        boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            running = true;
            // The loop exits once connected is true, stop was called or the thread is interrupted;
            // each pass waits 1000 ms, so an unreachable host is tried about once a second.
            while (!Thread.currentThread().isInterrupted() && !connected && running) {
                running = true;
                connect(host, port);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Setting the flag again makes the loop condition false, so an interrupt ends
                    // the task.
                    Thread.currentThread().interrupt();
                }
            }
            // Marks the runnable finished so the next reconnect starts it again instead of
            // ignoring the request.
            running = false;
        }
    }
}
