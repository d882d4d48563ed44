package com.calmevel.android.k3a.utils;

import static org.junit.Assert.assertFalse;

import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;

/** A request that waits for a reply, sent to a peer that never answers. */
public class UdpClientThreadTest {

    @Test
    public void aLostReplyEndsTheWait() throws Exception {
        try (DatagramSocket silentPeer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            UdpClientThread thread = new UdpClientThread("127.0.0.1", silentPeer.getLocalPort(), "ping",
                    new UdpClientThread.serverDataListener() {
                        @Override public void callback(String str) { }
                        @Override public void callback2(byte[] bytes, int length) { }
                    });
            thread.setDaemon(true);
            thread.start();
            thread.join(10000);
            assertFalse("still waiting for the lost reply", thread.isAlive());
        }
    }
}
