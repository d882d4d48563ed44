/*
 * Reassembles frames from a byte stream that arrives in arbitrary chunks. Bytes left over from
 * earlier calls stay in a shared buffer between calls. Subclasses supply three hooks: the expected
 * frame length from a header, a check that a byte prefix can start a frame, and a search for a
 * frame start. Each extractFrame call combines the buffer with new bytes and returns at most one
 * frame. parse keeps calling it with empty input until every frame already in the buffer has been
 * returned.
 */
package com.zalvavel.station.chuanyun.joint;

import java.util.ArrayList;
import java.util.List;

/**
 * 分包组包抽象类
 */
public abstract class BaseJoint {
    /**
     * Stateful, so one instance must serve a single stream at a time.
     */
    protected List<Byte> dataTmp = new ArrayList<>();


    /**
     * 提取完整帧
     *
     * @param newData 新到达的数据片段
     * @return 完整帧，如果没有完整帧则返回null
     */
    public final byte[] extractFrame(byte[] newData) {
        // Once the buffer holds bytes, the length comes from the buffered header rather than from
        // the new chunk.
        int lengthExpected;
        if (dataTmp.size() == 0) {
            lengthExpected = getLengthExpected(newData);
        } else {
            lengthExpected = getLengthExpected(concatBytes(dataTmp, new byte[0]));
        }
        byte[][] result;

        // -1 means no usable header yet, so the subclass searches the new chunk for a frame start.
        if (lengthExpected == -1) {
            result = split(newData);
        } else if (lengthExpected <= dataTmp.size()) {
            result = splitAt(concatBytes(dataTmp, new byte[0]), lengthExpected);
            byte[] completeFrame = result[0];
            if (isValid(completeFrame)) {
                if (lengthExpected < dataTmp.size()) {
                    dataTmp.subList(0, lengthExpected).clear();
                } else {
                    dataTmp.clear();
                }
                for (byte newByte : newData) {
                    dataTmp.add(newByte);
                }
                if (!isValid(concatBytes(dataTmp, new byte[0]))) {
                    dataTmp.clear();
                }
                return completeFrame;
            } else {
                // A frame that fails isValid discards the whole buffer, and the new chunk is lost
                // too.
                dataTmp.clear();
                return null;
            }
        } else {
            // Takes only the bytes still missing. For example, with 20 expected, 12 buffered and
            // 10 new, splitAt(newData, 8) gives the frame 12 + 8 and keeps 2 bytes.
            result = splitAt(newData, lengthExpected - dataTmp.size());
        }

        if (result.length == 2) {
            byte[] completeFrame = concatBytes(dataTmp, result[0]);
            dataTmp.clear();
            for (byte b : result[1]) {
                dataTmp.add(b);
            }
            // Leftover bytes that cannot begin a frame are dropped so the next call starts clean.
            if (!isValid(concatBytes(dataTmp, new byte[0]))) {
                dataTmp.clear();
            }
            return completeFrame;
        }

        // The chunk did not reach the frame end. The length is checked again on the combined
        // bytes, and bytes keep accumulating while the length is unknown or longer than what is
        // held.
        if (result.length == 1) {
            byte[] completeFrame = concatBytes(dataTmp, result[0]);
            int newLengthExpected = getLengthExpected(completeFrame);

            if (newLengthExpected == -1 || newLengthExpected > completeFrame.length) {
                for (byte b : result[0]) {
                    dataTmp.add(b);
                }
                if (!isValid(concatBytes(dataTmp, new byte[0]))) {
                    dataTmp.clear();
                }
                return null;
            } else {
                dataTmp.clear();
                return completeFrame;
            }
        }
        return null;
    }


    /**
     * 获取一帧期望的数据长度
     *
     * @param data 数据帧
     */
    public abstract int getLengthExpected(byte[] data);

    /**
     * 判断是否是一帧有效的数据
     */
    public abstract boolean isValid(byte[] data);

    /**
     * 数据剥离
     */
    public abstract byte[][] split(byte[] data);

    /**
     * 数据解析
     */
    public List<byte[]> parse(byte[] data, int length) {
        // Only the first length bytes are used, so a reused read buffer can be passed in directly.
        byte[] received = new byte[length];
        System.arraycopy(data, 0, received, 0, length);
        byte[] firstFrame = extractFrame(received);
        // Returns null, not an empty list, when no complete frame is ready yet; the bytes stay
        // buffered.
        if (firstFrame == null) {
            return null;
        }
        List<byte[]> packets = new ArrayList<>();
        packets.add(firstFrame);
        // Empty input drains frames already buffered, until extractFrame returns null.
        for (byte[] frame = extractFrame(new byte[0]);
                frame != null;
                frame = extractFrame(new byte[0])) {
            packets.add(frame);
        }
        return packets;
    }

    /**
     * 分割字节数组
     *
     * @param data 待分割数据
     * @param index 分割索引
     * @return 分割后的二维数组，索引不小于数据长度时只含原数据
     */
    public static byte[][] splitAt(byte[] data, int index) {
        // With an index at or past the end, the same array comes back as the only element. With
        // index 3 on 5 bytes, the result is parts of lengths 3 and 2.
        if (index >= data.length) {
            return new byte[][] {data};
        }

        byte[] first = new byte[index];
        for (int i = 0; i < index; i++) {
            first[i] = data[i];
        }

        byte[] second = new byte[data.length - index];
        for (int i = index; i < data.length; i++) {
            second[i - index] = data[i];
        }

        return new byte[][] {first, second};
    }

    /**
     * 合并字节列表和字节数组
     *
     * @param list 字节列表
     * @param bytes 字节数组
     * @return 合并后的字节数组
     */
    public static byte[] concatBytes(List<Byte> list, byte[] bytes) {
        // Copies the list first and then the array, so the list bytes lead. extractFrame passes an
        // empty array just to turn the buffer into a byte[].
        byte[] result = new byte[list.size() + bytes.length];

        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }

        for (int i = list.size(); i < list.size() + bytes.length; i++) {
            result[i] = bytes[i - list.size()];
        }

        return result;
    }

}
