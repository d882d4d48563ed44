/*
 * Immutable description of a vehicle link. One factory per link kind puts its settings into a
 * Bundle under the EXTRA_ keys and tags it with a ConnectionType constant, together with the tlog
 * Uri and the event dispatching rate. Instances travel through a Parcel as type, Bundle, Uri and
 * rate, in that order. Equality and hashing use only the type and a string built from the Bundle's
 * keys in sorted order.
 */
package com.raltatix.services.android.lib.drone.connection;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which link the Drone opens and its settings: the link type (ConnectionType), the settings in a
 * Bundle, the tlog file for the traffic and the rate at which events are handed to the app.
 */
public class ConnectionParameter implements Parcelable {

    /**
     * Each factory fills only the keys of its own link kind. EXTRA_BLUETOOTH_ADDRESS is shared by
     * the classic Bluetooth and BLE factories, and EXTRA_UART_TYPE by both UART factories.
     */
    public static final String EXTRA_USB_BAUD_RATE = "extra_usb_baud_rate";
    public static final String EXTRA_UDP_SERVER_IP = "extra_udp_server_ip";
    public static final String EXTRA_TCP_SERVER_IP = "extra_tcp_server_ip";
    public static final String EXTRA_TCP_SERVER_PORT = "extra_tcp_server_port";
    public static final String EXTRA_TCP_FC_ID = "extra_tcp_fc_id";
    public static final String EXTRA_TCP_DRONE_ID = "extra_tcp_drone_id";
    public static final String EXTRA_BLUETOOTH_MODE = "extra_bluetooth_mode";
    public static final String EXTRA_BLUETOOTH_ADDRESS = "extra_bluetooth_address";
    public static final String EXTRA_UART_TYPE = "extra_uart_type";
    public static final String EXTRA_UART_MK = "extra_uart_mk";

    /**
     * getParamsBundle hands out this Bundle itself, so any change a caller makes to it also
     * changes toUniqueId, and with it equals and hashCode.
     */
    private final int connectionType;
    private final Bundle paramsBundle;
    private final Uri tlogLoggingUri;
    private final long eventsDispatchingRate;

    /**
     * Private, so instances come only from the factories and the Parcel constructor.
     */
    private ConnectionParameter(int connectionType, Bundle paramsBundle, Uri tlogLoggingUri, long eventsDispatchingRate) {
        this.connectionType = connectionType;
        this.paramsBundle = paramsBundle;
        this.tlogLoggingUri = tlogLoggingUri;
        this.eventsDispatchingRate = eventsDispatchingRate;
    }

    public static ConnectionParameter newUsbConnection(int usbBaudRate, Uri tlogLoggingUri, long eventsDispatchingRate) {
        Bundle params = new Bundle();
        params.putInt(EXTRA_USB_BAUD_RATE, usbBaudRate);
        return new ConnectionParameter(ConnectionType.TYPE_USB, params, tlogLoggingUri, eventsDispatchingRate);
    }

    /**
     * UDP link described by the server IP alone; no port is stored.
     */
    public static ConnectionParameter newHUdpConnection(String serverIp, Uri tlogLoggingUri, long eventsDispatchingRate) {
        Bundle params = new Bundle();
        params.putString(EXTRA_UDP_SERVER_IP, serverIp);
        return new ConnectionParameter(ConnectionType.TYPE_UDP, params, tlogLoggingUri, eventsDispatchingRate);
    }

    /**
     * TCP link that carries the server IP and port plus the flight controller and drone ids as
     * strings.
     */
    public static ConnectionParameter newTcpConnection(String serverIp, int serverPort, String fcId, String droneId,
                                                       Uri tlogLoggingUri, long eventsDispatchingRate) {
        Bundle params = new Bundle();
        params.putString(EXTRA_TCP_SERVER_IP, serverIp);
        params.putInt(EXTRA_TCP_SERVER_PORT, serverPort);
        params.putString(EXTRA_TCP_FC_ID, fcId);
        params.putString(EXTRA_TCP_DRONE_ID, droneId);
        return new ConnectionParameter(ConnectionType.TYPE_TCP, params, tlogLoggingUri, eventsDispatchingRate);
    }

