/*
 * Resends only the frames listed in an ACK, taking each from helper.sentPackets by its index in
 * ack.lostNum. It follows the same state handshake as AppFirmwareSender, with a 200 ms RetryTask
 * per frame. It reports progress as message 15, completion as 11 and errors as 13.
 */
package com.rallenor.zalvavel.comm;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.zalvavel.station.prorocol.UpgradeHelper;
import com.zalvavel.station.prorocol.bean.ACK;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 丢包重传线程
 */
public final class LostFrameResender implements Runnable {

    public final ACK ack;
    public final UpgradeHelper helper;

    public LostFrameResender(final UpgradeHelper helper, final ACK ack) {
        this.helper = helper;
        this.ack = ack;
    }

    @Override
    public final void run() {

        // Set before sending and cleared in the finally, so it is false again after both normal
        // and failed runs.
        helper.resending = true;
        //开始重传
        final int lostNum = ack.lostNum.length;
        try {
            byte[] packet = new byte[502];
            int count = 0;
            //**--- 发送数据包 ---***/
            helper.state = 2;

            while (helper.running && count < lostNum) {
                if (helper.state == 2) {
                    // lostNum entries are used directly as list indices; one out of range throws
                    // and ends in message 13.
                    packet = helper.sentPackets.get(ack.lostNum[count]);
                    ++count;
                    if (count < lostNum) {
                        helper.state = 1;
                    } else {
                        helper.state = 3; // 最后一包
                    }

                    // tick and FrameIndex count resent frames from 1 to lostNum, not positions in
                    // the image; lostNum {4, 9} gives 1, then 2.
                    helper.tick = count;
                    Log.e(
                        helper.tag,
                        "curFrame:  " + count +
                            "  totalFrame: " + lostNum +
                            "  tickTest:  " + helper.tick + "    " + System.currentTimeMillis());

                    helper.timer = new Timer();
                    final TimerTask timerTask = new RetryTask(helper);
                    helper.timer.schedule(timerTask, 200);
                    helper.buildFrame(packet, packet.length);

                    if (count == lostNum) {
                        Log.e(helper.tag, "#################################################Now curFrame == totalFrame");
                    }
                    final Message msg = helper.handler.obtainMessage();
                    msg.what = 15;
                    final String progress =
                        "Partition: 1 / 1, " +
                            "       Packet: " + String.format(
                            "% 4d",
                            count) +
                            " / " + String.format(
                            "% 4d",
                            lostNum) +
                            ", " +
                            "       [512byte/packet]";
                    Log.d(helper.tag, progress);
                    final Bundle bundle = new Bundle();
                    bundle.putInt(
                        "FrameIndex",
                        count);
                    bundle.putInt(
                        "FrameTotal",
                        lostNum);
                    msg.setData(bundle);
                    helper.handler.sendMessage(msg);

                    // There is no 3000 ms pause here, unlike the first app frame in
                    // AppFirmwareSender.
                    Thread.sleep(2);
                } else if (helper.state == 5) {
                    // 超时后重发当前包
                    final String progress =
                        "Partition: 1 / 1, " +
                            "       Packet: " + String.format(
                            "% 4d",
                            count) +
                            " / " + String.format(
                            "% 4d",
                            lostNum) +
                            ", " +
                            "       [512byte/packet]";
                    Log.d(helper.tag,  progress);
                    // State 5 is not reset, so this frame repeats every 100 ms until the state
                    // changes.
                    helper.buildFrame(packet, packet.length);
                    Thread.sleep(100);
                } else if (helper.state == 4) {
                    break;
                } else {
                    Thread.sleep(20);
                }
            }//while
            // Stops the last RetryTask so it cannot change state after the loop.
            if (helper.timer != null) {
                helper.timer.cancel();
                helper.timer.purge();
                helper.timer = null;
            }
            if (helper.running) {
                Log.d(helper.tag, "AR8020 App固件发送完成...");
                helper.handler.obtainMessage(11)
                    .sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            final Message msg = helper.handler.obtainMessage();
            msg.what = 13;
            msg.obj = e.toString();
            helper.handler.sendMessage(msg);
        } finally {
            helper.resending = false;
        }
    }
}
