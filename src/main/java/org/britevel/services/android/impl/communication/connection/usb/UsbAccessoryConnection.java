/*
 * Runs one USB accessory link: it opens the first attached accessory through UsbManager, either at
 * once in openUsbConnection or later from usbReceiver when the permission broadcast grants access.
 * Outgoing data is framed by buildPacket into a 10-byte header with a 16-bit additive checksum and
 * zero-padded to a multiple of 4 in writeToOutput, and three timers keep sending empty request
 * packets while the link is open. Incoming bytes from readDataBlock pass one at a time through
 * processReceived and the header state machine in feedHeaderByte. Short-header packets are
 * checksum-checked and dispatched by message id into lastMessage, APiData or the caller's buffer,
 * while long-header payloads go into dataFifo for sendEpIn_Data. Parse progress in rxFifo survives
 * between reads, currentState gates writes and dispatch, and writeLock serialises writes from
 * timer threads and callers. openUsbConnection must run before the other calls, and
 * closeUsbConnection releases the streams, timers and receiver.
 */
package org.britevel.services.android.impl.communication.connection.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.ArlinkRxFiFo;
import org.britevel.services.android.impl.communication.model.ArlinkRxFiFoHeader;
import org.britevel.services.android.impl.communication.model.FiFo;
import org.britevel.services.android.impl.communication.usb.AR8020Message;
import org.britevel.services.android.impl.utils.MediaUtils;
import org.britevel.services.android.impl.utils.Utils;

import timber.log.Timber;

public class UsbAccessoryConnection extends UsbConnection.ConnectionBase {

    private static final String logTag = UsbAccessoryConnection.class.getName();

    private PendingIntent permissionIntent;
    private UsbManager usbManager;
    private UsbAccessory accessory;
    /**
     * Extras of the last openUsbConnection call, replayed to onUsbConnectionOpened when the
     * permission broadcast is what opens the accessory.
     */
    private Bundle openExtras;
    /**
     * Static, so writes from every instance of this class share one lock; it is created in the
     * static block below.
     */
    private static Object writeLock;

    /**
     * Two int codes stand for open and closed; currentState starts closed, turns open in
     * openAccessory and closed again in closeUsbConnection, and writes and packet dispatch only go
     * ahead while it equals stateOpened.
     */
    private int stateOpened = 0;
    private int stateClosed = 1;
    private int currentState = stateClosed;

    /**
     * Filter an incoming usb connection events.
     */
    private static final IntentFilter usbIntentFilter;

    static {
        // The receiver acts only on the permission action, accessory detach and battery change;
        // the device attach and detach actions registered here reach it but match none of its
        // branches.
        usbIntentFilter = new IntentFilter();
        usbIntentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        usbIntentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbIntentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
        usbIntentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Must equal the action put into permissionIntent in openUsbConnection and tested in
        // usbReceiver, or the permission result never reaches the receiver.
        usbIntentFilter.addAction("com.android.example.USB_PERMISSION");

        writeLock = new Object();
    }

    private FiFo dataFifo = null;
    private ParcelFileDescriptor parcelFd;
    private FileInputStream inputStream;
    private FileOutputStream outputStream;
    private boolean accessoryOpened = false;
    /**
     * Raw read buffer: each readDataBlock call reads at most these 1024 bytes before parsing them.
     */
    byte[] readBuffer = new byte[1024];
    /**
     * A null timer field means that timer is not running; both open paths test it, so opening
     * twice does not double a schedule.
     */
    private Timer sendTimer = null;
    private Timer pollTimer = null;
    private Timer queryTimer;
    private TimerTask sendTask;
    private TimerTask pollTask;
    private TimerTask queryTask;
    /**
     * Latest decoded 0x0011 status packet, replaced each time parseStatusPacket decodes one.
     */
    AR8020Message lastMessage;

