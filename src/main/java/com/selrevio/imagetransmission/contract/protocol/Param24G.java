/*
 * Carries one set of 2.4 GHz link statistics as plain int fields that a parser fills through the
 * setters; there are no getters, so the values cannot be read back through this class.
 */
package com.selrevio.imagetransmission.contract.protocol;

/**
 * Link statistics of the 2.4 GHz band, as reported by the remote controller.
 */
public class Param24G {
    private int frequency;
    private int lossRate;
    /**
     * validPkg and validPkgRate are stored side by side with no check that they agree, and no
     * setter checks its range.
     */
    private int validPkg;
    private int validPkgRate;
    private int upload;
    private int download;
    private int videoDownload;

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setLossRate(int lossRate) {
        this.lossRate = lossRate;
    }

    public void setValidPkg(int validPkg) {
        this.validPkg = validPkg;
    }

    public void setValidPkgRate(int validPkgRate) {
        this.validPkgRate = validPkgRate;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public void setVideoDownload(int videoDownload) {
        this.videoDownload = videoDownload;
    }
}
