/*
 * Decodes packets from a wireless remote-controller link into listener events, using the same
 * header layout as the wired parser. buildFrame switches on the command id. Signal-parameter
 * payloads become Param24G or Param58G events, device-info payloads become DeviceInfo version
 * strings, and OSD payloads are queued into a lazily created OsdParser. Command 47 reports link
 * readiness once, and decode-config payloads return an enable request. No video decoding happens
 * here, and release resets the link flag and drops the listeners.
 */
package com.selrevio.imagetransmission.contract.parser;

import android.content.Context;

import com.selrevio.imagetransmission.contract.protocol.DeviceInfo;
import com.selrevio.imagetransmission.contract.protocol.IRCProtocolListener;
import com.selrevio.imagetransmission.contract.protocol.Param24G;
import com.selrevio.imagetransmission.contract.protocol.Param58G;
import com.selrevio.imagetransmission.contract.protocol.osd.IOSDInfoListener;
import com.selrevio.imagetransmission.decoder.DecodeConfig;
import com.selrevio.imagetransmission.log.Logcat;
import fantastic.BaseRCProtocol;
import fantastic.ParseResult;
import fantastic.RCListener;
import siyi.util.ByteUtils;

public class WirelessRCParser extends ProtocolParser {

    private static final String TAG = "WirelessRCParser";

    /**
     * Guards onLinkReady so the link listener hears only the first command 47 between releases.
     */
    private boolean linkReady = false;
    //解码参数
    private DecodeConfig decodeConfig;

    private IRCProtocolListener protocolListener;

    private RCListener linkListener;

    /**
     * Created on the first command 138 payload, when osdInfoListener is attached to it.
     */
    private OsdParser osdParser;

    /**
     * Only a holding place until osdParser exists.
     */
    private IOSDInfoListener osdInfoListener;

    public WirelessRCParser(Context context) {
        super(context);
    }

    @Override
    protected int getCmdId(byte[] data) {
        if (data == null || data.length <= 9) {
            return -1;
        }
        return data[9] & 0xff;
    }

    //获取包长协议中设置的数据包长度
    @Override
    protected int getProtocolDataLen(byte[] data) {
        // Example: bytes 5 and 6 of 0x20, 0x00 give a payload length of 32.
        if (data == null || data.length <= 6) {
            return -1;
        }
        int tmp = 0xff & (int) data[5];
        tmp = tmp | ((0xff & (int) data[6]) << 8);
        return tmp;
    }

    @Override
    protected byte[] getProtocolData(byte[] data, int protocolDataLen) {
        // A negative length, or one running past the packet end, yields an empty array rather than
        // a partial copy.
        if (data == null || protocolDataLen < 0 || data.length - 14 < protocolDataLen) {
            return new byte[0];
        }
        return ByteUtils.copyRange(data, 14, protocolDataLen);
    }

    @Override
    protected ParseResult buildFrame(int cmdId, byte[] data) {
        ParseResult result = null;
        switch (cmdId) {
            case 130://数据链路2.4G信号参数
                parse24GParam(data);
                break;

            case 131://数据链路5.8G信号参数
                parse58GParam(data);
                break;

            case 43://获取计算后的缓存数据
                result = parseDecodeConfig(data);
                break;

            case 72:
                //设备信息
                parseDeviceInfo(data);
                break;

            case 138://osd
                // A listener set through setOsdInfoListener before this point is carried over
                // here; later ones go straight to the parser.
                if (null == osdParser) {
                    osdParser = new OsdParser();
                    if (null != osdInfoListener) {
                        osdParser.setListener(osdInfoListener);
                    }
                }
                osdParser.enqueue(data);
                break;
            case 47:
                //enable
                onLinkReady(data);
                break;
        }
        return result;
    }

    private void parseDeviceInfo(byte[] deviceInfo) {
        if (ByteUtils.isEmpty(deviceInfo)) {
            return;
        }
        int dataLen = deviceInfo.length;
        DeviceInfo info = new DeviceInfo();
        // Each 4-byte slot holds a version whose first three bytes are read from the highest down,
        // so pointer sits at the slot's third byte. Bytes 0x03, 0x02, 0x01 give "1.2.3", and the
        // slot's fourth byte is not read.
        int pointer = 2;
        if (dataLen >= 4) {
            //遥控器固件版本
            String rcuVersion = (0xff & deviceInfo[pointer])
                    + "." + (0xff & deviceInfo[pointer - 1])
                    + "." + (0xff & deviceInfo[pointer - 2]);
            info.setRcuVer(rcuVersion);
        }
        // Moves to the third byte of the next slot; a version is filled only if its whole slot
        // fits, so a 10-byte payload sets just the first two.
        pointer += 4;

        if (dataLen >= 8) {
            //天空端固件版本
            String skyEndVer = (0xff & deviceInfo[pointer])
                    + "." + (0xff & deviceInfo[pointer - 1])
                    + "." + (0xff & deviceInfo[pointer - 2]);
            info.setSkyEndVer(skyEndVer);
        }
        pointer += 4;

        if (dataLen >= 12) {
            //遥控器图传
            String rcuImageTransVer = (0xff & deviceInfo[pointer])
                    + "." + (0xff & deviceInfo[pointer - 1])
                    + "." + (0xff & deviceInfo[pointer - 2]);
            info.setRcuImageTransVer(rcuImageTransVer);
        }
        pointer += 4;

        if (dataLen >= 16) {
            //天空端图传
            String skyEndImageTransVer = (0xff & deviceInfo[pointer])
                    + "." + (0xff & deviceInfo[pointer - 1])
                    + "." + (0xff & deviceInfo[pointer - 2]);
            info.setSkyEndImageTransVer(skyEndImageTransVer);
        }

        // The event is sent even when only some versions were filled.
        if (null != protocolListener) {
            protocolListener.onDeviceInfo(info);
        } else {
            Logcat.w(TAG, "mProtocolListener == null!!!");
        }
    }

