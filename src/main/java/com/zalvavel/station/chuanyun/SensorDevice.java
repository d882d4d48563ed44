/*
 * Holds the link state for a sensor device reached over TCP or a serial port, and the commands
 * sent to it. onLine records the connection type, sets the shared online flag and starts a reader
 * thread and a writer thread. offLine clears the flag, empties pendingQueue, calls
 * reconnector.disconnect and closes the link. The socket, streams, address, serial settings and
 * online flag are static, so all instances share one link. Each command builds a DevicePacket and
 * passes it to sendPacket, which starts a PacketSender thread only when isConnectionAlive reports
 * the link up.
 */
package com.zalvavel.station.chuanyun;

import android.content.Context;
import android.content.SharedPreferences;
import android.serialport.SerialPort;
import android.util.Log;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.zalvavel.station.chuanyun.entity.Calibrate;
import com.zalvavel.station.chuanyun.entity.PairResponse;
import com.zalvavel.station.chuanyun.entity.Sbus;
import com.zalvavel.station.chuanyun.entity.Status;
import com.zalvavel.station.chuanyun.joint.JointDevice;
import com.rallenor.zalvavel.comm.PacketSender;
import com.rallenor.zalvavel.comm.SensorWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 传感器设备
 */
public class SensorDevice {

    public static final int SOCKET = 1;
    public static final int SERIAL = 2;
    /**
     * Guarded by its own monitor; offLine and a failed connect clear it and call notify.
     */
    public static final LinkedList<byte[][]> pendingQueue = new LinkedList<>();
    public static SensorDevice instance;//单例模式
    //socket设备
    public static Socket socket;
    /**
     * Defaults only; loadSocketConfig overwrites IP and PORT from preferences before each socket
     * connect.
     */
    public static String IP = "192.168.1.100";
    public static int PORT = 1235;
    //串口设备
    public static String DEVICE_PATH = "/dev/ttyHS0";
    /**
     * Kept as text; openSerialPort parses it with Integer.decode, so a hex form with a 0x prefix
     * is also accepted.
     */
    public static String BAUDRATE = "460800";
    /**
     * Created on first need by openSerialPort and set back to null by closeConnections.
     */
    public SerialPort serialPort = null;
    /**
     * True from onLine until offLine; worker threads read it to decide whether to report failures
     * to the reconnector.
     */
    public static boolean online;
    public static InputStream inputStream;
    public static OutputStream outputStream;
    public final Context context;
    public final Reconnector reconnector;
    public final JointDevice jointDevice;
    public int connectType = SOCKET;
    /**
     * Raw list of WeakReference to SensorDeviceListener, null until the first addListener, so the
     * device never keeps a listener alive.
     */
    public ArrayList listeners;

    public SensorDevice(Context context) {
        // Keeps the application context, so the long-lived instance holds no shorter-lived
        // context.
        this.context = context.getApplicationContext();
        reconnector = new Reconnector();
        // The reconnector calls back through ReconnectListener, which restarts the reader and
        // writer threads for this device.
        reconnector.setListener(new ReconnectListener(this));
        jointDevice = new JointDevice();
    }

    public static void setBaudRate(String baudRate) {
        BAUDRATE = baudRate;
    }

    public static void openSerialPort(SensorDevice device) throws IOException {
        // An existing port is reused; a new one is built only after closeConnections has cleared
        // the field.
        if (device.serialPort == null) {
            String packageName = device.context.getPackageName();
            SharedPreferences preferences = device.context.getSharedPreferences(packageName + "_preferences", Context.MODE_PRIVATE);
            String path = preferences.getString("DEVICE", DEVICE_PATH);
            // Preference values override the static defaults; non-numeric text throws
            // NumberFormatException, which ConnectionTask treats as a failed connect.
            int baudrate = Integer.decode(preferences.getString("BAUDRATE", BAUDRATE));
            // An empty path or a baud rate of -1 is rejected, which also counts as a failed
            // connect.
            if (path.length() == 0 || baudrate == -1) {
                throw new InvalidParameterException();
            }
            device.serialPort = SerialPort.newBuilder(path, baudrate).build();
        }
    }

    public static SensorDevice getInstance(Context context) {
        // Double-checked creation: the context from the first call builds the instance, and
        // contexts from later calls are ignored.
        if (instance == null) {
            synchronized (SensorDevice.class) {
                if (instance == null) {
                    instance = new SensorDevice(context);
                }
            }
        }
        return instance;
    }

    public static void setDevicePath(String path) {
        DEVICE_PATH = path;
    }

    public static void setIp(String ip) {
        IP = ip;
    }

    public static void setPort(int port) {
        PORT = port;
    }

    public final void closeConnections() {
        // A failure while shutting down input or output is printed and swallowed, so close is
        // still attempted and the field is still cleared.
        if (socket != null) {
            try {
                socket.shutdownInput();
                socket.shutdownOutput();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            socket = null;
        }
        // Cleared after closing, so the next openSerialPort opens the port again.
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }
    }

