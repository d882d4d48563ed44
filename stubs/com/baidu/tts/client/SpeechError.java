/*
 * Stand-in for Baidu TTS's com.baidu.tts.client.SpeechError (vendor SDK, no Maven coordinates):
 * what went wrong with one utterance.
 */
package com.baidu.tts.client;

public class SpeechError {

    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
