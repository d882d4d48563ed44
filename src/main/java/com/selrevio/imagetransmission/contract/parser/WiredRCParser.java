/*
 * Turns raw packets from a wired remote-controller link into link statistics, decoder settings and
 * video input. parse splits each packet with the subclass hooks getCmdId, getProtocolDataLen and
 * getProtocolData, then switches on the command id. Signal-parameter payloads become Param24G or
 * Param58G events for the protocol listener, and segment payloads go straight to the decoder
 * wrapper. RTP payloads go through a native RtpParser whose frame callback feeds the same wrapper,
 * and decode-config payloads update the shared DecodeConfig and yield an enable request. The
 * wrapper and RTP parser are created on the first video packet, and settings stored before then
 * are applied at that moment.
 */
package com.selrevio.imagetransmission.contract.parser;

import android.content.Context;

import com.selrevio.imagetransmission.connection.FrameListener;
import com.selrevio.imagetransmission.contract.protocol.IRCProtocolListener;
import com.selrevio.imagetransmission.contract.protocol.Param24G;
import com.selrevio.imagetransmission.contract.protocol.Param58G;
import com.selrevio.imagetransmission.decoder.BaseDecoderWrapper;
import com.selrevio.imagetransmission.decoder.DecodeConfig;
import com.selrevio.imagetransmission.decoder.RtspDecoderWrapper;
import com.selrevio.imagetransmission.decoder.VideoDecoder;
import com.selrevio.imagetransmission.log.Logcat;
import fantastic.BaseRCProtocol;
import fantastic.ParseResult;

public  abstract class WiredRCParser extends RcDecoderParser {
    private static final String TAG = "BaseRCParser";
    /**
     * Created on the first command 36 or 45 packet and reused for every later RTP payload of
     * either command.
     */
    private RtpParser mRtpParser;
    /**
     * Shared by the default branches in parse and by parseDecodeConfig; this same instance is what
     * gets handed to the wrapper.
     */
    private DecodeConfig mDecodeConfig;
    private IRCProtocolListener mProtocolListener;
    private BaseDecoderWrapper mDecoderWrapper;//图传解码包装类
    /**
     * Holds a listener given before the wrapper exists, so initDecoderWrapper can attach it.
     */
    private FrameListener mFrameListener;

    /**
     * Becomes true only in parseDecodeConfig. While false, every video packet rewrites the default
     * cache and rate values; once true, received values are no longer overwritten by those
     * defaults.
     */
    private boolean mGotConfig = false;

    /**
     * Passed to RtspDecoderWrapper at creation; the constructor replaces the default of 1.
     */
    private int mConnectionType = 1;

    public WiredRCParser(Context context, int connectionType) {
        super(context);
        mConnectionType = connectionType;
        mGotConfig = false;
    }

    /**
     * Builds the wrapper around the inherited mDecoder and applies any config and frame listener
     * stored earlier. parse calls it before creating the RtpParser, so the frame callback always
     * finds a wrapper.
     */
    private void initDecoderWrapper() {
        mDecoderWrapper = new RtspDecoderWrapper(mDecoder, mConnectionType);

        if (mDecodeConfig != null) {
            mDecoderWrapper.setDecodeConfig(mDecodeConfig);
        }

        if (mFrameListener != null) {
            mDecoderWrapper.setFrameListener(mFrameListener);
        }
    }

    protected abstract int getCmdId(byte[] data);

    protected abstract int getProtocolDataLen(byte[] data);

    protected abstract byte[] getProtocolData(byte[] data, int protocolDataLen);

    /**
     * Returns 0 until the first video packet has created the decoder wrapper, and after that the
     * wrapper's getDecodeTime value.
     */
    @Override
    public long getLossCount() {
        if (mDecoderWrapper != null) {
            return mDecoderWrapper.getDecodeTime();
        }

        return 0L;
    }

