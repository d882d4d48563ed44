/*
 * Sends one UDP datagram, built from a string or a byte array, to a host and port. When a listener
 * is given, it waits for a single reply and hands that reply's raw bytes to the listener. The
 * constructors fix the payload and the listener, and run() does the whole exchange on whichever
 * thread executes it. Each run opens and closes its own socket, and errors are printed and
 * otherwise dropped.
 */
package com.calmevel.android.k3a.utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpClientThread extends Thread {
    private final String host;
    private final int port;
    private String message;
    private byte[] bytes;
    private final serverDataListener listener;
    /**
     * When true, sendData sends bytes, otherwise message; the String constructors leave it false.
     */
    private boolean useBytes;

    /**
     * This class only ever calls callback2, passing the receive buffer and the reply's length;
     * bytes past that length are not reply data.
     */
    public interface serverDataListener{
        void callback(String str);
        void callback2(byte[] bytes, int length);
    }





    public UdpClientThread(String host, int port, String message, serverDataListener listener) {
        this.listener = listener;
        this.host = host;
        this.port = port;
        this.message = message;
    }

    private void sendData(){
        byte[] sendData;
        if (useBytes){
            sendData=bytes;
        }else {
            // Encoded with the platform default charset; a null message throws
            // NullPointerException here, outside the try.
            sendData=message.getBytes();
        }
        DatagramSocket socket = null;
        try{
            // The host name is looked up here, so an unknown host ends in UnknownHostException
            // before any socket is opened.
            DatagramPacket packet=new DatagramPacket(sendData,sendData.length, InetAddress.getByName(host),port);
            socket = new DatagramSocket();
            socket.send(packet);
            // Wait for a single reply only when someone listens for it
            if (listener!=null){
                byte[] buff = new byte[1000];
                DatagramPacket recPacket = new DatagramPacket(buff,buff.length);
                // Waits up to 3 s: a lost reply ends in SocketTimeoutException (an IOException)
                // and the socket is closed. Longer datagrams are cut to 1000 bytes.
                socket.setSoTimeout(3000);
                socket.receive(recPacket);
                listener.callback2(recPacket.getData(),recPacket.getLength());
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }


    @Override
    public void run() {
        super.run();
        sendData();
    }

    public UdpClientThread(String host, int port, byte[] bytes, boolean useBytes, serverDataListener listener) {
        this.listener = listener;
        this.host = host;
        this.port = port;
        this.useBytes = useBytes;
        this.bytes=bytes;
    }

    public UdpClientThread(String host, int port, String message) {
        this.listener = null;
        this.host = host;
        this.port = port;
        this.message = message;
    }

    public UdpClientThread(String host, int port, byte[] bytes, boolean useBytes) {
        this.listener = null;
        this.host = host;
        this.port = port;
        this.bytes=bytes;
        this.useBytes = useBytes;
    }



}
