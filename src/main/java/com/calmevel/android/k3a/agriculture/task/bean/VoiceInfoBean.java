/*
 * Mutable holder that pairs a voice text with an int type code; nothing here checks or interprets
 * either value.
 */
package com.calmevel.android.k3a.agriculture.task.bean;

public class VoiceInfoBean {
    private int voiceType;
    private String voiceContent;

    /**
     * Takes the content first and the type second.
     */
    public VoiceInfoBean(String voiceContent, int voiceType){
        this.voiceContent = voiceContent;
        this.voiceType = voiceType;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public String getVoiceContent() {
        return voiceContent;
    }

    public void setVoiceContent(String voiceContent) {
        this.voiceContent = voiceContent;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }
}