    /**
     * If no link listener is set at the first command 47, the flag is still set, so a listener
     * added later is not told.
     */
    private void onLinkReady(byte[] data) {
        if (!linkReady) {
            if (null != linkListener) {
                linkListener.onFrameReceived();
            }
        }
        linkReady = true;
    }

    /**
     * Same field layout and length checks as in the wired parser: up to seven little-endian 32-bit
     * values, each read only if the payload reaches its end.
     */
    private void parse24GParam(byte[] data) {
        if (null == data || data.length < 4) {
            return;
        }

        int dataLen = data.length;
        Param24G param = new Param24G();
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

        if (null != protocolListener) {
            protocolListener.onParam24G(param);
        }
    }

    /**
     * Up to nine little-endian 32-bit fields read the same way; unlike the 2.4G path, a missing
     * listener is logged.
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

        if (null != protocolListener) {
            protocolListener.onParam58G(param);
        } else {
            Logcat.w(TAG, "mProtocolListener == null!!!");
        }
    }

    /**
     * Same decoding as the wired parser: rates as 16-bit hundredths (0x5A, 0x00 gives 0.9f) and
     * cache levels as unsigned bytes. Here the config only goes to the listener, and the reply is
     * an enable request built from the packet polled from the inherited mWrapper.
     */
    private ParseResult parseDecodeConfig(byte[] data) {
        if (null == data) {
            return null;
        }

        if (null == decodeConfig) {
            decodeConfig = new DecodeConfig();
        }

        int dataLen = data.length;
        int tmp;
        if (dataLen >= 2) {
            tmp = 0xff & (int) data[0];
            tmp = tmp | ((0xff & (int) data[1]) << 8);
            decodeConfig.setDecodeRate1(tmp / 100.f);
        }

        if (dataLen >= 4) {
            tmp = 0xff & (int) data[2];
            tmp = tmp | ((0xff & (int) data[3]) << 8);
            decodeConfig.setDecodeRate2(tmp / 100.f);
        }

        if (dataLen >= 6) {
            tmp = 0xff & (int) data[4];
            tmp = tmp | ((0xff & (int) data[5]) << 8);
            decodeConfig.setDecodeRate3(tmp / 100.f);
        }

        if (dataLen >= 8) {
            tmp = 0xff & (int) data[6];
            tmp = tmp | ((0xff & (int) data[7]) << 8);
            decodeConfig.setDecodeRate4(tmp / 100.f);
        }

        if (dataLen >= 9) {
            tmp = 0xff & (int) data[8];
            decodeConfig.setCacheL1(tmp);
        }

        if (dataLen >= 10) {
            tmp = 0xff & (int) data[9];
            decodeConfig.setCacheL2(tmp);
        }

        if (dataLen >= 11) {
            tmp = 0xff & (int) data[10];
            decodeConfig.setCacheL3(tmp);
        }

        if (dataLen >= 12) {
            tmp = 0xff & (int) data[11];
            decodeConfig.setCacheL4(tmp);
        }

        if (dataLen >= 13) {
            tmp = 0xff & (int) data[12];
            decodeConfig.setCacheL5(tmp);
        }

        Logcat.d(TAG, "parseDecodeConfig, mDecodeConfig: " + decodeConfig);
        //监听解码参数信息获取
        if (null != protocolListener) {
            protocolListener.onDecodeConfig(decodeConfig);
        }

        //发送enable响应
        return BaseRCProtocol.buildEnableRequest((BaseRCProtocol) mWrapper.pollPacket());
    }

    public void setRCProtocolListener(IRCProtocolListener listener) {
        protocolListener = listener;
    }

    public void setLinkListener(RCListener linkListener) {
        this.linkListener = linkListener;
    }

    @Override
    public void release() {
        // Clearing linkReady lets the next command 47 notify again, but linkListener is cleared
        // too, so setLinkListener must be called first. osdParser is released but the field keeps
        // it, so later OSD payloads and setOsdInfoListener reach that same instance.
        super.release();

        linkReady = false;

        protocolListener = null;

        linkListener = null;

        if (null != osdParser) {
            osdParser.release();
        }

        osdInfoListener = null;
    }

    /**
     * Before the first OSD payload the listener is only stored. Afterwards it goes straight to the
     * parser, and the stored field is left unchanged.
     */
    public void setOsdInfoListener(IOSDInfoListener listener) {
        if (null == osdParser) {
            osdInfoListener = listener;
        } else {
            osdParser.setListener(listener);
        }
    }
}
