/*
 * Runs one MAVLink link over TCP as its own thread and hands each complete incoming packet to a
 * single listener. openConnection sets up crypt, starts the thread and queues an IoT check packet.
 * run() connects through the subclass, notifies the listener and starts a second thread that
 * drains sendQueue. It then reads into a 4096-byte buffer, passes each byte through crypt and
 * feeds it to a Parser. isRunning is shared by both loops and by disconnect(). Subclasses supply
 * connectServer, readData, sendData and closeClient, and connectServer must set isRunning to true
 * or both loops exit at once.
 */
package org.britevel.services.android.impl.core.MAVLink.connection.multi;

import android.os.SystemClock;

import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.ardupilotmega.mavlink_iot_check;
import com.MAVLink.Parser;
import com.calmevel.android.k3a.crypt.CryptUtils;
import com.raltatix.services.android.lib.util.CommonUtil;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.utils.DataApi;

import timber.log.Timber;

public abstract class MulitiTcpConnection extends Thread {
    /**
     * Created in openConnection before the thread starts, because both the read loop and the
     * sender loop use it for every byte.
     */
    private CryptUtils crypt;
    private String connectionName;
    private OnMavlinkDataReceived listener;
    /**
     * Holds packets already encoded by sendMavPacket until the sender thread transforms and writes
     * them, so callers never block on the socket.
     */
    private final LinkedBlockingQueue<byte[]> sendQueue = new LinkedBlockingQueue<>();
    protected final AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Volatile because run() writes it on the reader thread while disconnect() may read it from
     * another thread.
     */
    private volatile Thread sendingThread;


