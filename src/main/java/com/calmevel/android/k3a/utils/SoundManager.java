/*
 * Plays short alert sounds from raw resources. start builds a SoundPool with notification
 * attributes and at most two streams. play loads a sound on first use and plays it when loading
 * finishes, while later calls replay the cached sample id. stop releases the pool and forgets
 * every sample. All three methods are synchronized on the instance.
 */
package com.calmevel.android.k3a.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Short alert sounds from raw resources, played through a SoundPool that lives between start and
 * stop.
 */
public class SoundManager {
    private final Context context;
    private SoundPool soundPool;
    /**
     * Maps raw resource id to SoundPool sample id; a lookup result of 0 is treated as not yet
     * loaded.
     */
    private final SparseIntArray loaded = new SparseIntArray();

    public SoundManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized void start() {
        if (soundPool != null) {
            return;
        }
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(attributes).build();
        // Loading is asynchronous, so a sound's first play happens from this listener once loading
        // succeeds with status 0; a failed load is never played.
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            if (status == 0) {
                pool.play(sampleId, 1f, 1f, 1, 0, 1f);
            }
        });
    }

    public synchronized void stop() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
            // Sample ids belong to the released pool, so the cache is cleared to force a reload on
            // the next play.
            loaded.clear();
        }
    }

    /** Plays the raw sound once; the first play of a sound waits for it to load. */
    public synchronized void play(int resId) {
        if (soundPool == null) {
            // play rebuilds the pool itself, so calling it after stop still works.
            start();
        }
        int soundId = loaded.get(resId, 0);
        if (soundId == 0) {
            loaded.put(resId, soundPool.load(context, resId, 1));
        } else {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
