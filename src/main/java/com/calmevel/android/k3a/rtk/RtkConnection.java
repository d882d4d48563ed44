/*
 * Runs as a background thread that opens a correction-data link, then repeatedly reads a block
 * into a shared buffer and classifies it. While isOpenConnected is set, a caster reply containing
 * "200 OK" triggers sending the GGA line held by aPiData, and a 401 reply is reported as an
 * authentication failure. Any block with neither an OK nor a 401 marker is treated as RTCM. It is
 * forwarded to the MAVLink link, the RtkState watchdog is rearmed, and each byte is fed to the
 * parser to report base position and satellite counts. Subclasses supply open, read, send and
 * close, and must set connected to keep the loop running.
 */
package com.calmevel.android.k3a.rtk;

import com.calmevel.android.k3a.utils.DataUtils;
import com.raltatix.services.android.lib.rtcm.RtcmPacket;
import com.raltatix.services.android.lib.rtcm.RtcmParser;
import com.raltatix.services.android.lib.rtcm.bean.GnssType;
import com.raltatix.services.android.lib.rtcm.bean.MSMHeader;
import com.raltatix.services.android.lib.rtcm.bean.ReferenceStation;
import com.raltatix.services.android.lib.rtcm.msg.msg_box_msm4;
import com.raltatix.services.android.lib.rtcm.msg.msg_box_sarp;
import com.raltatix.services.android.lib.util.KitGpsPosData;

import java.io.IOException;
import java.nio.BufferOverflowException;

import org.britevel.services.android.impl.communication.connection.AndroidMavLinkConnection;
import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;
import org.britevel.services.android.impl.utils.DataApi;

import timber.log.Timber;

public abstract class RtkConnection extends Thread {
    /**
     * Each byte of every RTCM block is passed in order to box_parse_char, which returns a packet
     * only once one is complete. While this is null, parsing is skipped.
     */
    protected RtcmParser rtcmParser;
    //接收到的数据
    protected byte[] readData = new byte[1024];
    //从此输入流中可以读取的字节数
    protected int iavailable;
    //读取的字符数量
    protected int i;
    //APP信息配置类
    protected APiData aPiData;
    //当前数据类
    protected KitGpsPosData posData;
    //是否开启千寻
    protected boolean isOpenConnected;
    //当前连接状态
    protected boolean connected = false;
    //协议状态机
    protected RtkState rtkState;
    /**
     * Time of the last periodic log upload. It starts at 0, so the first RTCM block always
     * uploads, because mTime - 0 is far above 10000.
     */
    private long lastLogTime;

    //发送数据
    public abstract void sendBuffer(byte[] buffer) throws IOException;

    /**
     * 读取数据
     * @throws IOException
     */
    public abstract void readDataBlock() throws IOException;

    /**
     * 在连接或连接关闭时处理任何相关命令。
     *子类应该覆盖它们关闭底层的任何端口和数据流，
     *将任何相关对象设置为空，因此如果重新调用open()，它们将被重新创建。
     *@throws IOException
     */
    protected abstract void closeConnection() throws IOException;

    /**
     * 此方法必须初始化连接，初始化“inStream”和/或“outStream”流。
     *数据流应该将它们的超时设置为0，以便读取调用不会阻塞，
     *或者在扩展RtkConnection的异常处理程序中捕获超时异常。
     *@throws IOException 发生通信错误。
     */
    protected abstract void openConnection() throws IOException;

