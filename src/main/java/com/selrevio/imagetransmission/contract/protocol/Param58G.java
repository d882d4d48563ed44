/*
 * Carries one set of 5.8 GHz link statistics as plain int fields set one by one; there are no
 * getters, and no setter converts or checks its value.
 */
package com.selrevio.imagetransmission.contract.protocol;

/**
 * Link statistics of the 5.8 GHz band, as reported by the remote controller.
 */
public class Param58G {
    private int signal;
    /**
     * The delay, amount and bandwidth fields keep whatever units the controller sends; nothing
     * here scales them.
     */
    private int delayTime;
    private int upstreamAmount;
    private int downStreamAmount;
    private int upstreamBandWidth;
    private int downstreamBandWidth;
    private int signalStrength;
    /**
     * frequency and channel are stored separately; setting one does not derive the other.
     */
    private int frequency;
    private int channel;

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setUpstreamAmount(int upstreamAmount) {
        this.upstreamAmount = upstreamAmount;
    }

    public void setDownStreamAmount(int downStreamAmount) {
        this.downStreamAmount = downStreamAmount;
    }

    public void setUpstreamBandWidth(int upstreamBandWidth) {
        this.upstreamBandWidth = upstreamBandWidth;
    }

    public void setDownstreamBandWidth(int downstreamBandWidth) {
        this.downstreamBandWidth = downstreamBandWidth;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