    /**
     * Receives frames assembled by the native RtpParser and passes them to the wrapper. It is only
     * registered after initDecoderWrapper has run, so mDecoderWrapper is set by then.
     */
    private RtpParser.OnFrameListener mOnFrameListener = new RtpParser.OnFrameListener() {

        @Override
        public void onFrame(byte[] data, int len) {
            mDecoderWrapper.onPacket(data, len);
        }
    };

    /**
     * If the wrapper does not exist yet, nothing is needed here, since initDecoderWrapper reads
     * the current mDecoder when it runs.
     */
    @Override
    protected void onDecoderUpdated(VideoDecoder decoder) {
        if (mDecoderWrapper != null) {
            mDecoderWrapper.setDecoder(decoder);
        }
    }

    /**
     * 解析协议结果
     * @param data
     * @return 根据协议类型解析，进行返回
     */
    @Override
    public synchronized ParseResult parse(byte[] data) {
        // The method is synchronized so that the lazy creation of the wrapper and RTP parser, and
        // the updates to mDecodeConfig, cannot interleave between concurrent callers.
        int cmdId = getCmdId(data);
        int protocolDataLen = getProtocolDataLen(data);
        byte[] protocolData = getProtocolData(data, protocolDataLen);

        // Rejects a declared length that the packet cannot hold. With WiredRCParserImpl, a
        // declared length of 10 with only 6 bytes after the header gives an empty payload, and 10
        // != 0 drops the packet.
        if (protocolDataLen != protocolData.length) {
            Logcat.e(TAG, "length from protocol not equals to data real length");
            return null;
        }

        switch (cmdId) {
            case 130://数据链路2.4G信号参数
                parse24GParam(protocolData);
                break;

            case 131://数据链路5.8G信号参数
                parse58GParam(protocolData);
                break;

            case 40: //分段数据帧
                // The defaults are written again on each segment packet until a decode config has
                // been received. Command 45 uses these same numbers and command 36 a different
                // set, so the last video command seen decides the values in the shared config.
                if (!mGotConfig) {//如果没有获取参数值，设置默认值
                    if (null == mDecodeConfig) {
                        mDecodeConfig = new DecodeConfig();
                    }

                    mDecodeConfig.setCacheL1(2);
                    mDecodeConfig.setCacheL2(4);
                    mDecodeConfig.setCacheL3(6);
                    mDecodeConfig.setCacheL4(8);
                    mDecodeConfig.setCacheL5(20);
                    mDecodeConfig.setDecodeRate1(1.3f);
                    mDecodeConfig.setDecodeRate2(1.5f);
                    mDecodeConfig.setDecodeRate3(1.1f);
                    mDecodeConfig.setDecodeRate4(0.8f);
                }

                // The wrapper must exist before onSegment below, and it picks up the config just
                // set.
                if (null == mDecoderWrapper) {//开启解码
                    initDecoderWrapper();
                }

                // Reads a little-endian 16-bit value from bytes 5 and 6 of the raw packet, not of
                // the payload; bytes 0x34, 0x12 give 0x1234 = 4660.
                int tmp = 0xff & (int)(data[5]);
                tmp = tmp | ((0xff & (int)(data[6])) << 8);
                mDecoderWrapper.onSegment(protocolData, tmp);

                break;

            case 36://RTP数据
                if (!mGotConfig) {
                    if (null == mDecodeConfig) {
                        mDecodeConfig = new DecodeConfig();
                    }

                    mDecodeConfig.setCacheL1(3);
                    mDecodeConfig.setCacheL2(4);
                    mDecodeConfig.setCacheL3(8);
                    mDecodeConfig.setCacheL4(8);
                    mDecodeConfig.setCacheL5(20);
                    mDecodeConfig.setDecodeRate1(1.f);
                    mDecodeConfig.setDecodeRate2(0.9f);
                    mDecodeConfig.setDecodeRate3(0.9f);
                    mDecodeConfig.setDecodeRate4(0.9f);
                }

                if (null == mDecoderWrapper) {//开启解码
                    initDecoderWrapper();
                }

                // Created after the wrapper so that frames reported by the native parser can be
                // forwarded at once.
                if (null == mRtpParser) {//开启rtp解析器及解码
                    mRtpParser = new RtpParser();
                    mRtpParser.setFrameListener(mOnFrameListener);
                }

                mRtpParser.parse(protocolData);

                break;

            case 45://RTP数据，使用另一组默认缓存参数
                if (!mGotConfig) {
                    if (null == mDecodeConfig) {
                        mDecodeConfig = new DecodeConfig();
                    }

                    mDecodeConfig.setCacheL1(2);
                    mDecodeConfig.setCacheL2(4);
                    mDecodeConfig.setCacheL3(6);
                    mDecodeConfig.setCacheL4(8);
                    mDecodeConfig.setCacheL5(20);
                    mDecodeConfig.setDecodeRate1(1.3f);
                    mDecodeConfig.setDecodeRate2(1.5f);
                    mDecodeConfig.setDecodeRate3(1.1f);
                    mDecodeConfig.setDecodeRate4(0.8f);
                }

                if (null == mDecoderWrapper) {
                    initDecoderWrapper();
                }

                if (null == mRtpParser) {
                    mRtpParser = new RtpParser();
                    mRtpParser.setFrameListener(mOnFrameListener);
                }

                mRtpParser.parse(protocolData);

                break;

            // Only this command produces a result; every other command, including unknown ids,
            // ends with null.
            case 43://获取计算后的缓存数据
                return parseDecodeConfig(protocolData);
        }

        return null;
    }

