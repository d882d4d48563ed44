/*
 * Timer job that takes the byte count gathered in a shared BitRateHelper, turns it into bits and
 * zeroes the counter. It then reports the bit count to the helper's listener with a label scaled
 * to bps, Kbps, Mbps or Gbps through the helper's NumberFormat.
 */
package com.rallenor.medialibrary;

import java.text.NumberFormat;
import java.util.TimerTask;

public final class BitRateReportTask extends TimerTask {
    public final BitRateHelper bitRateHelper;

    public BitRateReportTask(BitRateHelper helper) {
        this.bitRateHelper = helper;
    }

    @Override
    public final void run() {
        long bitRateNum;
        String bitRate;
        // Reading and zeroing under the helper's monitor means bytes added by code that also locks
        // the helper cannot slip in between the two steps and be lost.
        synchronized (this.bitRateHelper) {
            bitRateNum = this.bitRateHelper.byteCount * 8;
            this.bitRateHelper.byteCount = 0;
        }
        if (this.bitRateHelper.listener != null) {
            double bitRateNumDouble = bitRateNum;
            // Units step by powers of 1024. For example, 3,000,000 bits passes neither of the
            // first two tests but is below 1024³, so it prints as 3000000/1048576 ≈ 2.86 Mbps.
            if (bitRateNumDouble < 1024.0d) {
                bitRate = bitRateNum + " bps";
            } else if (bitRateNumDouble < 1048576.0d) {
                NumberFormat numberFormat = this.bitRateHelper.format;
                Double.isNaN(bitRateNumDouble);
                bitRate = numberFormat.format(bitRateNumDouble / 1024.0d) + " Kbps";
            } else if (bitRateNumDouble < 1.073741824E9d) {
                NumberFormat numberFormat = this.bitRateHelper.format;
                Double.isNaN(bitRateNumDouble);
                bitRate = numberFormat.format(bitRateNumDouble / 1048576.0d) + " Mbps";
            } else {
                NumberFormat numberFormat = this.bitRateHelper.format;
                Double.isNaN(bitRateNumDouble);
                bitRate = numberFormat.format(bitRateNumDouble / 1.073741824E9d) + " Gbps";
            }
            this.bitRateHelper.listener.onBitRate(bitRateNum, bitRate);
        }
    }
}
