/*
 * Uploads a firmware image in two phases: first it reads all of helper.inputStream into 502-byte
 * frames kept in helper.sentPackets, then it sends them one at a time through helper.buildFrame.
 * Sending is paced by helper.state, which this loop and a RetryTask timer both change. Results go
 * to helper.handler as message 10 before reading, 12 per frame, 11 when done and 13 with error
 * text.
 */
package com.rallenor.zalvavel.comm;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.zalvavel.station.prorocol.UpgradeHelper;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * App升级发送runnable
 */
public final class AppFirmwareSender implements Runnable {

    public final UpgradeHelper helper;
    public final boolean isApp;

    public AppFirmwareSender(final UpgradeHelper helper, final boolean isApp) {
        this.helper = helper;
        this.isApp = isApp;
    }

    @Override
    public final void run() {

        // With no stream, only the error message is sent; there is no start message and no frames.
        if (helper.inputStream == null) {
            Log.e(helper.tag, "inputStream is NULL");
            final Message msgErr = helper.handler.obtainMessage();
            msgErr.what = 13;
            msgErr.obj = "inputStream is NULL";
            helper.handler.sendMessage(msgErr);
            return;
        }

        final Message msgStart = helper.handler.obtainMessage();
        msgStart.what = 10;
        Log.d(helper.tag, "升级AR8020 App文件 (Size < 2Mbyte), 准备开始升级...\n");
        helper.handler.sendMessage(msgStart);

        try {
            // Rounds up: 1000 available bytes give (1000 + 495) / 496 = 3 frames carrying 496, 496
            // and 8 payload bytes.
            final int totalFrame = (helper.inputStream.available() + 495) /
                496;
            int count = 0;
            while (helper.running && count < totalFrame) {
                final byte[] tmp = new byte[502];
                int len = helper.inputStream.read(tmp, 6, 496);
                if (len != -1) {
                    // Header: byte 0 is 1 for app or 0 otherwise, byte 1 is 0, bytes 2-3 hold the
                    // 0-based frame index and bytes 4-5 the frame total, low byte first; frame 300
                    // gives 0x2C, 0x01.
                    tmp[0] = isApp ?
                             (byte) 1 :
                             0;
                    tmp[1] = 0;
                    tmp[2] = (byte) (count & 0xff);
                    tmp[3] = (byte) ((count >> 8) & 0xff);
                    tmp[4] = (byte) (totalFrame & 0xff);
                    tmp[5] = (byte) ((totalFrame >> 8) & 0xff);

                    // A short read is trimmed to len + 6 bytes, so the frame carries no trailing
                    // zeros.
                    if (len < 496) {
                        final byte[] b = new byte[len + 6];
                        System.arraycopy(tmp, 0, b, 0, len + 6);
                        helper.sentPackets.add(b);
                    } else {
                        helper.sentPackets.add(tmp);
                    }
                    ++count;
                } else {
                    break;
                }
            }//while

        } catch (Exception e) {
            // A read failure reports message 13 and returns before any sending; the finally still
            // closes the stream.
            e.printStackTrace();
            final Message msgErr = helper.handler.obtainMessage();
            msgErr.what = 13;
            msgErr.obj = e.toString();
            helper.handler.sendMessage(msgErr);
            return;
        } finally {

            try {
                helper.inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // The total is now the number of frames actually stored, which is lower than the
            // estimate if the stream ended early.
            int totalFrame = helper.sentPackets.size();

            byte[] packet = new byte[502];
            int count = 0;
            //**--- 发送数据包 ---***/
            helper.state = 2;

            // State 2 sends the next frame, 1 waits after a frame, 3 marks the last frame, 5
            // resends and 4 stops. After the last frame count equals totalFrame, so the loop ends
            // without waiting in state 3.
            while (helper.running && count < totalFrame) {

                if (helper.state == 2) {
                    packet = helper.sentPackets.get(count);
                    ++count;
                    if (count < totalFrame) {
                        helper.state = 1;
                    } else {
                        helper.state = 3; // 最后一包
                    }

                    helper.tick = count;
                    Log.e(
                        helper.tag,
                        "curFrame:  " + count +
                            "  totalFrame: " + totalFrame +
                            "  tickTest:  " + helper.tick + "    " + System.currentTimeMillis());

                    // Each frame gets a new Timer whose one-shot RetryTask turns state 1 into 5
                    // after 200 ms.
                    helper.timer = new Timer();
                    final TimerTask timerTask = new RetryTask(helper);
                    helper.timer.schedule(timerTask, 200);
                    // packet.length is passed, so trimmed frames go out at their own size.
                    helper.buildFrame(packet, packet.length);
                    if (count == totalFrame) {
                        Log.e(
                            helper.tag,
                            "#################################################Now curFrame == totalFrame");
                    }

                    final Message msg = helper.handler.obtainMessage();
                    msg.what = 12;
                    String progress = "Partition: 1 / 1, " +
                        "       Packet: " + String.format(
                        "% 4d",
                        count) +
                        " / " + String.format(
                        "% 4d",
                        totalFrame) +
                        ", " +
                        "       [512byte/packet]";
                    Log.d(helper.tag, progress);
                    final Bundle bundle = new Bundle();
                    // FrameIndex is the 1-based count, so the final progress message has
                    // FrameIndex equal to FrameTotal.
                    bundle.putInt(
                        "FrameIndex",
                        count);
                    bundle.putInt(
                        "FrameTotal",
                        totalFrame);
                    msg.setData(bundle);
                    helper.handler.sendMessage(msg);

                    // Normally 2 ms between frames; for an app upgrade (helper.isApp), 3000 ms after
                    // frame 1.
                    if (!helper.isApp || count != 1) {
                        Thread.sleep(2);
                    } else {
                        Thread.sleep(3000);
                    }
                } else if (helper.state == 5) {
                    // 超时后重发当前包
                    final String progress =
                        "Partition: 1 / 1, " +
                            "       Packet: " + String.format(
                            "% 4d",
                            count) +
                            " / " +
                            String.format(
                                "% 4d",
                                totalFrame) +
                            ", " +
                            "       [512byte/packet]";
                    Log.d(helper.tag, progress);
                    // State stays 5 and no timer is started, so this frame repeats every 100 ms
                    // until the state changes.
                    helper.buildFrame(packet, packet.length);
                    if (!helper.isApp || count != 1) {
                        Thread.sleep(100);
                    } else {
                        Thread.sleep(3000);
                    }
                } else if (helper.state == 4) {
                    break;
                } else {
                    // In states 1 and 3 the loop polls every 20 ms for a change.
                    Thread.sleep(20);
                }

            }//while
            // Cancels the last timer so its RetryTask cannot turn state 1 into 5 after the loop.
            if (helper.timer != null) {
                helper.timer.cancel();
                helper.timer.purge();
                helper.timer = null;
            }
            // If running was cleared, the loop stops quietly and no completion message is sent.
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
            // Clears the flag LostFrameResender sets, whether sending ended normally or with an
            // exception.
            helper.resending = false;
        }
    }

}
