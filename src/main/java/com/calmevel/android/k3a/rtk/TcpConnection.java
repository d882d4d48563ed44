/*
 * Connects as an NTRIP-style TCP client. openConnection opens a socket with a 5 s timeout, writes
 * a GET request with Basic authorization, and keeps the streams. The base loop then reads blocks
 * through readDataBlock and answers the caster through sendBuffer. Host, port, mount and
 * credentials come from a UserNtrip when that constructor is used. Otherwise they come from the
 * Global caster settings plus the account and password, with extra device headers. A read or write
 * failure clears connected, which ends the run loop.
 */
package com.calmevel.android.k3a.rtk;

import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.http.modle.entity.UserNtrip;
import com.raltatix.android.client.utils.GetDeviceId;
import com.raltatix.services.android.lib.rtcm.RtcmParser;
import com.raltatix.services.android.lib.util.KitGpsPosData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;

public class TcpConnection extends RtkConnection {
    //千寻账号密码
    private String account;
    private String password;
    /**
     * A non-null value selects the user's own caster in openConnection and leaves out the device
     * headers.
     */
    private UserNtrip ntripUser;
    private String deviceId;

    private Socket socket;
    private DataInputStream inputStream;
    private OutputStream outputStream;

    public TcpConnection(String account, String password, RtkState rtkState,String deviceId) {
        this.account = account;
        this.password = password;
        this.aPiData = APiData.getInstance();
        this.posData = KitGpsPosData.getInstance();
        this.rtkState = rtkState;
        this.deviceId = deviceId;
        if (rtcmParser == null) {
            rtcmParser = new RtcmParser();
        }
    }

    @Override
    public void sendBuffer(byte[] buffer) {
        // Before openConnection has succeeded, writes are silently dropped.
        if (outputStream == null) {
            return;
        }
        try {
            outputStream.write(buffer);
        } catch (IOException e) {
            connected = false;
            e.printStackTrace();
        }
    }

    @Override
    public void readDataBlock() {
        try {
            if (readData == null) {
                return;
            }
            if (socket != null && !socket.isClosed()) {
                // A blocking read fills readData from index 0 and stores the byte count, or -1 at
                // end of stream, for processReadData.
                this.iavailable = inputStream.read(readData);
            }
        } catch (Exception e) {
            // Clearing connected makes run exit after the current block is processed.
            connected = false;
            e.printStackTrace();
        }
    }

    /**
     *连接顺序
     *1. new Socket()
     *2. socket.connect()
     *3. 发送NTRIP请求
     *4. 输入流 = socket.getInputStream()
     */
    @Override
    protected void openConnection() throws IOException {
        //如果Socket重复连接的校正
        closeSocket();
        if (socket == null) {
            try {
                // Set before connecting so that processReadData handles the caster's auth reply.
                isOpenConnected = true;
                String host="";
                String mount="";
                int port =0;
                socket = new Socket();
                socket.setReuseAddress(true);
                if (ntripUser != null) {
                     host = ntripUser.getHost();
                     port = ntripUser.getPort();
                     // The user's credentials replace any set by the other constructor.
                     account = ntripUser.getAccount();
                     password = ntripUser.getPsw();
                     mount = "GET /" + ntripUser.getMount() + " HTTP/1.1";
                }else{
                    host = Global.rtkCasterHost;
                    // A non-numeric port throws here. The catch below turns it into
                    // IOException("No Connection").
                    port = Integer.parseInt(Global.rtkCasterPort);
                    mount = "GET /" + Global.rtkCasterMount + " HTTP/1.1";
                }
                socket.connect(new InetSocketAddress(host, port), 5 * 1000);
                StringBuilder httpReq = new StringBuilder();
                // Credentials are joined as "account:password" before encoding for the Basic
                // header.
                String base = account + ":" + password;
                String base64 = "Authorization: Basic " + GetDeviceId.getBase64Data(base);
                httpReq.append(mount).append("\r\n");
                httpReq.append("User-Agent: NTRIP xiao")
                        .append("\r\n");
                httpReq.append(base64)
                        .append("\r\n");

                if (ntripUser == null){
                     String region = BaseApp.getInstance().getRegion();
                     // The ES header is the first 6 characters of an MD5 over the device id, the
                     // region and a fixed suffix.
                     String esCode = GetDeviceId.getMD5(deviceId + region + "ES_SALT_PLACEHOLDER", false).substring(0, 6);
                    httpReq.append("RTKID: ").append(deviceId).append("\r\n");
                    httpReq.append("Region: ").append(region).append("\r\n");
                    httpReq.append("ES: ").append(esCode).append("\r\n");
                    httpReq.append("Link: ").append("app").append("\r\n");
                }
                // The empty line ends the request headers.
                httpReq.append("\r\n");
                InputStream is = socket.getInputStream();
                outputStream = socket.getOutputStream();
                DataOutputStream sos = new DataOutputStream(outputStream);
                sos.write(httpReq.toString().getBytes());
                inputStream = new DataInputStream(is);
                // Set only after the whole request has been written, so run does not start reading
                // on a half-open link.
                connected = true;
            } catch (Exception e) {
                // Any failure, including an unknown host or a connect timeout, becomes an
                // IOException, which ends the thread in run.
                connected = false;
                throw new IOException("No Connection");
            }
        }
    }

    @Override
    protected void closeConnection() throws IOException {
        // Clears both flags, so the loop ends and later replies are no longer treated as auth
        // responses.
        connected = false;
        isOpenConnected = false;
        closeSocket();
    }

    public TcpConnection(UserNtrip ntripUser, RtkState rtkState) {
        this.aPiData = APiData.getInstance();
        this.posData = KitGpsPosData.getInstance();
        this.ntripUser = ntripUser;
        this.rtkState = rtkState;
        if (rtcmParser == null) {
            rtcmParser = new RtcmParser();
        }
    }

    /**
     * Close errors are printed. The field is nulled only when close succeeds.
     */
    private void closeSocket(){
        if (socket != null){
            try {
                socket.close();
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
