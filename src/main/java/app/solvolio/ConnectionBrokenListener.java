/*
 * Callback a data channel uses to report that its connection dropped.
 */
package app.solvolio;

public interface ConnectionBrokenListener {
    /**
     *  通知通道连接断开
     */
    void onConnectionBroken();
}
