/*
 * Splits a raw byte stream into framed packets with a byte-at-a-time state machine and hands them
 * to registered listeners. Each call to ArlinkRxPacketDataAnalyze walks its bytes. Until a header
 * is complete, the analyzer's step chooses between syncing on a start marker, collecting length
 * bytes and collecting checksum bytes, each stage writing into the shared header buffer. Once a
 * header is accepted, the analyzer's state switches to payload mode and bytes are copied into
 * parser.data. At the announced length, a control frame is checksummed and delivered, or a stream
 * payload is routed by channel. The parser context and its analyzer keep all state between calls,
 * so a frame may span several calls; nothing here is synchronized.
 */
package com.zalvavel.station.listen;

import android.util.Log;

import com.rallenor.zalvavel.comm.ArlinkRxAnalyzer;
import com.rallenor.zalvavel.comm.ArlinkRxContext;

import java.util.HashMap;

public class ArlinkListen {

    /**
     * Two-byte control start marker; a control header is 10 bytes in total and the payload follows
     * it.
     */
    public final byte[] ctrlHeader = new byte[]{(byte) 0xFF, (byte) 0x5A};
    /**
     * Four-byte stream start marker; a stream header is 16 bytes long before its payload.
     */
    public final byte[] streamHeader = new byte[]{(byte) 0xFF, (byte) 0xA5, (byte) 0x5A, (byte) 0xFF};
    public final ArlinkRxContext parser = new ArlinkRxContext(this);
    public ArlinkDataListener ctrlListener;
    public static final int ARLINK_CTRL_DATA = 0;
    public static final int ARLINK_STREAM_DATA = 1;
    /**
     * Raw map from boxed channel number to ArlinkDataListener; a later registration for the same
     * channel replaces the earlier one.
     */
    public final HashMap streamListeners = new HashMap(1);

    /**
     * Feeds the first bytes_waiting bytes of bytes through the parser, so bytes must hold at least
     * that many. Completed frames are delivered by callback from inside this loop, on the caller's
     * thread.
     */
    public void ArlinkRxPacketDataAnalyze(byte[] bytes, int bytes_waiting)
    {
        byte one_data;
        int i;
        ArlinkRxAnalyzer rx = parser.analyzer;

        for (i = 0; i < bytes_waiting; i++)
        {
            one_data = bytes[i];

            // state 1 means a complete header was received and payload bytes follow
            if (rx.state != 1)
            {
                ArlinkRxAnalyzer rxAnalyzer = parser.analyzer;
                // Step 0 syncs on a start marker, step 1 collects header bytes up to the length
                // field, and step 2 collects the checksum bytes; any other value is treated as
                // corrupt and restarts syncing.
                switch (rxAnalyzer.step)
                {
                    case 0:
                    {
                        ArlinkRxProtocolHEADER(one_data);
                    }
                    break;

                    case 1:
                    {
                        ArlinkRxProtocolDataLen(one_data);
                    }
                    break;

                    case 2:
                    {
                        ArlinkRxProtocolCheckSum(one_data);
                    }
                    break;

                    default:
                    {
                        Log.e("ArlinkListen", "Default run in Data Transfer !!!!!");
                        ArlinkRxAnalyzer rxAnalyze = parser.analyzer;
                        rxAnalyze.step = 0;
                        rxAnalyze.headerIndex = 0;
                    }
                    break;
                }
            }
            else
            {
                // Rejects a zero length or one that would not fit parser.data. The current byte is
                // dropped and the next byte goes back to header syncing, so a zero-length frame
                // never delivers anything.
                if (rx.dataLen > 16384 || rx.dataLen > parser.data.length || rx.dataLen == 0)
                {
                    Log.e("ArlinkListen", "Data length exceed or equal, dataLen is: " + rx.dataLen);
                    rx.dataIndex = 0;
                    rx.state = 0;
                }
                else
                {
                    ArlinkRxContext ArlinkCTRL = parser;

                    // dataIndex counts payload bytes stored so far; the length check above keeps
                    // it inside parser.data.
                    ArlinkCTRL.data[rx.dataIndex++] = one_data;

                    if (rx.dataIndex == rx.dataLen)
                    {
                        if (rx.type == 0)
                        {
                            // 16-bit sum over the payload, compared with the checksum from the header
                            int check_sum = 0;
                            for (int j = 0; j < rx.dataLen; j++)
                            {
                                check_sum += parser.data[j] & 0xFF;
                                check_sum &= 0xFFFF;
                            }
                            if (check_sum == rx.checkSum)
                            {
                                // Control listeners get a fresh array holding the full 10-byte
                                // header followed by the payload; for example, a 3-byte payload
                                // gives a 13-byte array.
                                byte[] ctrl_data = new byte[10 + rx.dataLen];
                                System.arraycopy(parser.analyzer.header, 0, ctrl_data, 0, 10);
                                System.arraycopy(parser.data, 0, ctrl_data, 10, rx.dataLen);
                                if (ctrlListener != null) {
                                    ctrlListener.onCtrlData(ctrl_data, ctrl_data.length);
                                }
                            }
                            else
                            {
                                byte[] do_nothing = new byte[10 + rx.dataLen];
                                System.arraycopy(parser.analyzer.header, 0, do_nothing, 0, 10);
                                System.arraycopy(parser.data, 0, do_nothing, 10, rx.dataLen);
                            }
                        }
                        else if (rx.type == 1)
                        {
                            // The channel is header byte 11, sign-extended, so channel bytes 0x80
                            // and above look up negative keys; frames for a channel with no
                            // listener are dropped.
                            int channel = parser.analyzer.header[11];
                            ArlinkDataListener streamListener = (ArlinkDataListener) this.streamListeners.get(channel);
                            if (streamListener != null) {
                                // The listener is passed parser.data itself rather than a copy.
                                // Only the first dataLen bytes belong to this frame, so the
                                // listener must copy them if it keeps them beyond the call.
                                streamListener.onStreamData(channel, parser.data, rx.dataLen);
                            }
                        }

                        // Step and headerIndex were already cleared when the header was accepted,
                        // so returning to state 0 makes the next byte start a new header search.
                        rx.dataIndex = 0;
                        rx.state = 0;
                    }
                }
            }
        }
    }