    /**
     * Decodes up to seven little-endian 32-bit fields, each read only if the payload reaches its
     * end. A 12-byte payload fills frequency, loss rate and valid packets and leaves the rest as
     * Param24G initializes them.
     */
    private void parse24GParam(byte[] data) {
        // Payloads shorter than one field produce no event at all.
        if (null == data || data.length < 4) {
            return;
        }

        int dataLen = data.length;
        Param24G param = new Param24G();
        // Example: bytes 0x10, 0x27, 0x00, 0x00 give 0x2710 = 10000; a set top bit in byte 3
        // yields a negative int.
        int tmp = 0xff & (int) data[0];
        tmp = tmp | ((0xff & (int) data[1]) << 8);
        tmp = tmp | ((0xff & (int) data[2]) << 16);
        tmp = tmp | ((0xff & (int) data[3]) << 24);
        param.setFrequency(tmp);

        if (dataLen >= 8) {//无叠加信息兼容性判断
            tmp = 0xff & (int) data[4];
            tmp = tmp | ((0xff & (int) data[5]) << 8);
            tmp = tmp | ((0xff & (int) data[6]) << 16);
            tmp = tmp | ((0xff & (int) data[7]) << 24);
            param.setLossRate(tmp);
        }

        if (dataLen >= 12) {
            tmp = 0xff & (int) data[8];
            tmp = tmp | ((0xff & (int) data[9]) << 8);
            tmp = tmp | ((0xff & (int) data[10]) << 16);
            tmp = tmp | ((0xff & (int) data[11]) << 24);
            param.setValidPkg(tmp);
        }

        if (dataLen >= 16) {
            tmp = 0xff & (int) data[12];
            tmp = tmp | ((0xff & (int) data[13]) << 8);
            tmp = tmp | ((0xff & (int) data[14]) << 16);
            tmp = tmp | ((0xff & (int) data[15]) << 24);
            param.setValidPkgRate(tmp);
        }

        if (dataLen >= 20) {
            tmp = 0xff & (int) data[16];
            tmp = tmp | ((0xff & (int) data[17]) << 8);
            tmp = tmp | ((0xff & (int) data[18]) << 16);
            tmp = tmp | ((0xff & (int) data[19]) << 24);
            param.setUpload(tmp);
        }

        if (dataLen >= 24) {
            tmp = 0xff & (int) data[20];
            tmp = tmp | ((0xff & (int) data[21]) << 8);
            tmp = tmp | ((0xff & (int) data[22]) << 16);
            tmp = tmp | ((0xff & (int) data[23]) << 24);
            param.setDownload(tmp);
        }

        if (dataLen >= 28) {
            tmp = 0xff & (int) data[24];
            tmp = tmp | ((0xff & (int) data[25]) << 8);
            tmp = tmp | ((0xff & (int) data[26]) << 16);
            tmp = tmp | ((0xff & (int) data[27]) << 24);
            param.setVideoDownload(tmp);
        }

        if (null != mProtocolListener) {
            mProtocolListener.onParam24G(param);
        }
    }

