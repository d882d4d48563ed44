/*
 * Stand-in for the error Baidu TTS's AuthInfo carries (vendor SDK, no Maven coordinates).
 */
package com.baidu.tts.auth;

public class TtsError {

    private final String detailMessage;

    public TtsError(String detailMessage) {
        this.detailMessage = detailMessage;
    }

    public String getDetailMessage() {
        return detailMessage;
    }
}