    //处理读到的数据
    private void processReadData() throws IOException {
        // 读取的数据
        if (iavailable < 1) {
            // A read of 0 or -1 bytes leaves nothing to classify.
            return;
        }
        // Only the first iavailable bytes are copied, because readData is reused across reads and
        // may still hold older bytes beyond that count.
        byte[] buffer = new byte[iavailable];
        System.arraycopy(readData, 0, buffer, 0, iavailable);
        // buffer中的byte数据，从0开始，长度为iavailable
        String refreshBase64Str = new String(buffer);
        // 服务器验证成功
        if (isOpenConnected) {
            // A "200 OK" check also matches "ICY 200 OK". Either reply means the caster accepted
            // the request, so it is sent the current GGA line terminated by CRLF.
            if (refreshBase64Str.contains("ICY 200 OK") || refreshBase64Str.contains("200 OK")) {
                String sendGGA = aPiData.getGga();
                // Keeps the line without the CRLF for the upload report.
                String saveSendGGA = sendGGA;
                sendGGA += "\r\n";
                sendBuffer(sendGGA.getBytes());
                // Marks in posData that the correction service has authenticated.
                posData.setQianXun(true);
                DataUtils.INSTANCE.uploadRtkConInfo(saveSendGGA, DataApi.ERTK_STATE.rtkAccountAuthOK.name());
            } else if (refreshBase64Str.contains("HTTP 401 Unauthorized") || refreshBase64Str.contains("HTTP/1.0 401 Unauthorized")) {
                // On a 401 reply the failure is reported with the current GGA line, and a type 2
                // log upload is attempted. Its exceptions are printed and swallowed so the read
                // loop goes on.
                String sendGGA = aPiData.getGga();
                DataUtils.INSTANCE.uploadRtkConInfo(sendGGA, DataApi.ERTK_STATE.rtkAccountAuthFail.name());
                try {
                    DataUtils.INSTANCE.sendRtkLog(null, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // 非验证应答，视为RTCM数据
        if (!refreshBase64Str.contains("ICY 200 OK") && !refreshBase64Str.contains("200 OK") && !refreshBase64Str.contains("401 Unauthorized")) {

            // A block reaches this branch only if it contains none of the three reply markers.
            // This check does not depend on isOpenConnected, so caster replies are never parsed as
            // RTCM.
            Global.isRTCM = true;
            Timber.d("状态=%d", rtkState.rtcmState);
            // If the watchdog had already declared the stream lost, its pending timeout is
            // cancelled before it is rearmed below.
            if (rtkState.rtcmState == RtkState.LOST_RTCM) {
                rtkState.removeHandler();
                Timber.d("移除");
            }

            //转发操作放在rtcm上,前提：“连接并且isDotNet”
            forwardRtcm(buffer);
            // Records in aPiData when the latest RTCM block arrived.
            long mTime = System.currentTimeMillis();
            aPiData.setTime(mTime);
            // 每10秒上传一次日志
            if (mTime - lastLogTime > 10*1000) {
                // Uploads only when more than 10000 ms have passed. With the last upload at 1000,
                // a block at 11000 does not upload and one at 11001 does.
                try {
                    DataUtils.INSTANCE.sendRtkLog(null, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lastLogTime = mTime;
            }

            Timber.d("正常RTCM");
            // The state is set to NORMAL before a 5000 ms rearm. If no block arrives within that
            // time, the RtkState timeout switches it to LOST.
            rtkState.rtcmState = RtkState.NORMAL_RTCM;
            //重启看门狗延时等待
            rtkState.restartWatchdog(RtkState.SEC_DELAY_TIME);
            parseRtcmMessages(buffer);
        }
        // While still waiting for the first RTCM block, for example right after the auth reply,
        // the watchdog gets the longer 15000 ms delay. Once any block arrives the state is no
        // longer FIRST_RTCM.
        if (isOpenConnected && rtkState.rtcmState == RtkState.FIRST_RTCM) {
            rtkState.restartWatchdog(RtkState.DELAY_TIME);
        }
    }

    // 接收到外网RTCM时转发机载
    private void forwardRtcm(byte[] receiverBuffer) {
        // Forwarding needs both a MAVLink connection and Global.isDotNet. The same bytes go out
        // through sendBleGGA and sendRTCM. Exceptions are printed and ignored so reading
        // continues.
        AndroidMavLinkConnection mavLinkConnection = aPiData.getMavLinkConnection();
        if (mavLinkConnection != null) {
            try {
                if (Global.isDotNet) {
                    mavLinkConnection.sendBleGGA(receiverBuffer);
                    DataUtils.INSTANCE.sendRTCM(mavLinkConnection, receiverBuffer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reference-station messages 1005 and 1006 update the base position. MSM4 types 1074, 1084,
     * 1094 and 1124 pass header satellite and signal counts to RtkState. All other completed
     * packets are dropped.
     */
    private void parseRtcmMessages(byte[] buffer) {
        for (byte c : buffer) {
            if (rtcmParser != null) {
                // The mask turns a signed byte into 0 to 255, so byte -1 is passed as 255.
                RtcmPacket packet = rtcmParser.box_parse_char(c & 0xFF);
                if (packet != null) {
                    int baseType = packet.baseType;
                    if (baseType == 1006 || baseType == 1005) {
                        // The cast relies on unpack returning a station message for types 1005 and
                        // 1006.
                        msg_box_sarp sarp = (msg_box_sarp) packet.unpack();
                        if (sarp != null) {
                            ReferenceStation station = sarp.station;
                            double lat = station.getLat();
                            double lng = station.getLon();
                            double height = station.getAlt();
                            if (rtkState != null) {
                                rtkState.updatePos(lat, lng, height);
                            }
                        }
                    } else {
                        if (baseType == 1074 || baseType == 1124 || baseType == 1084 || baseType == 1094) {
                            msg_box_msm4 msm4 = (msg_box_msm4) packet.unpack();
                            if (msm4 != null) {
                                MSMHeader head = msm4.getHeader();
                                if (head != null) {
                                    int messageType = head.getMessageNumber();
                                    String sys = GnssType.getSatlliteSystem(messageType);
                                    int satelliteCount = head.getSatelliteCount();
                                    int signalCount = head.getSignalCount();
                                    if (rtkState != null) {
                                        rtkState.updateSys(baseType, sys, satelliteCount, signalCount);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Clears Global.isRTCM before closing. An IOException from the subclass is swallowed, so close
     * can be called in any state.
     */
    public void close() {
        try {
            Timber.d("断开RTCM连接");
            Global.isRTCM = false;
            closeConnection();
        } catch (IOException e) {
        }
    }

    @Override
    public void run() {
        // The loop only starts if openConnection sets connected. Subclass read or write failures
        // clear connected, which ends the loop after the current block. An IOException from
        // openConnection ends the thread without reading.
        super.run();
        try {
            openConnection();
            while (connected) {
                readDataBlock();
                processReadData();
            }
        } catch (BufferOverflowException | IOException e) {
            e.printStackTrace();
        }
    }
}
