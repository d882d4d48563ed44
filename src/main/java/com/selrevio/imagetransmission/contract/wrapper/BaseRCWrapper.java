package com.selrevio.imagetransmission.contract.wrapper;

import com.selrevio.imagetransmission.contract.parser.BaseParser;
import com.selrevio.imagetransmission.log.Logcat;

import fantastic.ParseResult;
import girl.Transport;
import siyi.util.ByteUtils;
import wrapper.BaseWrapper;

/**
 * 接收缓冲机制：
 * 由于TCP通道的特殊性，数据包可能出现粘包、拆包情况，因此这里建立了一个数据缓冲机制。
 * 收到的数据先与缓冲中的数据拼接，再按包头、长度字段拆分成完整的包逐个解析；
 * 数据不足一个包时缓存起来，等待下一次数据。
 */
public abstract class BaseRCWrapper extends BaseWrapper {
    private static final String TAG = "BaseRCWrapper";
    /**
     * Holds bytes from earlier reads that did not yet form a full packet. It is null when nothing
     * is pending. Only processStream sets it.
     */
    private byte[] pendingBuffer = null;

    public BaseRCWrapper(BaseParser parser, Transport transport) {
        super(parser, transport);
        // Registers this wrapper with the parser passed in.
        parser.setWrapper(this);
    }

    /**
     * Method   :onReceive
     * desc     :
     *
     * @param buff the buffer that the source endpoint sent us.
     */
    @Override
    protected void onReceive(byte[] buff) {
        // A null read returns early and leaves the pending bytes as they are, so a cached partial
        // packet survives until real data arrives.
        if (null == buff) {
            Logcat.d(TAG, "buff = null !!! ");
            return;
        }

        // the buffer in last loop is not processed, so process it first;
        if (null != pendingBuffer) {
            byte[] tmp = ByteUtils.concat(pendingBuffer, buff);
            // Cleared before parsing, because processStream sets it again if the joined bytes are
            // still too short.
            pendingBuffer = null;

            processStream(tmp);
        } else {
            processStream(buff);
        }
    }

    /**
     * <p>
     * The stream may contain several packages packed
     * together, so these packages should be split first.
     * <p>
     * Method   :processStream
     * desc     :
     *
     */
    private void processStream(byte[] data) {
        // Too few bytes for even a header. All of them are kept and joined with the next read.
        if (data.length < getHeaderSize()) {
            pendingBuffer = data;

            // it is not enough to parse. we need more data.
            return;
        }

        byte[] header = peekHeader(data);
        // Only packets whose type equals getAckType are parsed. Any other leading bytes are
        // skipped up to the next header.
        if (getPacketType(header) == getAckType()) {

            needsAck(header);

            // Converts the raw length field into the total packet size. A negative result means
            // the field is invalid.
            int length = computePacketLength(readLengthField(header));
            if (length != data.length) {
                // data not enough, we cache it. and wait for the next package
                if (data.length < length) {
                    // On a short read the whole buffer, header included, is cached and joined with
                    // the next onReceive.
                    Logcat.d(TAG,"data not enough, cache them....");
                    // it is not enough to parse. we need more data.
                    pendingBuffer = data;
                    return;
                } else if (length >= 0){

                    // when the package length is valid, we need to handle the over size pend.

                    byte[] bt = ByteUtils.copyRange(data, 0, length);
                    // check the validity of the package.
                    if (isValidPacket(bt)) {
                        // The first packet fits inside the data, so it is parsed and the rest goes
                        // round again. For example, 30 bytes with length 12 parse bytes 0 to 11,
                        // then recurse on the remaining 18. Recursion depth grows by one per
                        // packet in the buffer.
                        parseOneFullPackage(bt);

                        bt = ByteUtils.copyRange(data, length, data.length - length);
                        processStream(bt);
                        return;
                    } else {
                        // sometimes the length is an overflow, so we separate the bytes until there is a valid header.
                        data = dropToNextHeader(data);
                        if (null != data) {
                            processStream(data);
                        }

                        // invalid package
                        return;
                    }
                } else {
                    // A negative length is handled like an invalid packet: log it, then resync at
                    // the next header.
                    Logcat.e(TAG,"invalid data len " + ByteUtils.bytesToString(header));

                    // sometimes the length is an overflow, so we separate the bytes until there is a valid header.
                    data = dropToNextHeader(data);
                    if (null != data) {
                        processStream(data);
                    }
                    return;
                }
            } else {
                // The data holds exactly one packet.
                if (isValidPacket(data)) {
                    parseOneFullPackage(data);
                } else {
                    // sometimes the length is an overflow, so we separate the bytes until there is a valid header.
                    data = dropToNextHeader(data);
                    if (null != data) {
                        processStream(data);
                        return;
                    }
                }
            }

        } else {
            // ignore the bytes and find the next header.
            byte[] ret = skipToHeader(data);
            if (null != ret) {
                try {
                    processStream(ret);
                } catch (Throwable t) {
                    throw t; // For debugger to debug.
                }
                return;
            }
        }

        // Reached after the exact-length case and the skip-to-header case when they do not
        // recurse.
        pendingBuffer = null;
    }

