/*
 * Stand-in for Baidu TTS's com.baidu.tts.auth.AuthInfo (vendor SDK, no Maven coordinates): the
 * result of the licence check. This build has no Baidu licence and asks no licence server, so an
 * AuthInfo here is always a refusal, carrying why.
 */
package com.baidu.tts.auth;

public class AuthInfo {

    private final TtsError ttsError;

    public AuthInfo(String reason) {
        this.ttsError = new TtsError(reason);
    }

    public boolean isSuccess() {
        return false;
    }

    public TtsError getTtsError() {
        return ttsError;
    }
}