    /**
     * Broadcast receiver to handle usb intent events.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if ("com.android.example.USB_PERMISSION".equals(action)) {
                // Holds the same lock as openUsbConnection, so a grant for an accessory that the
                // open already opened does nothing.
                synchronized (UsbAccessoryConnection.this) {
                    UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                    // A grant from the permission dialog opens what openUsbConnection could not.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                            && accessory != null && !accessoryOpened) {
                        UsbAccessoryConnection.this.accessory = accessory;
                        openAccessory();
                        // Uses the extras saved by openUsbConnection, since this path has no
                        // caller extras of its own.
                        onUsbConnectionOpened(openExtras);
                        if (sendTimer == null) {
                            startSending();
                        }
                        if (pollTimer == null) {
                            startPolling();
                        }
                        if (queryTimer == null) {
                            startQuery();
                        }
                    }
                }
            } else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
                // Detach closes only the streams: parcelFd, currentState and the timers stay as
                // they are, so timer writes are skipped by the null outputStream test and
                // readDataBlock sleeps instead of reading until closeUsbConnection runs.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    inputStream = null;
                }

                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    outputStream = null;
                }
            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                usbManager.getAccessoryList();
            }
        }
    };

    protected UsbAccessoryConnection(Context parentContext, UsbConnection usbConnection,
                                     int baudRate) {
        super(parentContext, usbConnection, baudRate);
        // dataFifo collects long-header payloads and rxFifo holds the parser's header state and
        // payload buffer; both persist across readDataBlock calls, so a packet split over several
        // reads is still rebuilt.
        this.dataFifo = new FiFo();
        this.rxFifo = new ArlinkRxFiFo();
        this.apiData = APiData.getInstance();
    }

    /**
     * Sync patterns that feedHeaderByte looks for: a 2-byte short header and a 4-byte long header,
     * both starting with 0xff.
     */
    private byte[] headerShort = new byte[]{(byte) 0xff, 0x5a};
    private byte[] headerLong = new byte[]{(byte) 0xff, (byte) 0xa5, 0x5a, (byte) 0xff};
    private ArlinkRxFiFo rxFifo;

    /**
     * Lays out the short header used on every outgoing packet: sync ff 5a, message id low then
     * high, the two id bytes passed in, payload length low then high, the 16-bit payload sum low
     * then high, then the payload. Example: id 0x86, ids 1 and 0, payload {1, 2} gives ff 5a 86 00
     * 01 00 02 00 03 00 01 02. payloadLen must not exceed payload.length.
     */
    private byte[] buildPacket(int messageId, byte VerdorID, byte ProductID, byte[] payload, int payloadLen) {
        byte[] bytes = new byte[10 + payloadLen];
        bytes[0] = (byte) 0xff;
        bytes[1] = (byte) 0x5a;
        bytes[2] = (byte) (messageId & 0xff);
        bytes[3] = (byte) ((messageId >> 8) & 0xff);
        bytes[4] = VerdorID;
        bytes[5] = ProductID;
        bytes[6] = (byte) (payloadLen & 0xff);
        bytes[7] = (byte) ((payloadLen >> 8) & 0xff);

        // A null or empty payload leaves a zero checksum and a bare 10-byte packet.
        if (payload != null && payloadLen != 0) {
            int sumCheck = 0;
            for (int i = 0; i < payloadLen; i++) {
                sumCheck += (payload[i] & 0xff);
                bytes[i + 10] = payload[i];
            }
            // The sum is cut to 16 bits; for example 300 bytes of 0xff sum to 76500, stored as
            // 76500 & 0xffff = 10964.
            sumCheck &= 0xffff;
            bytes[8] = (byte) (sumCheck & 0xff);
            bytes[9] = (byte) ((sumCheck >> 8) & 0xff);
        } else {
            bytes[8] = 0;
            bytes[9] = 0;
        }
        return bytes;
    }

    private APiData apiData;

    /**
     * True when the first len bytes of both arrays are equal, and true for len 0; both arrays must
     * hold at least len bytes.
     */
    private boolean prefixMatches(byte[] cmp1, byte[] cmp2, int len) {
        int i = 0;
        for (; i < len; i++) {
            if (cmp1[i] != cmp2[i]) {
                break;
            }
        }
        return (i == len);
    }

