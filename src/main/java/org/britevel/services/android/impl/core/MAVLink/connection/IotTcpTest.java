/*
 * Runs the same socket lifecycle as IotTcp on a different port, but openConnection writes a
 * handshake before reporting connected. The handshake packs an iot_check MAVLink message holding
 * fcsn, a signature that CommonUtil.getIotSerect computes from fcsn and the current Unix time in
 * seconds, and that time as decimal text. Every encoded byte then passes through
 * CryptUtils.mavlink_crypt before it is written. After that, reads and sends carry plain bytes,
 * and IotTcpThreadTest's loop logs what is read.
 */
package org.britevel.services.android.impl.core.MAVLink.connection;

import com.MAVLink.Messages.ardupilotmega.mavlink_iot_check;
import com.calmevel.android.k3a.crypt.CryptUtils;
import com.raltatix.services.android.lib.util.CommonUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 远程连接处理类
 */

public class IotTcpTest extends IotTcpThreadTest {


    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    private DataOutputStream dataOutputStream;
    private DataInputStream dataInputStream;


    public IotTcpTest() {

    }

    /**
     * The finally block nulls every field even if a close throws, so the next open starts clean
     * and sendBuffer skips writes while closed.
     */
    private void closeSocket() {

        try {
            if (socket != null) {


                if (dataInputStream != null) {
                    dataInputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (socket != null && socket.isConnected()) {
                    socket.close();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            socket = null;
            dataInputStream = null;
            dataOutputStream = null;
            inputStream = null;
            outputStream = null;
        }


    }

    @Override
    protected void closeConnection() throws IOException {
        // The flag drops at once so the read loop can end; the socket closes 500 ms later on
        // another thread, and this call does not wait for it.
        connected = false;

        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                closeSocket();
            }
        }.start();

    }

    @Override
    protected void openConnection() throws IOException {

        closeSocket();
        try {

            // A fresh CryptUtils instance is built on each open and encrypts only the handshake
            // packet.
            CryptUtils cryptUtils = new CryptUtils();


            socket = new Socket();

            socket.setReuseAddress(true);
            // Uses a different port from IotTcp, with the same 5000 ms connect timeout.
            socket.connect(new InetSocketAddress("iot.example", 6677), 5000);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();


            dataOutputStream = new DataOutputStream(outputStream);

            //添加握手数据
            long time = System.currentTimeMillis() / 1000;
            String fcsn = "000000000000000000000000";
            // The signature and time_unit both come from the same seconds value, so they match. If
            // getIotSerect returns null, no handshake is written, yet the connection is still
            // marked connected below.
            String sign = CommonUtil.getIotSerect(fcsn, time);
            if (sign != null) {
                byte[] tem = sign.getBytes();


                mavlink_iot_check mavlink_iot_check = new mavlink_iot_check();
                mavlink_iot_check.setFc_sn(CommonUtil.getBytesByString(fcsn));
                mavlink_iot_check.setSecret(tem);
                // The time is sent as decimal ASCII text; a time of 12345 becomes the five bytes
                // '1','2','3','4','5'.
                String s = "" + time;
                byte[] a = s.getBytes();
                mavlink_iot_check.setTime_unit(a);
                // pack builds the MAVLink packet and encodePacket serialises the whole frame, so
                // the encryption below covers the framing as well as the payload.
                byte[] temdata = mavlink_iot_check.pack().encodePacket();

                byte[] sendData = new byte[temdata.length];

                // The output has the same length as the packet: one encrypted byte per input byte,
                // in order.
                for (int i = 0; i < temdata.length; i++) {
                    byte temByte = temdata[i];
                    byte value = cryptUtils.mavlink_crypt(temByte);
                    sendData[i] = value;

                }

                // The handshake goes through the DataOutputStream, while later sendBuffer calls
                // write to the raw stream underneath it on the same socket.
                dataOutputStream.write(sendData);

            }

            // The input wrapper is created only after the handshake write. readDataBlock reads
            // through it once connected is set.
            dataInputStream = new DataInputStream(inputStream);

            connected = true;

        } catch (Exception e) {

            connected = false;

            // The cause is dropped; run catches this and the thread ends without reading.
            throw new IOException("No Connection");

        }


    }


    @Override
    public void readDataBlock() {


        try {

            if (readData != null && socket != null && !socket.isClosed()) {

                // Reads up to the 1024-byte buffer of IotTcpThreadTest; -1 at end of stream ends
                // the loop.
                iavailable = dataInputStream.read(readData);
                if (iavailable < 0) {
                    connected = false;
                }

            }

        } catch (Exception e) {
            connected = false;
            e.printStackTrace();
        }

    }


    @Override
    public void sendBuffer(byte[] buffer) {

        if (outputStream != null) {


            try {

                // Data sent after the handshake is written as given, without the encryption the
                // handshake used.
                outputStream.write(buffer);

            } catch (IOException e) {
                connected = false;
                e.printStackTrace();
            }


        }
    }
}
