/*
 * Runs a firmware upgrade. startUpgradeApp launches an AppFirmwareSender thread with this helper,
 * buildFrame wraps each chunk in a control frame and passes it to the listener's onWrite, and
 * onAck reacts to acknowledgements. The sender, the resender and ack handling share state, timer,
 * resending and sentPackets. Outcomes are posted as messages to the UpgradeHandler.
 */
package com.zalvavel.station.prorocol;

import android.os.Message;
import android.util.Log;

import com.zalvavel.station.prorocol.bean.ACK;
import com.rallenor.zalvavel.comm.LostFrameResender;
import com.rallenor.zalvavel.comm.AppFirmwareSender;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;

public class UpgradeHelper {

    public final String tag = "UpgradeHelper";
    public final InputStream inputStream;
    public final UpgradeHandler handler;
    public UpgradeListener listener;
    public volatile int state = 0;
    public final ArrayList<byte[]> sentPackets = new ArrayList<>(2000);
    public boolean running = true;
    public boolean resending = false;
    public boolean isApp = false;
    public int tick = 0;
    public Timer timer = null;

    public UpgradeHelper(InputStream inputStream){
        handler = new UpgradeHandler(this);
        this.inputStream = inputStream;
    }

    /**
     * Frame layout: FF 5A, then bytes 2 to 5 set to 1, 0, 1, 0, the little-endian payload length
     * in bytes 6 and 7, the little-endian 16-bit byte sum of the payload in bytes 8 and 9, then
     * the payload. This matches the control frame ArlinkListen accepts. Example: payload 01 FF
     * gives length bytes 02 00 and checksum bytes 00 01 (sum 0x100). fwPacket must hold at least
     * packetsize bytes.
     */
    public final void buildFrame(byte[] fwPacket,int packetsize){

        int i;
        byte[] stream_packet = new byte[packetsize+10];

        stream_packet[0] = (byte) 0xFF;
        stream_packet[1] = (byte) 0x5A;

        stream_packet[2] = 1;
        stream_packet[3] = 0;

        stream_packet[4] = 0x01;
        stream_packet[5] = 0x00;

        stream_packet[6] = (byte)(packetsize&0xFF);
        stream_packet[7] = (byte)((packetsize>>8)&0xFF);

        if (packetsize!=0)
        {
            int sum = 0;
            for (i = 0; i < packetsize; i++)
            {
                byte bt = fwPacket[i];
                sum += bt & 0xFF;
                stream_packet[10 + i] = bt;
            }
            stream_packet[8] = (byte)(sum&0xFF);
            // Only the low 16 bits of the sum are kept, so large sums wrap the same way as in the
            // receiver's check.
            stream_packet[9] = (byte)((sum&0xFFFF)>>8&0xFF);
        }
        else
        {
            stream_packet[8]=0;
            stream_packet[9]=0;
        }

        if (listener!=null) {
            listener.onWrite(stream_packet);
        }
    }

    public void destroy() {
        running = false;
        if (null!=timer){
            timer.cancel();
            timer.purge();
            timer = null;
        }

    }

    /**
     * Dispatches on ack.res; values other than 0, 1, 2 and 5 are ignored.
     */
    public void onAck(ACK ack) {

        switch(ack.res) {
            case 5: // finished
                handler.obtainMessage(14).sendToTarget();
                Log.e(tag,"ACK_FINISH   " +System.currentTimeMillis());
                break;
            case 2: // packets lost
                Log.e(tag,"ACK_LOST"+"\n"+ack.toString() + "\n" +System.currentTimeMillis());
                // A resender thread starts only for a non-empty lost list and only while resending
                // is false, so loss reports that arrive during a resend start no second thread.
                if (ack.lostNum != null && ack.lostNum.length!=0 && !resending) {
                    new Thread(new LostFrameResender(this,ack)).start();
                }
                break;
            case 0: // failed
                Message msg = handler.obtainMessage();
                msg.what=13;
                msg.obj = "ACK_FAIL";
                handler.sendMessage(msg);
                // The failure message is posted before destroy clears running and cancels the
                // timer.
                destroy();
                Log.e(tag,"ACK_FAIL   " +System.currentTimeMillis());
                break;
            case 1:{ // received
                // A receipt in state 3 moves to state 4, and in any other state to state 2; in
                // both cases a pending timer is cancelled.
                if (state == 3)
                {
                    if (timer!=null){
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                    state = 4;
                    Log.e(tag,"################################################ PACKET_COMPLETED #####################");
                 }
                else
                {
                    if (timer!=null){
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                    state = 2;
                }
                Log.e(tag,"ACK_RECEIVED     tickTest:  " + tick + "    "+System.currentTimeMillis());
            }
            break;
        }
    }

    public void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    public void startUpgradeApp(boolean isApp) {
        this.isApp = isApp;
        new Thread(new AppFirmwareSender(this,isApp)).start();
    }

    public interface UpgradeListener {

        void onComplete();

         void onFail(String errorMsg);

         void onFlashing();

         void onProcess(int current,int total);

         void onStart();

        void onResend(int index,int size);

         void onWrite(byte[] bytes);
    }
}
