/*
 * Stand-in for Baidu TTS's com.baidu.tts.client.SpeechSynthesizeBag (vendor SDK, no Maven
 * coordinates): one text of a batch, with the utterance id its callbacks carry.
 */
package com.baidu.tts.client;

public class SpeechSynthesizeBag {

    private String text;
    private String utteranceId;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUtteranceId() {
        return utteranceId;
    }

    public void setUtteranceId(String utteranceId) {
        this.utteranceId = utteranceId;
    }
}