    /**
     * Duplicates are found by identity and ignored; cleared references are not pruned here.
     */
    public synchronized void addListener(@NonNull SensorDeviceListener listener) {
        if (listeners == null) {
            listeners = new ArrayList();
        } else {
            for (Object weakRef : listeners) {
                WeakReference<SensorDeviceListener> ref = (WeakReference) weakRef;
                if (ref != null && ref.get() != null && ref.get() == listener) {
                    return;
                }
            }
        }
        listeners.add(new WeakReference(listener));
    }

    /**
     * A socket counts as alive only when it exists, is connected, is not closed and neither
     * direction is shut down; a serial port only needs to exist; any other type reports true.
     */
    public boolean isConnectionAlive() {
        switch (connectType) {
            case SOCKET:
                return socket != null && !socket.isClosed() && socket.isConnected() && !socket.isInputShutdown() && !socket.isOutputShutdown();
            case SERIAL:
                return serialPort != null;
        }
        return true;
    }

    public void offLine() {
        // The flag is cleared first so that, when closeConnections breaks the read loop,
        // ConnectionTask sees offline and does not request a reconnect.
        online = false;
        synchronized (pendingQueue) {
            pendingQueue.clear();
            pendingQueue.notify();
        }
        reconnector.disconnect();
        closeConnections();
    }

    public void onLine(int type) {
        // Set before the threads start, because ConnectionTask chooses socket or serial from it.
        this.connectType = type;
        online = true;
        reconnector.connect();
        new Thread(new ConnectionTask(this)).start();
        new Thread(new SensorWriter(this)).start();
    }

    /**
     * 配对设备
     */
    public boolean pairDevice(@IntRange(from = 0, to = 3) int gpsGrade) {
        Log.d("SensorDevice", "配对设备:" + gpsGrade);
        DevicePacket devicePacket = DevicePacket.createWritePairDevicePacket(gpsGrade);
        return sendPacket(devicePacket);
    }

    public boolean readSbus() {
        Log.d("SensorDevice", "查询SBUS");
        DevicePacket devicePacket = DevicePacket.createReadSbusPacket();
        return sendPacket(devicePacket);
    }

    public boolean readStatus() {
        Log.d("SensorDevice", "查询状态");
        DevicePacket devicePacket = DevicePacket.createReadStatusPacket();
        return sendPacket(devicePacket);
    }

    public synchronized void removeListener(@NonNull SensorDeviceListener listener) {
        if (listeners == null) {
            return;
        }
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            WeakReference<SensorDeviceListener> ref = (WeakReference) it.next();
            boolean stale = ref == null || ref.get() == null;
            if (!stale && ref.get() != listener) {
                continue;
            }
            // Removes cleared references as it passes them and stops after removing the matching
            // listener; a listener not in the list leaves only the cleared entries removed.
            it.remove();
            // stale references are dropped on the way; stop once the listener itself is gone
            if (!stale) {
                break;
            }
        }
    }

    public boolean reset201VideoMode() {
        Log.d("SensorDevice", "重置201可见光摄像头");
        // Uses mode value 2 with the same packet builder as switch201VideoMode, whose own modes
        // are 0 and 1.
        DevicePacket devicePacket = DevicePacket.createWrite201VideoModePacket(2);
        return sendPacket(devicePacket);
    }

    /**
     * 切换视频模式
     */
    public boolean switch201VideoMode(@IntRange(from = 0, to = 1) int mode) {
        Log.d("SensorDevice", "切换201视频模式:" + mode);
        DevicePacket devicePacket = DevicePacket.createWrite201VideoModePacket(mode);
        return sendPacket(devicePacket);
    }

    public boolean writeCalibrate(Calibrate calibrate) {
        Log.d("SensorDevice", "写入Calibrate");
        DevicePacket devicePacket = DevicePacket.createWriteCalibratePacket(calibrate);
        return sendPacket(devicePacket);
    }

    public boolean writeSbus(Sbus sbus) {
        Log.d("SensorDevice", "写入SBUS");
        DevicePacket devicePacket = DevicePacket.createWriteSbusPacket(sbus);
        return sendPacket(devicePacket);
    }

    public static void loadSocketConfig(SensorDevice device) {
        String packageName = device.context.getPackageName();
        SharedPreferences preferences = device.context.getSharedPreferences(packageName + "_preferences", Context.MODE_PRIVATE);
        IP = preferences.getString("SOCKET_IP", IP);
        // Saved values are trimmed, e.g. " 1235 " becomes 1235; a port that does not parse is
        // printed and leaves the previous PORT in place.
        IP = IP.trim();
        try {
            String portStr = preferences.getString("SOCKET_PORT", PORT + "");
            PORT = Integer.decode(portStr.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true once the sender thread starts, before any bytes are written; when the link is
     * down the packet is dropped and false is returned.
     */
    public final boolean sendPacket(DevicePacket packet) {
        if (!isConnectionAlive()) {
            return false;
        }
        new Thread(new PacketSender(this, packet)).start();
        return true;
    }

    /**
     * Called on ConnectionTask's reader thread, not the main thread.
     */
    public interface SensorDeviceListener {
        void onPairResponse(PairResponse pairResponse);

        void onCalibrate(Calibrate calibrate);

        void onSbus(Sbus sbus);

        void onStatus(Status status);
    }
}