    // Header state machine: 0 = header sync, 1 = data length, 2 = checksum.
    // Packet type: 0 = short header, 1 = long header.
    private int feedHeaderByte(byte data) {
        // Consumes one header byte and returns 1 only when a full header has just been accepted,
        // at which point findHeader is set and processReceived starts collecting dataLen payload
        // bytes; otherwise it returns 0. All progress lives in rxFifo.headerIns, so a header may
        // arrive split across calls.
        boolean isMatched = false;
        int receiveDatas = 0;
        switch (rxFifo.headerIns.rxState) {
            case 0:
                // Guard that restarts the sync buffer once it already holds a long header's worth
                // of bytes, before the store below.
                if (rxFifo.headerIns.headerBufferIndex >= headerLong.length) {
                    Log.e(logTag, "ERROR in ArlinkRxProtocolHEADER !!!!!");
                    rxFifo.headerIns.headerBufferIndex = 0;
                }
                rxFifo.headerIns.headerBuffer[rxFifo.headerIns.headerBufferIndex++] = data;
                // A long-header prefix is tried first and the short header only while at most two
                // bytes are held. Trace: ff matches the long prefix; a following a5 keeps the long
                // match, while a following 5a fails long and matches short.
                isMatched = prefixMatches(rxFifo.headerIns.headerBuffer, headerLong, rxFifo.headerIns.headerBufferIndex);
                if (!isMatched && (rxFifo.headerIns.headerBufferIndex <= headerShort.length)) {
                    isMatched = prefixMatches(rxFifo.headerIns.headerBuffer, headerShort, rxFifo.headerIns.headerBufferIndex);
                }

                if (isMatched) {
                    // A match only changes state once it is complete: 4 bytes gives type 1, 2
                    // bytes gives type 0. Partial matches such as ff or ff a5 wait for the next
                    // byte; headerBufferIndex is kept, so state 1 appends after the sync bytes.
                    if ((rxFifo.headerIns.headerBufferIndex == headerLong.length)
                            && prefixMatches(rxFifo.headerIns.headerBuffer, headerLong,
                            rxFifo.headerIns.headerBufferIndex)) {
                        rxFifo.headerIns.rxState = 1;
                        rxFifo.headerIns.dataLenIndex = 0;
                        rxFifo.headerIns.ArlinkPacketType = 1;
                    } else if ((rxFifo.headerIns.headerBufferIndex == headerShort.length)
                            && prefixMatches(rxFifo.headerIns.headerBuffer, headerShort,
                            rxFifo.headerIns.headerBufferIndex)) {
                        rxFifo.headerIns.rxState = 1;
                        rxFifo.headerIns.dataLenIndex = 0;
                        rxFifo.headerIns.ArlinkPacketType = 0;
                    }
                } else {
                    // On a mismatch the oldest byte is dropped and the rest shift left by one, and
                    // what remains is not rechecked until the next byte. E.g. held ff then 00:
                    // both tests fail and 00 is left at index 0; if ff comes next, 00 ff fails and
                    // shifts to leave ff as a fresh sync start.
                    for (int i = 1; i < rxFifo.headerIns.headerBufferIndex; i++) {
                        rxFifo.headerIns.headerBuffer[i - 1] = rxFifo.headerIns.headerBuffer[i];
                    }
                    rxFifo.headerIns.headerBufferIndex--;
                }
                break;

            case 1:
                // Gathers the rest of the fixed header: short packets up to index 8 (id at 2-3,
                // single bytes at 4 and 5, length at 6-7), long packets up to index 14 with the
                // length in bytes 12-13, low byte first.
                rxFifo.headerIns.headerBuffer[rxFifo.headerIns.headerBufferIndex++] = data;
                if (rxFifo.headerIns.ArlinkPacketType == 0) {
                    if (rxFifo.headerIns.headerBufferIndex == 8) {
                        rxFifo.headerIns.rxState = 2;
                        int dataLen = (rxFifo.headerIns.headerBuffer[rxFifo.headerIns.headerBufferIndex - 1] & 0xff) << 8;
                        dataLen += (rxFifo.headerIns.headerBuffer[rxFifo.headerIns.headerBufferIndex - 2] & 0xff);
                        rxFifo.headerIns.dataLen = dataLen;
                        int Cur = (rxFifo.headerIns.headerBuffer[rxFifo.headerIns.headerBufferIndex - 3] & 0xff);
                        int Sum = (rxFifo.headerIns.headerBuffer[rxFifo.headerIns.headerBufferIndex - 4] & 0xff);
                        // A short header is rejected when its length exceeds 600 or byte 5 (Cur)
                        // or byte 4 (Sum) is above 1, and the search restarts from an empty
                        // buffer. E.g. length bytes 58 02 give 0x0258 = 600 and pass; 59 02 give
                        // 601 and fail.
                        if (dataLen > 600 || Cur > 1 || Sum > 1) {
                            Log.e("ArtosynApp", "###################### dataLength > 600 || Cur > 1 || Sum > 1 ???????????????????");
                            rxFifo.headerIns.rxState = 0;
                            rxFifo.headerIns.headerBufferIndex = 0;
                        }
                    }
                } else if (rxFifo.headerIns.ArlinkPacketType == 1) {
                    if (rxFifo.headerIns.headerBufferIndex == 14) {
                        rxFifo.headerIns.rxState = 2;
                        rxFifo.headerIns.dataLen = (rxFifo.headerIns.headerBuffer[rxFifo.headerIns.headerBufferIndex - 1] & 0xff) << 8;
                        rxFifo.headerIns.dataLen += (rxFifo.headerIns.headerBuffer[rxFifo.headerIns.headerBufferIndex - 2] & 0xff);
                    }
                } else {
                    Log.e("ArtosynApp", "ERROR in ArlinkRxProtocolDataLen !!!!!");
                }
                break;

            case 2:
                // Reads the two checksum bytes, low first. For a short header this is the payload
                // checksum, checked later in processReceived, so the header is accepted here
                // without a test.
                rxFifo.headerIns.headerBuffer[rxFifo.headerIns.headerBufferIndex++] = data;

                if (rxFifo.headerIns.ArlinkPacketType == 0) {
                    if (rxFifo.headerIns.headerBufferIndex == 10) {
                        rxFifo.headerIns.checkSum = (rxFifo.headerIns.headerBuffer[rxFifo.headerIns.headerBufferIndex - 1] & 0xff) << 8;
                        rxFifo.headerIns.checkSum += (rxFifo.headerIns.headerBuffer[rxFifo.headerIns.headerBufferIndex - 2] & 0xff);
                        rxFifo.headerIns.findHeader = 1;
                        // headerBufferIndex goes back to 0 but the ten header bytes stay in
                        // headerBuffer: while findHeader is 1, processReceived stores bytes in
                        // rxFifo.data instead, so they are intact when the packet is copied out.
                        rxFifo.headerIns.dataBufferIndex = 0;
                        rxFifo.headerIns.rxState = 0;
                        rxFifo.headerIns.headerBufferIndex = 0;
                        receiveDatas = 1;
                    }
                } else if (rxFifo.headerIns.ArlinkPacketType == 1) {
                    if (rxFifo.headerIns.headerBufferIndex == 16) {
                        rxFifo.headerIns.checkSum = (rxFifo.headerIns.headerBuffer[rxFifo.headerIns.headerBufferIndex - 1] & 0xff) << 8;
                        rxFifo.headerIns.checkSum += (rxFifo.headerIns.headerBuffer[rxFifo.headerIns.headerBufferIndex - 2] & 0xff);
                        // A long header carries its own checksum: the 16-bit sum of every
                        // headerBuffer byte except the array's last two must equal it, or the
                        // header is dropped; either way the search restarts.
                        int sumCheck = 0;
                        for (int i = 0; i < (rxFifo.headerIns.headerBuffer.length - 2); i++) {
                            sumCheck = (sumCheck + (rxFifo.headerIns.headerBuffer[i] & 0xff)) & 0xffff;
                        }
                        if (sumCheck == rxFifo.headerIns.checkSum) {
                            rxFifo.headerIns.findHeader = 1;
                            rxFifo.headerIns.dataBufferIndex = 0;
                            receiveDatas = 1;
                        } else {
                            Log.e("ArtosynApp", "ERROR in ArlinkRxProtocolCheckSum 0 !!!!!");
                        }
                        rxFifo.headerIns.rxState = 0;
                        rxFifo.headerIns.headerBufferIndex = 0;
                    }
                } else {
                    Log.e(logTag, "ERROR in ArlinkRxProtocolCheckSum !!!!!");
                }

                break;

            default:
                Log.e("ArtosynApp", "Default run in Data Transfer !!!!!");
                // An rxState outside 0 to 2 resets the parser to the sync search.
                rxFifo.headerIns.rxState = 0;
                rxFifo.headerIns.headerBufferIndex = 0;
                break;
        }

        return receiveDatas;
    }

