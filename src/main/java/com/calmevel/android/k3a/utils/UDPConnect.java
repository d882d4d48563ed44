/*
 * Sends text as UDP datagrams to one fixed host, on port 5001 or 12580 depending on the method, by
 * queuing a UdpClientThread on one shared executor.
 */
package com.calmevel.android.k3a.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UDPConnect {
    /**
     * Created on first use, its single worker runs queued sends one at a time, in call order.
     */
    private static ExecutorService executor;
    public static void setToGinball(String message) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        UdpClientThread thread = new UdpClientThread("192.168.144.108",5001,message);
        executor.execute(thread);
    }

    public static void setToGinball2(String message) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        UdpClientThread thread = new UdpClientThread("192.168.144.108",12580,message);
        executor.execute(thread);
    }



}