    /**
     * Step 0 appends c to the header buffer and trims the buffer to the longest tail that is still
     * a prefix of the stream or control marker. Example: FF FF matches neither marker, because the
     * second byte must be A5 or 5A, so the oldest FF is dropped and [FF] remains. FF 5A then
     * completes the control marker, while FF A5 5A FF completes the stream marker.
     */
    private void ArlinkRxProtocolHEADER(byte c)
    {
        ArlinkRxAnalyzer rx = parser.analyzer;
        byte[] Ch = rx.header;

        // Guards the write below: the stream marker is the longest prefix tracked, so an index of
        // 4 or more restarts syncing from an empty buffer.
        if (rx.headerIndex >= streamHeader.length)
        {
            Log.e("ArlinkListen", "ERROR in ArlinkRxProtocolHEADER !!!!!");
            parser.analyzer.headerIndex = 0;
        }

        ArlinkRxAnalyzer rxA = parser.analyzer;
        Ch[rxA.headerIndex++] = c;

        boolean headerOk = matchPrefix(Ch, streamHeader, rxA.headerIndex);
        if (!headerOk)
        {
            ArlinkRxAnalyzer rxC = parser.analyzer;
            // Only the first two bytes can match the control marker; this check also keeps
            // matchPrefix from reading past ctrlHeader.
            if (rxC.headerIndex <= ctrlHeader.length)
            {
                headerOk = matchPrefix(rxC.header, ctrlHeader, rxC.headerIndex);
            }
        }

        // The loop always ends, because an empty buffer (headerIndex 0) matches trivially.
        while (!headerOk)
        {
            // drop the oldest byte and keep searching for a header
            for(c=1;c<parser.analyzer.headerIndex;c++)
            {
                parser.analyzer.header[c - 1] = ((byte)(parser.analyzer.header[c] & 0xFF));
            }
            parser.analyzer.headerIndex--;
            headerOk = matchPrefix(Ch, streamHeader, parser.analyzer.headerIndex)
                    || (parser.analyzer.headerIndex <= ctrlHeader.length
                        && matchPrefix(Ch, ctrlHeader, parser.analyzer.headerIndex));
        }
        if (headerOk)
        {
            ArlinkRxAnalyzer rxA0 = parser.analyzer;
            // Partial matches stay in step 0, and only a complete marker selects the frame type.
            // The two markers cannot both be complete at once, since their lengths and second
            // bytes differ.
            if (rxA0.headerIndex == streamHeader.length && matchPrefix(rxA0.header, streamHeader, rxA0.headerIndex)) {
                parser.analyzer.step = 1;
                parser.analyzer.type = ARLINK_STREAM_DATA;
            } else {
                ArlinkRxAnalyzer rxA1 = parser.analyzer;
                if (rxA1.headerIndex == ctrlHeader.length && matchPrefix(rxA1.header, ctrlHeader, rxA1.headerIndex)) {
                    parser.analyzer.step = 1;
                    parser.analyzer.type = ARLINK_CTRL_DATA;
                }
            }
        }
    }

