package com.calmevel.speex.tools;

/**
 * Told when a Speex clip has been played to the end, or why it could not be.
 */
public interface OnSpeexCompletionListener {
    void onCompletion(SpeexDecoder decoder);

    void onError(Exception ex);
}