    public static ConnectionParameter newBluetoothConnection(int mode, String bluetoothAddress, Uri tlogLoggingUri,
                                                             long eventsDispatchingRate) {
        Bundle params = new Bundle();
        params.putInt(EXTRA_BLUETOOTH_MODE, mode);
        params.putString(EXTRA_BLUETOOTH_ADDRESS, bluetoothAddress);
        return new ConnectionParameter(ConnectionType.TYPE_BLUETOOTH, params, tlogLoggingUri, eventsDispatchingRate);
    }

    public static ConnectionParameter newBleConnection(String bluetoothAddress, Uri tlogLoggingUri, long eventsDispatchingRate) {
        Bundle params = new Bundle();
        params.putString(EXTRA_BLUETOOTH_ADDRESS, bluetoothAddress);
        return new ConnectionParameter(ConnectionType.TYPE_BLE, params, tlogLoggingUri, eventsDispatchingRate);
    }

    public static ConnectionParameter newUartConnection(int uartType, Uri tlogLoggingUri, long eventsDispatchingRate) {
        Bundle params = new Bundle();
        params.putInt(EXTRA_UART_TYPE, uartType);
        return new ConnectionParameter(ConnectionType.TYPE_UART, params, tlogLoggingUri, eventsDispatchingRate);
    }

    /**
     * Uses the same TYPE_UART as newUartConnection and adds only EXTRA_UART_MK set to true.
     * toUniqueId includes that key, so the two forms with the same uartType are not equal.
     */
    public static ConnectionParameter newUartMKConnection(int uartType, Uri tlogLoggingUri, long eventsDispatchingRate) {
        Bundle params = new Bundle();
        params.putInt(EXTRA_UART_TYPE, uartType);
        params.putBoolean(EXTRA_UART_MK, true);
        return new ConnectionParameter(ConnectionType.TYPE_UART, params, tlogLoggingUri, eventsDispatchingRate);
    }

    public int getConnectionType() {
        return connectionType;
    }

    public Bundle getParamsBundle() {
        return paramsBundle;
    }

    public Uri getTLogLoggingUri() {
        return tlogLoggingUri;
    }

    public long getEventsDispatchingRate() {
        return eventsDispatchingRate;
    }

    /**
     * Two parameters are equal when they name the same link type with the same settings; the tlog
     * file and the dispatching rate do not count.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConnectionParameter)) return false;
        ConnectionParameter that = (ConnectionParameter) o;
        // Comparing the type first avoids building both id strings for links of different kinds.
        return connectionType == that.connectionType && toUniqueId().equals(that.toUniqueId());
    }

    @Override
    public int hashCode() {
        return 31 * connectionType + toUniqueId().hashCode();
    }

    private String toUniqueId() {
        StringBuilder sb = new StringBuilder();
        // A null Bundle gives an empty id.
        if (paramsBundle != null) {
            // Bundle key order is not fixed, so the keys are sorted in a TreeSet to give the same
            // string for the same contents. For example, a TCP parameter with server ip "h", port
            // 5760, fcId "a" and droneId "b" gives
            // "extra_tcp_drone_id=b;extra_tcp_fc_id=a;extra_tcp_server_ip=h;extra_tcp_server_port=5760;".
            for (String key : new java.util.TreeSet<>(paramsBundle.keySet())) {
                sb.append(key).append('=').append(paramsBundle.get(key)).append(';');
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "ConnectionParameter{connectionType=" + connectionType + ", params=" + toUniqueId() + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(connectionType);
        dest.writeBundle(paramsBundle);
        // The Uri may be null. writeParcelable records the null, and readParcelable gives null
        // back.
        dest.writeParcelable(tlogLoggingUri, flags);
        dest.writeLong(eventsDispatchingRate);
    }

    private ConnectionParameter(Parcel in) {
        this.connectionType = in.readInt();
        // Passes the class's own loader for reading any Parcelable values stored in the Bundle.
        this.paramsBundle = in.readBundle(getClass().getClassLoader());
        this.tlogLoggingUri = in.readParcelable(Uri.class.getClassLoader());
        this.eventsDispatchingRate = in.readLong();
    }

    public static final Creator<ConnectionParameter> CREATOR = new Creator<ConnectionParameter>() {
        public ConnectionParameter createFromParcel(Parcel source) {
            return new ConnectionParameter(source);
        }

        public ConnectionParameter[] newArray(int size) {
            return new ConnectionParameter[size];
        }
    };
}