    /**
     * Handles one complete, validated packet. It wakes a thread waiting for an ack, parses the
     * packet, and queues the parser's reply when the packet asks for one.
     */
    private void parseOneFullPackage(byte[] packet) {
        // if the ack arrived, terminate the waiting process.
        if (isAckPacket(packet)) {
            Logcat.d(TAG, "parseOneFullPackage, this is ack package: " + ByteUtils.bytesToString(packet));
            // The flag is set inside the same monitor as notify, so a thread waiting on lock sees
            // it once it wakes.
            synchronized (lock) {
                ackReceived = true;
                lock.notify();
            }
        }

        boolean needsAck = needsAck(packet);

        ParseResult response = parser.parse(packet);

        // When an ack is needed but parse returns null, no reply is sent. The case is only logged.
        if (needsAck) {
            if (null != response) {
                Logcat.d(TAG, "parseOneFullPackage, write a ack protocol: " + ByteUtils.bytesToString(response.toBytes()));
                enqueue(response);
            } else {
                Logcat.e(TAG, "parseOneFullPackage, wrong akc protocol!!!");
            }
        }
    }

    protected abstract boolean isAckPacket(byte[] packet);

    /**
     * Method   :needsAck
     * desc     : 判断一个包是否需要回复ACK
     *
     * @param header header region.
     * @return true if this package needs an ack
     */
    protected abstract boolean needsAck(byte[] header);

    /**
     * Method   :computePacketLength
     * desc     : 计算总包长，需要根据实际包做计算
     *
     * @param packet the value of the length field.
     * @return the packet length, negative if it is invalid.
     */
    protected abstract int computePacketLength(int packet);
    /**
     * Method   :peekHeader
     * desc     : get the header region of the stream.
     *
     * @param data the data stream. Not the whole packet.
     * @return the header region.
     */
    protected abstract byte[] peekHeader(byte[] data);

    /**
     * Method   :getPacketType
     * desc     : 获取包类型
     *
     * @param header header region.
     * @return packet type.
     */
    protected abstract int getPacketType(byte[] header);

    /**
     * Method   :isValidPacket
     * desc     : 判断一个包是否是有效的协议包，需要根据实际包做判断
     *
     * @param data the bytes of one package.
     * @return true if these bytes are a valid package.
     */
    protected abstract boolean isValidPacket(byte[] data);

    /**
     * Method   :skipToHeader
     * desc     : find next header flag.
     * when there are bytes not in the frame order, we must ignore the bytes
     * and find next header frame.
     *
     * @param buff the first byte is not the header frame.
     * @return the buffer that next byte is the frame header.
     */
    protected abstract byte[] skipToHeader(byte[] buff);

    /**
     * Method   :dropToNextHeader
     * desc     : sometimes the length code is an overflow.
     * so we jump to the next byte to check if it is the header.
     *
     * @param buff sice the buff is broken, we must find next header.
     * @return the buffer that next byte is the frame header.
     */
    protected abstract byte[] dropToNextHeader(byte[] buff);

    /**
     * The packet type processStream accepts. Every other type is skipped via skipToHeader.
     */
    protected abstract int getAckType();

    /**
     * Raw value of the length field, before computePacketLength converts it to a full packet size.
     */
    protected abstract int readLengthField(byte[] header);

    /**
     * Minimum byte count before peekHeader is called. processStream caches anything shorter.
     */
    protected abstract int getHeaderSize();
}