    /**
     * Feeds len bytes from ch through the parser, as header bytes or as payload bytes, and acts on
     * each packet completed within them. Returns the length field of the last 0x85, 0x87 or 0x92
     * packet dispatched in this call, or -1 if none; several such packets in one read overwrite
     * each other's data in readData.
     */
    private int processReceived(byte[] ch, int len, byte[] readData) {

        int readLen = -1;
        int ptr = 0;
        byte data;
        ArlinkRxFiFoHeader headerIns = rxFifo.headerIns;
        while (len > 0) {
            data = ch[ptr++];
            len--;
            // findHeader 1 means a header was accepted and this byte is payload; 0 means it
            // belongs to the sync and header search.
            if (headerIns.findHeader == 1) {
                int dataLen = headerIns.dataLen;
                // A zero, oversized or unbufferable length discards the header. The byte just read
                // is then fed to the sync search.
                if ((dataLen > 16384) || (dataLen > rxFifo.data.length) || (dataLen == 0)) {
                    // data length exceed
                    Log.e(logTag, "Data length exceed or equal, dataLen is: " + headerIns.dataLen);
                    headerIns.dataBufferIndex = 0;
                    headerIns.revingData = 0;
                    headerIns.findHeader = 0;
                    feedHeaderByte(data);
                } else {
                    // Payload bytes accumulate in rxFifo.data until dataBufferIndex reaches
                    // dataLen; the length check above keeps the index inside the array.
                    rxFifo.data[headerIns.dataBufferIndex++] = data;
                    if (headerIns.dataBufferIndex == dataLen) {
                        if (headerIns.ArlinkPacketType == 0) {

                            // check sum
                            int sumCheck = 0;
                            // Short packets get their payload checksum checked with the same
                            // 16-bit sum as buildPacket; on a mismatch nothing is dispatched.
                            for (int i = 0; i < headerIns.dataLen; i++) {
                                sumCheck = sumCheck + (rxFifo.data[i] & 0xff);
                                sumCheck = sumCheck & 0xffff;
                            }

                            if (sumCheck == headerIns.checkSum) {
                                // Rebuilds the whole packet, header then payload, so the handlers
                                // below read the same offsets that buildPacket writes.
                                int packetLen = headerIns.dataLen + 10;
                                byte[] buffer = new byte[packetLen];
                                System.arraycopy(rxFifo.headerIns.headerBuffer, 0, buffer, 0, 10);
                                System.arraycopy(rxFifo.data, 0, buffer, 10, headerIns.dataLen);
                                try {
                                    // Packets completed while the state is closed are not
                                    // dispatched; the parser pauses 10 ms and moves on.
                                    if (stateOpened == currentState) {
                                        if ((packetLen >= 10)) {
                                            int messageID = ((buffer[3] & 0xff) << 8) + (buffer[2] & 0xff);
                                            switch (messageID) {
                                                case 0x0011:
                                                    parseStatusPacket(buffer, packetLen);
                                                    break;
                                                case 0x0085:
                                                case 0x0087:
                                                    if ((packetLen > 10) && buffer[0] == (byte) 0xff && buffer[1] == 0x5a) {
                                                        int realDataLen = (buffer[7] & 0xff) << 8;
                                                        realDataLen += (buffer[6] & 0xff);
                                                        // readLen takes the length field even when the copy
                                                        // is skipped because the payload is empty or larger
                                                        // than readData.
                                                        readLen = realDataLen;
                                                        if (realDataLen > 0 && realDataLen < packetLen
                                                                && realDataLen <= readData.length) {
                                                            System.arraycopy(buffer, 10, readData, 0, realDataLen);
                                                        }
                                                    }
                                                    break;
                                                case 0x0092:
                                                    if ((packetLen > 10) && buffer[0] == (byte) 0xff && buffer[1] == 0x5a) {
                                                        int realDataLen = (buffer[7] & 0xff) << 8;
                                                        realDataLen += (buffer[6] & 0xff);
                                                        readLen = realDataLen;
                                                        if (realDataLen > 0 && realDataLen < packetLen
                                                                && realDataLen <= readData.length) {
                                                            // packets are padded to a multiple of 4 bytes
                                                            int paddedLen = realDataLen + 10;
                                                            // realDataLen and packetLen both come from header
                                                            // bytes 6-7, so packetLen is realDataLen + 10 and
                                                            // this test passes only when that sum is already a
                                                            // multiple of 4: 6 gives 16 and passes; 8 gives 18,
                                                            // rounded to 20, and is skipped.
                                                            if ((paddedLen % 4) != 0) {
                                                                paddedLen = ((paddedLen / 4) + 1) * 4;
                                                            }
                                                            if (paddedLen == packetLen) {

                                                                System.arraycopy(buffer, 10, readData, 0, realDataLen);
                                                                String vol = Utils.BytesToHexString(readData, realDataLen);
                                                                // Only a 16-character hex string is decoded: the
                                                                // pair at offset 10 is put before the pair at offset
                                                                // 8 and read as one hex number. E.g. characters 8 to
                                                                // 11 reading 3412 give 1234, which is 4660.
                                                                if (vol.length() == 16) {
                                                                    String voltageHex = vol.substring(8, 10);
                                                                    voltageHex = vol.substring(10, 12) + voltageHex;
                                                                    int millivolts = Integer.parseInt(voltageHex, 16);
                                                                    apiData.setVoltage(millivolts);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    break;

                                            }
                                        }
                                    } else {
                                        Thread.sleep(10);
                                    }
                                } catch (Exception ex) {

                                }

                            } else {
                                // check sum failed
                                int packetLen = headerIns.dataLen + 10;
                                byte[] buffer = new byte[packetLen];
                                System.arraycopy(rxFifo.headerIns.headerBuffer, 0, buffer, 0, 10);
                                System.arraycopy(rxFifo.data, 0, buffer, 10, headerIns.dataLen);
                            }

                        } else if (headerIns.ArlinkPacketType == 1) {
                            // Long-header payloads skip the checksum and content checks and go
                            // straight into dataFifo for sendEpIn_Data.
                            dataFifo.FiFoWrite(rxFifo.data, dataLen);
                        }
                        // Whatever the outcome, the payload state is cleared so the next byte goes
                        // to the sync search.
                        headerIns.dataBufferIndex = 0;
                        headerIns.revingData = 0;
                        headerIns.findHeader = 0;
                    }
                }
            } else {
                feedHeaderByte(data);
            }
        }
        return readLen;
    }

    /**
     * Decodes a status packet at fixed offsets after the 10-byte header into a new AR8020Message
     * stored as lastMessage. Multi-byte fields are 16-bit little-endian; packets under 0x64 (100)
     * bytes are ignored.
     */
    private void parseStatusPacket(byte[] buffer, int packetLen) {
        if (packetLen < 0x64) {
            return;
        }
        AR8020Message statusInfo = new AR8020Message();
        statusInfo.messageID = ((buffer[3] & 0xff) << 8) + (buffer[2] & 0xff);
        statusInfo.paramLen = ((buffer[7] & 0xff) << 8) + (buffer[6] & 0xff);
        for (int i = 0; i < 2; i++) {
            statusInfo.snrValue[i] = (buffer[11 + i * 2] & 0xff) << 8;
            statusInfo.snrValue[i] = statusInfo.snrValue[i] + (buffer[10 + i * 2] & 0xff);
            // Each raw SNR value is divided by 64 and stored as 10 * log10 of the result: raw 6400
            // gives 10 * log10(100) = 20, and raw 0 gives negative infinity.
            statusInfo.snrValue[i] = (float) ((Math.log(statusInfo.snrValue[i] / 64.0) / Math.log(10) * 10));
        }
        statusInfo.afterErr = ((buffer[15] & 0xff) << 8) + (buffer[14] & 0xff);
        statusInfo.optChannel = buffer[16] & 0xff;
        statusInfo.mcs = buffer[17] & 0xff;
        // 168 values at offsets 18 to 353, two bytes each, kept as signed 16-bit, so bytes ff ff
        // read as -1.
        for (int i = 0; i < 168; i++) {
            int sweepEnergy = (buffer[19 + i * 2] & 0xff) << 8;
            sweepEnergy = (short) (sweepEnergy + (buffer[18 + i * 2] & 0xff));
            statusInfo.sweepEnergy[i] = (short) sweepEnergy;
        }
        statusInfo.ldpcError = ((buffer[355] & 0xff) << 8) + (buffer[354] & 0xff);
        for (int i = 0; i < 4; i++) {
            statusInfo.agcValue[i] = buffer[356 + i] & 0xff;
        }
        // harqCount keeps only the low four bits and lockStatus only bit 0.
        statusInfo.harqCount = (buffer[360] & 0xf);
        statusInfo.modulationMode = (buffer[361] & 0xff);
        statusInfo.channelBandWidth = (buffer[362] & 0xff);
        statusInfo.codeRate = (buffer[363] & 0xff);
        statusInfo.IT_channel = (buffer[365] & 0xff);
        statusInfo.lockStatus = (buffer[369] & 0x1);
        // Two 16-bit widths at 370 and 372 and two heights at 374 and 376, then single-byte pairs
        // for frame rate and bitrate.
        statusInfo.width[0] = (buffer[371] & 0xff) << 8;
        statusInfo.width[0] = statusInfo.width[0] + (buffer[370] & 0xff);
        statusInfo.width[1] = (buffer[373] & 0xff) << 8;
        statusInfo.width[1] = statusInfo.width[1] + (buffer[372] & 0xff);
        statusInfo.height[0] = (buffer[375] & 0xff) << 8;
        statusInfo.height[0] = statusInfo.height[0] + (buffer[374] & 0xff);
        statusInfo.height[1] = (buffer[377] & 0xff) << 8;
        statusInfo.height[1] = statusInfo.height[1] + (buffer[376] & 0xff);
        statusInfo.frameRate[0] = (buffer[378] & 0xff);
        statusInfo.frameRate[1] = (buffer[379] & 0xff);
        statusInfo.encBitrate[0] = (buffer[380] & 0xff);
        statusInfo.encBitrate[1] = (buffer[381] & 0xff);
        statusInfo.rc_modulationMode = (buffer[382] & 0xff);
        statusInfo.rc_codeRate = (buffer[383] & 0xff);
        statusInfo.encStatus = (buffer[384] & 0xff);
        statusInfo.errCnt = (buffer[385] & 0xff);
        statusInfo.errCnt2 = (buffer[386] & 0xff);
        statusInfo.rcLock = (buffer[387] & 0xff);
        statusInfo.nrLock = (buffer[388] & 0xff);
        for (int i = 0; i < 4; i++) {
            statusInfo.skyAgcVal[i] = (buffer[389 + i] & 0xff);
        }
        // The sky SNR at 398-399 uses the same divide-by-64 log scale as snrValue.
        statusInfo.skySNR = ((buffer[399] & 0xff) << 8) + (buffer[398] & 0xff);
        statusInfo.skySNR = (float) (Math.log(statusInfo.skySNR / 64.0) / Math.log(10) * 10);
        if (statusInfo.messageID == 0x0011) {
            AR8020Message status = new AR8020Message(statusInfo);
            lastMessage = statusInfo;
        }
    }

    /**
     * Single path to the output stream: nothing is written unless the state is open and the stream
     * exists, and the bytes are zero-padded to a multiple of 4, so a 10-byte packet goes out as
     * 12. Write errors are printed and dropped.
     */
    private void writeToOutput(final byte[] bytes) {
        try {
            if (stateOpened == currentState) {
                // writeLock is held across the check and the write, so timer threads and callers
                // of sendBuffer never interleave the bytes of two packets.
                synchronized (writeLock) {
                    if (outputStream != null) {
                        if (bytes.length % 4 != 0) {
                            int differenceByte = 4 - bytes.length % 4;
                            byte[] buffer = new byte[bytes.length + differenceByte];
                            Arrays.fill(buffer, (byte) 0);
                            System.arraycopy(bytes, 0, buffer, 0, bytes.length);
                            outputStream.write(buffer);
                        } else {
                            outputStream.write(bytes);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty 0x92 request every 1000 ms from 14 ms on; 0x92 is also the id processReceived
     * decodes into a voltage.
     */
    private void startPolling() {
        pollTimer = new Timer();
        pollTask = new TimerTask() {
            public void run() {
                byte[] writebuffer = buildPacket(0x92, (byte) 1, (byte) 0, null, 0);
                writeToOutput(writebuffer);

            }
        };
        pollTimer.schedule(pollTask, 14, 1000);
    }

    /**
     * Sends an empty 0x87 packet every 30 ms from 14 ms on, on the timer's own thread. The padding
     * here and in writeToOutput agree: 10 bytes become 12 once, and the second pass finds a
     * multiple of 4.
     */
    private void startSending() {
        sendTimer = new Timer();
        sendTask = new TimerTask() {
            public void run() {
                byte[] writeBuffer = buildPacket(0x87, (byte) 1, (byte) 0, null, 0);
                if ((writeBuffer.length % 4) != 0) {
                    int writeLen = writeBuffer.length + (4 - writeBuffer.length % 4);
                    byte[] buffer = new byte[writeLen];
                    Arrays.fill(buffer, (byte) 0);
                    System.arraycopy(writeBuffer, 0, buffer, 0, writeBuffer.length);
                    if (outputStream != null)
                        writeToOutput(buffer);
                } else {
                    if (outputStream != null)
                        writeToOutput(writeBuffer);
                }
            }
        };

        sendTimer.schedule(sendTask, 14, 30);
    }

    /**
     * Cancelling the timer stops its later runs and its thread; nulling the fields lets the start
     * methods run again on the next open.
     */
    private void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }

        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
    }

    private void stopSending() {
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }

        if (sendTask != null) {
            sendTask.cancel();
            sendTask = null;
        }
    }

    private void stopQuery() {
        if (queryTimer != null) {
            queryTimer.cancel();
            queryTimer = null;
        }
        if (queryTask != null) {
            queryTask.cancel();
            queryTask = null;
        }
    }

    /**
     * Unlike the other start methods it keeps an existing queryTimer; the status request goes out
     * every 500 ms after a 600 ms delay.
     */
    private void startQuery() {
        if (queryTimer == null) {
            queryTimer = new Timer();
        }
        queryTask = new TimerTask() {
            public void run() {
                Timber.d("queryAR8020StatusSingleShot");
                sendStatusRequest();
            }
        };
        queryTimer.schedule(queryTask, 600, 500);
    }

    /**
     * currentState becomes open before the file descriptor is checked. So when openAccessory
     * returns null, the connection counts as open with null streams, and every write is skipped.
     * accessoryOpened is cleared only by closeUsbConnection, so this body runs at most once per open.
     */
    private void openAccessory() {
        Log.d(logTag, "openAccessory: " + accessory);
        if (!accessoryOpened) {
            currentState = stateOpened;
            parcelFd = usbManager.openAccessory(accessory);
            if (parcelFd != null) {
                FileDescriptor fd = parcelFd.getFileDescriptor();
                inputStream = new FileInputStream(fd);
                outputStream = new FileOutputStream(fd);
            }
            accessoryOpened = true;
        }
    }

    @Override
    protected void closeUsbConnection() throws IOException {
        // Closes output, input, then the descriptor; each failure is printed and skipped, so one
        // failed close never stops the rest.
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            inputStream = null;
        }
        if (parcelFd != null) {
            try {
                parcelFd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            parcelFd = null;
        }
        // Clearing accessoryOpened lets the next openAccessory call open again.
        accessoryOpened = false;

        // Timers are torn down only when the state was open. The receiver is unregistered on every
        // call if it is still registered.
        if (stateOpened == currentState) {
            currentState = stateClosed;
            stopSending();
            stopPolling();
            stopQuery();
        }
        try {
            mContext.unregisterReceiver(usbReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first attached accessory is used. Permission is checked right after it is
     * requested, so the accessory opens here only if access is already held at that point;
     * otherwise usbReceiver opens it once the permission dialog grants it.
     */
    @Override
    protected synchronized void openUsbConnection(Bundle extras) throws IOException {
        openExtras = extras;
        // From API 33 the receiver is not exported: it still gets the system's broadcasts and the
        // permission result this app's PendingIntent carries. The PendingIntent names this package
        // and is mutable, so the system can add the accessory and the grant to it.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(usbReceiver, usbIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(usbReceiver, usbIntentFilter);
        }
        usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        permissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(
                "com.android.example.USB_PERMISSION").setPackage(mContext.getPackageName()),
                Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);

        // Only the first listed accessory is taken; a null or empty list leaves the connection
        // closed with the receiver registered and no permission request made.
        UsbAccessory[] accessories = usbManager.getAccessoryList();

        if (accessories != null && accessories.length != 0) {
            accessory = accessories[0];
            usbManager.requestPermission(accessory, permissionIntent);
            if (usbManager.hasPermission(accessory)) {
                openAccessory();
                onUsbConnectionOpened(extras);
                if (sendTimer == null) {
                    startSending();
                }

                if (pollTimer == null) {
                    startPolling();
                }

                if (queryTimer == null) {
                    startQuery();
                }
            } else {
                Log.e(logTag, "Accessory Found, But no Permission!!!");
            }
        }
    }

    /**
     * Reads one chunk of up to 1024 bytes and parses it into buffer, returning processReceived's
     * result. With no stream it sleeps 100 ms and returns -1, as it does for a read of 0 or fewer
     * bytes or any exception, which is dropped.
     */
    @Override
    protected int readDataBlock(byte[] buffer) throws IOException {
        int len = 0;
        int readLen = -1;
        try {
            if (inputStream != null) {
                len = inputStream.read(readBuffer);
            } else {
                Thread.sleep(100);
            }

            if (len > 0) {
                readLen = processReceived(readBuffer, len, buffer);
            } else {
                Log.e("ArtosynAppCHECK", "Read from AR8020 ERROR, len is: " + len);
            }

        } catch (Exception e) {

        }
        return readLen;
    }

    /**
     * Wraps caller data in a 0x86 packet, pads it to a multiple of 4 and writes it. writeLock is
     * taken here and again in writeToOutput; Java monitors are reentrant, so the nested take does
     * not block. Empty input sends a bare header padded to 12 bytes.
     */
    @Override
    protected void sendBuffer(byte[] buffer) {
        byte[] writeBuffer = buildPacket(0x86, (byte) 1, (byte) 0, buffer, buffer.length);
        try {
            if (stateOpened == currentState) {
                synchronized (writeLock) {
                    if ((writeBuffer.length % 4) != 0) {
                        int nPayLoadLen = writeBuffer.length + (4 - writeBuffer.length % 4);
                        byte[] newWriteBuffer = new byte[nPayLoadLen];
                        Arrays.fill(newWriteBuffer, (byte) 0);
                        System.arraycopy(writeBuffer, 0, newWriteBuffer, 0, writeBuffer.length);
                        writeToOutput(newWriteBuffer);
                    } else {
                        writeToOutput(writeBuffer);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as sendBuffer but with message id 0x91.
     */
    @Override
    protected void sendRemoteBuffer(byte[] buffer) {
        byte[] writeBuffer = buildPacket(0x91, (byte) 1, (byte) 0, buffer, buffer.length);
        try {
            if (stateOpened == currentState) {
                synchronized (writeLock) {
                    if ((writeBuffer.length % 4) != 0) {
                        int nPayLoadLen = writeBuffer.length + (4 - writeBuffer.length % 4);
                        byte[] newWriteBuffer = new byte[nPayLoadLen];
                        Arrays.fill(newWriteBuffer, (byte) 0);
                        System.arraycopy(writeBuffer, 0, newWriteBuffer, 0, writeBuffer.length);
                        writeToOutput(newWriteBuffer);
                    } else {
                        writeToOutput(writeBuffer);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty 0x68 packet, which writeToOutput pads to 12 bytes.
     */
    private void sendStatusRequest() {
        byte[] writeBuffer = new byte[8];
        Arrays.fill(writeBuffer, (byte) 0);
        byte[] buffer = buildPacket(0x68, (byte) 1, (byte) 0, null, 0);
        writeToOutput(buffer);
    }

    /**
     * Accepts and ignores the rate; nothing in this class reads one after construction.
     */
    @Override
    protected void setUsbBaudRate(int baudRate) throws IOException {
    }

    /**
     * dataFifo is handed to MediaUtils.searchFrame only once it holds more than 1024 bytes;
     * smaller amounts wait for more long-header payloads.
     */
    @Override
    protected void sendEpIn_Data() {
        if (dataFifo.getActualSize() > (1024)) {
            MediaUtils.searchFrame(dataFifo);
        }
    }

    /**
     * Always returns 0; incoming data arrives through readDataBlock instead.
     */
    @Override
    protected int readEpInData(byte[] data) throws IOException {
        return 0;
    }

    /**
     * Does nothing with the data it is given.
     */
    @Override
    protected void sendGGA(byte[] data) {

    }

}
