package com.rallenor.ff.listeners;

import android.util.Log;

import com.rallenor.medialibrary.H264Extractor;

/**
 * Polls the extractor's buffer and parses the buffered stream data
 * while the extractor is running.
 */
public final class FrameSearchTask implements Runnable {

    public final H264Extractor extractor;

    public FrameSearchTask(H264Extractor extractor) {
        this.extractor = extractor;
    }

    @Override
    public void run() {
        // Any exception ends the loop for good; it is only logged, so parsing stays stopped even
        // if running is still true.
        try {
            while (extractor.running) {
                // Parses only once more than 1024 bytes are buffered; the 1 ms sleep keeps the
                // loop from spinning while waiting.
                if (extractor.fifo.getActualSize() > 1024) H264Extractor.parseStream(extractor);
                Thread.sleep(1);
            }
        } catch (Exception e) {
            Log.e("ExamplePlayerError", "ERROR in searchFrame!!!!");
            e.printStackTrace();
        }
    }
}
