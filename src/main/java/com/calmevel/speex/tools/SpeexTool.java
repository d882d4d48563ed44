package com.calmevel.speex.tools;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plays Speex voice clips one at a time on a single background thread, in the order asked for.
 */
public class SpeexTool {
    /**
     * When set, clips play as they are asked for; when cleared, playMusic only reports
     * completion without playing.
     */
    public static boolean isAuto = false;

    private static final ExecutorService player = Executors.newSingleThreadExecutor();

    private SpeexTool() {
    }

    public static void playMusic(Context context, final String path, final OnSpeexCompletionListener listener) {
        final SpeexDecoder decoder = new SpeexDecoder(new File(path));
        player.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isAuto) {
                        decoder.decode();
                    }
                    if (listener != null) {
                        listener.onCompletion(decoder);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            }
        });
    }
}