    /**
     * Same scheme as parse24GParam, with up to nine fields; a 32-byte payload stops before the
     * channel.
     */
    private void parse58GParam(byte[] data) {
        if (null == data || data.length < 4) {
            return;
        }

        int dataLen = data.length;
        Param58G param = new Param58G();
        int tmp = 0xff & (int) data[0];
        tmp = tmp | ((0xff & (int) data[1]) << 8);
        tmp = tmp | ((0xff & (int) data[2]) << 16);
        tmp = tmp | ((0xff & (int) data[3]) << 24);
        param.setSignal(tmp);

        if (dataLen >= 8) {
            tmp = 0xff & (int) data[4];
            tmp = tmp | ((0xff & (int) data[5]) << 8);
            tmp = tmp | ((0xff & (int) data[6]) << 16);
            tmp = tmp | ((0xff & (int) data[7]) << 24);
            param.setDelayTime(tmp);
        }

        if (dataLen >= 12) {
            tmp = 0xff & (int) data[8];
            tmp = tmp | ((0xff & (int) data[9]) << 8);
            tmp = tmp | ((0xff & (int) data[10]) << 16);
            tmp = tmp | ((0xff & (int) data[11]) << 24);
            param.setUpstreamAmount(tmp);
        }

        if (dataLen >= 16) {
            tmp = 0xff & (int) data[12];
            tmp = tmp | ((0xff & (int) data[13]) << 8);
            tmp = tmp | ((0xff & (int) data[14]) << 16);
            tmp = tmp | ((0xff & (int) data[15]) << 24);
            param.setDownStreamAmount(tmp);
        }

        if (dataLen >= 20) {
            tmp = 0xff & (int) data[16];
            tmp = tmp | ((0xff & (int) data[17]) << 8);
            tmp = tmp | ((0xff & (int) data[18]) << 16);
            tmp = tmp | ((0xff & (int) data[19]) << 24);
            param.setUpstreamBandWidth(tmp);
        }

        if (dataLen >= 24) {
            tmp = 0xff & (int) data[20];
            tmp = tmp | ((0xff & (int) data[21]) << 8);
            tmp = tmp | ((0xff & (int) data[22]) << 16);
            tmp = tmp | ((0xff & (int) data[23]) << 24);
            param.setDownstreamBandWidth(tmp);
        }

        if (dataLen >= 28) {
            tmp = 0xff & (int) data[24];
            tmp = tmp | ((0xff & (int) data[25]) << 8);
            tmp = tmp | ((0xff & (int) data[26]) << 16);
            tmp = tmp | ((0xff & (int) data[27]) << 24);
            param.setSignalStrength(tmp);
        }

        if (dataLen >= 32) {
            tmp = 0xff & (int) data[28];
            tmp = tmp | ((0xff & (int) data[29]) << 8);
            tmp = tmp | ((0xff & (int) data[30]) << 16);
            tmp = tmp | ((0xff & (int) data[31]) << 24);
            param.setFrequency(tmp);
        }

        if (dataLen >= 36) {
            tmp = 0xff & (int) data[32];
            tmp = tmp | ((0xff & (int) data[33]) << 8);
            tmp = tmp | ((0xff & (int) data[34]) << 16);
            tmp = tmp | ((0xff & (int) data[35]) << 24);
            param.setChannel(tmp);
        }

        if (null != mProtocolListener) {
            mProtocolListener.onParam58G(param);
        }
    }