    /**
     * True when the first length bytes of data equal those of prefix; a length of 0 is always
     * true. The caller must keep length within both arrays, or an ArrayIndexOutOfBoundsException
     * is thrown.
     */
    public static boolean matchPrefix(byte[] data, byte[] prefix, int length) {
        int i;
        for (i = 0; i < length && data[i] == prefix[i]; i++) {
            // no-op
        }
        return i == length;
    }

    /**
     * Step 1 stores header bytes until the little-endian length field is complete: control headers
     * reach it at index 8 and stream headers at index 14. Example: length bytes 2C 01 give 0x012C
     * = 300.
     */
    private void ArlinkRxProtocolDataLen(byte c)
    {
        byte[] Ch = parser.analyzer.header;

        ArlinkRxAnalyzer rxA = parser.analyzer;
        Ch[rxA.headerIndex++] = c;

        if (rxA.type == ARLINK_CTRL_DATA)
        {
            if (parser.analyzer.headerIndex==8)//little-endian data length in bytes 6 and 7
            {
                parser.analyzer.step = 2;
                int From = (int)Ch[4] & 0xFF;
                int To = (int)Ch[5] & 0xFF;
                parser.analyzer.dataLen = (((int)c & 0xFF) << 8) + ((int)Ch[6] & 0xFF);
                // A control length above 600, or a byte 4 or 5 above 1, is treated as a false
                // sync, and header search restarts from the next byte.
                if (parser.analyzer.dataLen > 600 || From > 1 || To > 1)
                {
                    Log.e("ArlinkListen", "###################### dataLength > 600 || Cur > 1 || Sum > 1 ???????????????????");
                    parser.analyzer.step = 0;
                    parser.analyzer.headerIndex = 0;
                }
            }
        }
        else if (rxA.type == ARLINK_STREAM_DATA)
        {
            if (parser.analyzer.headerIndex == 14)//little-endian data length in bytes 12 and 13
            {
                // Stream lengths are not bounded here; the payload stage checks them against 16384
                // and the size of parser.data.
                parser.analyzer.step = 2;
                parser.analyzer.dataLen = (((int)c & 0xFF) << 8) + ((int)Ch[12] & 0xFF);
            }
        }
        else
        {
            Log.e("ArlinkListen", "ERROR in ArlinkRxProtocolDataLen !!!!!");
        }
    }

    /**
     * Step 2 stores the two checksum bytes. A control header only records its payload checksum and
     * enters payload mode. A stream header is checked here against a 16-bit sum of the header
     * buffer minus its last two entries; on a mismatch its payload bytes are fed into header
     * syncing instead.
     */
    private void ArlinkRxProtocolCheckSum(byte c)
    {
        byte[] Ch = parser.analyzer.header;

        ArlinkRxAnalyzer rxA = parser.analyzer;
        Ch[rxA.headerIndex++] = c;

        if (rxA.type == ARLINK_CTRL_DATA)
        {
            if (parser.analyzer.headerIndex == 10)//payload checksum in bytes 8 and 9, verified once the payload is in
            {
                parser.analyzer.checkSum = (((int)c & 0xFF) << 8) + ((int)Ch[8] & 0xFF);
                // Resetting step and headerIndex now prepares the header search for after the
                // payload, while the 10 stored header bytes stay in the buffer for delivery.
                parser.analyzer.state = 1;
                parser.analyzer.dataIndex = 0;
                parser.analyzer.step = 0;
                parser.analyzer.headerIndex = 0;
            }
        }
        else if (rxA.type == ARLINK_STREAM_DATA)
        {
            if (parser.analyzer.headerIndex == 16)//header checksum in bytes 14 and 15
            {
                parser.analyzer.checkSum = (((int)c & 0xFF) << 8) + ((int)Ch[14] & 0xFF);
                int check_sum = 0;
                for (int i = 0; i < (Ch.length - 2) ; i++)
                {
                    check_sum += (int)Ch[i] & 0xFF;
                    check_sum &= 0xFFFF;
                }
                if (check_sum == parser.analyzer.checkSum)
                {
                    parser.analyzer.state = 1;
                    parser.analyzer.dataIndex=0;
                }
                else
                {
                    Log.e("ArlinkListen", "ERROR in ArlinkRxProtocolCheckSum 0 !!!!!");
                }
                parser.analyzer.step = 0;
                parser.analyzer.headerIndex = 0;
            }
        }
        else
        {
            Log.e("ArlinkListen", "ERROR in ArlinkRxProtocolCheckSum !!!!!");
        }
    }

    /**
     * Only one control listener is kept; passing null stops control delivery.
     */
    public void setControlListener(ArlinkDataListener listener) {
        ctrlListener = listener;
    }

    /**
     * Registering null for a channel makes frames on that channel be dropped.
     */
    public void setStreamListener(int channel, ArlinkDataListener listener) {
        streamListeners.put(channel, listener);
    }


}
