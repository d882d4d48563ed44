/*
 * Mutable holder for a voice text and an int type, plus a timestamp and an error flag.
 */
package com.calmevel.android.k3a.agriculture.task.bean;

public class VoiceInfoBean2 {
    /**
     * The fields are package-private, so other classes in this package can read and write them
     * without the setters.
     */
    String voiceContent;
    int voiceType;
    long time;
    boolean err;

    /**
     * Only content and type are set here; time stays 0 and err stays false until their setters are
     * called.
     */
    public VoiceInfoBean2(String voiceContent, int voiceType) {
        this.voiceContent = voiceContent;
        this.voiceType = voiceType;
    }

    public long getTime() {
        return time;
    }

    public String getVoiceContent() {
        return voiceContent;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public boolean isErr() {
        return err;
    }

    public void setErr(boolean err) {
        this.err = err;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVoiceContent(String voiceContent) {
        this.voiceContent = voiceContent;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }
}
