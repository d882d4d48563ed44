/*
 * Holds one shared OkHttp client and at most one WebSocket in static fields guarded by the class
 * lock. startRequest creates each lazily, opening a socket with a Basic Authorization header. The
 * listener sends a fixed GGA sentence as soon as the socket opens, and sendMessage sends it again
 * on the current socket. Explicit close, a server close and a failure all clear the stored
 * reference, so the next startRequest opens a new connection. destroy also shuts down the client's
 * dispatcher threads.
 */
package com.calmevel.android.k3a.rtk;

import android.util.Log;

import com.raltatix.android.client.utils.GetDeviceId;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebsocketClient {
    private static OkHttpClient client;
    private static WebSocket webSocket;

    /**
     * Synchronized so that two callers cannot each create a socket when the field is null.
     */
    public static synchronized void startRequest() {
        if (client==null) {
            client=new OkHttpClient();
        }
        String base="USERNAME_PLACEHOLDER:PASSWORD_PLACEHOLDER";
        String base64="Basic "+GetDeviceId.getBase64Data(base);
        // If a socket is already stored, the call only rebuilds the header string and opens
        // nothing.
        if (webSocket == null) {
            Request request = new Request.Builder()
                    .url("ws://192.168.3.219:8002")
                    .addHeader("Authorization",base64)
                    .build();

            EchoWebSocketListener listener = new EchoWebSocketListener();
            webSocket = client.newWebSocket(request, listener);
        }
    }

    // 释放WebSocket连接
    public static synchronized void closeWebSocket() {
        if (webSocket != null) {
            // Code 1000 is a normal closure. The reference is cleared at once, so startRequest can
            // open a new socket before the close handshake finishes.
            webSocket.close(1000, "Goodbye!");
            webSocket = null;
        }
    }

    // 在不需要WebsocketClient时，可以释放整个OkHttpClient对象，以释放资源
    public static synchronized void destroy() {
        if (client != null) {
            // 关闭OkHttpClient中的线程池任务
            client.dispatcher().executorService().shutdown();
            client = null;
        }
    }

    // WebSocket断开后清除引用
    private static void clearWebSocketField() {
        synchronized (WebsocketClient.class) {
            webSocket = null;
        }
    }

    /**
     * Clears the reference without checking which socket closed, unlike clearWebSocketIfCurrent.
     */
    static void onSocketClosed() {
        clearWebSocketField();
    }

    // 仅当断开的是当前连接时才清除引用
    private static void clearWebSocketIfCurrent(WebSocket socket) {
        synchronized (WebsocketClient.class) {
            // The identity check keeps a late callback from an older socket from dropping a newer
            // one.
            if (webSocket == socket) {
                webSocket = null;
            }
        }
    }

    private static void sendGgaSentence(WebSocket socket) {
        String data="$GNGGA,130939.00,3116.22115,N,12138.75883,E,1,12,0.67,12.0,M,10.2,M,,*79";

        socket.send(data);
    }

    public static void sendMessage() {
        WebSocket currentWebSocket;
        // The field is read under the lock, but send runs outside it, so sending never holds the
        // class lock.
        synchronized (WebsocketClient.class) {
            currentWebSocket = webSocket;
        }
        if (currentWebSocket != null) {
            sendGgaSentence(currentWebSocket);
        }
    }

    public static class EchoWebSocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            sendGgaSentence(webSocket);
        }

        // 客户端发送一个close帧（关闭码：正常关闭）
        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answering the peer's close frame with code 1000 completes the close handshake, and
            // the reference is then dropped if it is still current.
            webSocket.close(1000, null);
            Log.i("EchoWebSocketListener", "Closing: " + code + " " + reason);
            clearWebSocketIfCurrent(webSocket);
        }

        // 连接已关闭
        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Log.i("EchoWebSocketListener", "Closed: " + code + " " + reason);
        }

        /**
         * 当连接失败或是输入输出错误时执行此方法。
         */
        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            t.printStackTrace();
            // Clearing the reference lets a later startRequest reconnect after a failed or broken
            // connection.
            clearWebSocketIfCurrent(webSocket);
        }

        // onMessage是在有WebSocket消息要接收到的时候调用，这个回调在后台工作线程中进行。
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Log.i("EchoWebSocketListener", "Receiving: " + text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            Log.i("EchoWebSocketListener", "Receiving: " + bytes.hex());
        }
    }
}
