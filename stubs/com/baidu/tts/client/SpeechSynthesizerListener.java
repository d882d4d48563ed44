/*
 * Stand-in for Baidu TTS's com.baidu.tts.client.SpeechSynthesizerListener (vendor SDK, no Maven
 * coordinates): the callbacks of one utterance, from synthesis to the end of playback.
 */
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {
    void onSynthesizeStart(String utteranceId);

    void onSynthesizeDataArrived(String utteranceId, byte[] audio, int progress);

    void onSynthesizeFinish(String utteranceId);

    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, SpeechError error);
}
