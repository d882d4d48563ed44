/*
 * Callback fired each time a text-to-speech utterance finishes.
 */
package com.calmevel.android.k3a.tts;

public interface ICompletedListener {
    void onCompleted();
}