    /**
     * Rates arrive as 16-bit little-endian hundredths and cache levels as single unsigned bytes,
     * each applied only if present; bytes 0x82, 0x00 become 130 / 100 = 1.3f.
     */
    private ParseResult parseDecodeConfig(byte[] data) {
        if (null == data) {
            return null;
        }

        // Reusing an existing config keeps earlier values for fields the payload is too short to
        // carry.
        if (null == mDecodeConfig) {
            mDecodeConfig = new DecodeConfig();
        }

        int dataLen = data.length;
        int tmp;
        if (dataLen >= 2) {
            tmp = 0xff & (int) data[0];
            tmp = tmp | ((0xff & (int) data[1]) << 8);
            mDecodeConfig.setDecodeRate1(tmp / 100.f);
        }

        if (dataLen >= 4) {
            tmp = 0xff & (int) data[2];
            tmp = tmp | ((0xff & (int) data[3]) << 8);
            mDecodeConfig.setDecodeRate2(tmp / 100.f);
        }

        if (dataLen >= 6) {
            tmp = 0xff & (int) data[4];
            tmp = tmp | ((0xff & (int) data[5]) << 8);
            mDecodeConfig.setDecodeRate3(tmp / 100.f);
        }

        if (dataLen >= 8) {
            tmp = 0xff & (int) data[6];
            tmp = tmp | ((0xff & (int) data[7]) << 8);
            mDecodeConfig.setDecodeRate4(tmp / 100.f);
        }

        // Bytes 8 to 12 hold the five cache levels, one byte each, so each level ranges from 0 to
        // 255.
        if (dataLen >= 9) {
            tmp = 0xff & (int) data[8];
            mDecodeConfig.setCacheL1(tmp);
        }

        if (dataLen >= 10) {
            tmp = 0xff & (int) data[9];
            mDecodeConfig.setCacheL2(tmp);
        }

        if (dataLen >= 11) {
            tmp = 0xff & (int) data[10];
            mDecodeConfig.setCacheL3(tmp);
        }

        if (dataLen >= 12) {
            tmp = 0xff & (int) data[11];
            mDecodeConfig.setCacheL4(tmp);
        }

        if (dataLen >= 13) {
            tmp = 0xff & (int) data[12];
            mDecodeConfig.setCacheL5(tmp);
        }

        // Set even for an empty payload, which still stops parse from applying its defaults later.
        mGotConfig = true;

        Logcat.d(TAG, "parseDecodeConfig, mDecodeConfig: " + mDecodeConfig);

        //监听解码参数信息获取
        if (null != mProtocolListener) {
            mProtocolListener.onDecodeConfig(mDecodeConfig);
        }

        //设置解码参数
        if (null != mDecoderWrapper) {
            // Updates a wrapper that already exists; otherwise initDecoderWrapper applies
            // mDecodeConfig on the first video packet. The reply is an enable request built from
            // the packet polled from the inherited mWrapper.
            mDecoderWrapper.setDecodeConfig(mDecodeConfig);
        }

        //发送enable响应
        return BaseRCProtocol.buildEnableRequest((BaseRCProtocol) mWrapper.pollPacket());
    }

    /**
     * Goes straight to an existing wrapper; otherwise the listener is stored for
     * initDecoderWrapper, so the last one set before the first video packet wins.
     */
    public void setFrameListener(FrameListener listener) {
        if (null != mDecoderWrapper) {
            mDecoderWrapper.setFrameListener(listener);
        } else {
            mFrameListener = listener;
        }
    }

    public void setRCProtocolListener(IRCProtocolListener listener) {
        mProtocolListener = listener;
    }
}