    /**
     * Sender loop: each queued packet is transformed byte by byte through crypt, then sent, with a
     * 20 ms pause after each (at most about 50 packets per second). take() blocks, so isRunning is
     * rechecked only after a packet arrives or disconnect() interrupts the thread.
     */
    private Runnable sendingTask = new Runnable() {
        @Override
        public void run() {
            while (isRunning.get()) {
                try {
                    byte[] data = sendQueue.take();
                    byte[] mavlinkDataByte = new byte[data.length];
                    for (int i = 0; i < data.length; i++) {
                        mavlinkDataByte[i] = crypt.mavlink_crypt(data[i]);
                    }
                    sendData(mavlinkDataByte);
                    SystemClock.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 分发收到的mavlink消息
     *
     * @param packet mavlink消息
     */
    private synchronized void dispatchPacket(MAVLinkPacket packet) {
        // The field is read once, so the null check and the call use the same listener even if
        // addMavListener replaces it in between.
        OnMavlinkDataReceived listener = this.listener;
        if (listener != null) {
            // getName() is the thread name, which openConnection sets to the connection name.
            listener.onReceived(packet, getName());
        }
    }


    /**
     * 解析，解密字节数组
     *
     * @param pk    解析的mavlink包
     * @param total 大小
     * @param bs    字节数组
     */
    private synchronized void parseBytes(Parser pk, int total, byte[] bs) {
        if (total < 1) {
            return;
        }

        for (int i = 0; i < total; i++) {
            // The & 0xFF turns the signed byte into 0..255 for the parser, so byte -1 becomes 255.
            // The parser keeps state between calls, so a packet split across two reads is
            // completed on the later call.
            MAVLinkPacket pack = pk.mavlink_parse_char(crypt.mavlink_encryptc(bs[i]) & 0xFF);
            if (pack != null) {
                dispatchPacket(pack);
            }
        }
    }

    /**
     * 通知数据连接状态
     *
     * @param name tcp名字
     */
    private void notifyConnected(String name) {
        OnMavlinkDataReceived listener = this.listener;
        if (listener != null) {
            listener.onConnected(name);
        }
    }

    /**
     * 通知数据连接关闭
     *
     * @param name tcp名字
     */
    private void notifyDisconnected(String name) {
        OnMavlinkDataReceived listener = this.listener;
        if (listener != null) {
            listener.onDisconnected(name);
        }
    }

    /**
     * 添加监听器
     *
     * @param listener 监听器
     */
    public void addMavListener(OnMavlinkDataReceived listener) {
        // Replaces any earlier listener, since only one is kept.
        this.listener = listener;
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        try {
            // Cleared first so both loops stop, and so the read error caused by closing the client
            // does not make run() call disconnect() a second time.
            isRunning.set(false);
            Thread sender = sendingThread;
            if (sender != null) {
                sender.interrupt();
            }
            closeClient();
            // Skipped if closeClient throws.
            notifyDisconnected(connectionName);
        } catch (IOException e) {
            Timber.d("关闭连接失败");
        }
    }

    /**
     * 是否已连接
     *
     * @return 连接标志
     */
    public boolean isConnected() {
        return isRunning.get();
    }

    /**
     * crypt must exist before start() because run() uses it. sendIotCheck only queues its packet,
     * which is sent after connectServer succeeds and the sender thread starts. A Thread can be
     * started only once, so a second call throws IllegalThreadStateException.
     */
    public void openConnection(String name) {
        this.connectionName = name;
        crypt = new CryptUtils();
        crypt.init_crypt();
        setName(name);
        start();
        sendIotCheck(name);
    }

    /**
     * 关闭连接
     *
     * @throws IOException
     */
    public abstract void closeClient() throws IOException;

    /**
     * 连接服务器
     *
     * @throws IOException
     */
    public abstract void connectServer() throws IOException;

    /**
     * 读取数据
     *
     * @param bs 数组
     * @return 字节大小
     * @throws IOException
     */
    public abstract int readData(byte[] bs) throws IOException;


    @Override
    public void run() {
        super.run();
        try {
            connectServer();
        } catch (IOException e) {
            e.printStackTrace();
            // If the connect fails, the listener gets onDisconnected, and neither the sender
            // thread nor the read loop ever starts.
            notifyDisconnected(connectionName);
            return;
        }

        // 第一步初始化通信成功
        notifyConnected(connectionName);

        // Started only after a successful connect, so packets queued earlier wait until a stream
        // exists.
        sendingThread = new Thread(sendingTask, "MulitiTcpConnection-Sending Thread");
        sendingThread.start();

        // A single parser is kept for the whole connection so that partial packets carry over
        // between reads.
        Parser parser = new Parser();
        parser.stats.mavlinkResetStats();
        final byte[] buffer = new byte[4096];// 读取缓冲区

        while (isRunning.get()) {
            // 读取数据 直到断开连接
            int bufferSize;
            try {
                bufferSize = readData(buffer);
                // A negative count means end of stream. disconnect() is called only if no stop is
                // already under way, which avoids a second onDisconnected.
                if (bufferSize < 0) {
                    if (isRunning.get()) {
                        disconnect();
                    }
                    break;
                }
                parseBytes(parser, bufferSize, buffer);
            } catch (IOException e) {
                e.printStackTrace();
                // A read error ends the connection and the loop.
                if (isRunning.get()) {
                    disconnect();
                }
                break;
            }
        }

    }

    /**
     * While DataApi.isGpsType is true, packets are silently dropped. Otherwise a packet is encoded
     * here and crypt is applied later on the sender thread.
     */
    public void sendMavPacket(MAVLinkPacket pkt) {
        if (!DataApi.isGpsType) {
            byte[] bs = pkt.encodePacket();
            if (!sendQueue.offer(bs)) {
                Timber.d("Unable to send mavlink packet. Packet queue is full!");
            }
        }

    }

    public abstract void sendData(byte[] bs) throws IOException;

    /**
     * 发送校验数据
     *
     * @param deviceSN 设备码
     */
    private void sendIotCheck(String deviceSN) {
        //请求的时间戳
        long curUnix = System.currentTimeMillis() / 1000;
        // The same seconds value goes to getIotSerect and is also sent as decimal text in
        // time_unit.
        String secretKey = CommonUtil.getIotSerect(deviceSN, curUnix);
        // If the key is null, no check packet is queued.
        if (secretKey != null) {
            byte[] secretBytes = secretKey.getBytes();
            mavlink_iot_check msg = new mavlink_iot_check();
            msg.setFc_sn( CommonUtil.getBytesByString(deviceSN));
            msg.setSecret(secretBytes);
            msg.setTime_unit((curUnix+"").getBytes());
            String imei = APiData.getInstance().getIme();
            // The IMEI field is set only when a value is available.
            if (imei !=null)
                msg.setImei(imei.getBytes());
            // Going through sendMavPacket means the isGpsType check applies here too.
            sendMavPacket(msg.pack());
        }
    }

}
