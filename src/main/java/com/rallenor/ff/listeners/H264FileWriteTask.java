/*
 * Consumer loop that drains byte arrays from the saver's queue into a FileOutputStream opened on
 * the saver's file. It blocks on the queue's monitor while the queue is empty and runs until the
 * saver's enabled flag is cleared.
 */
package com.rallenor.ff.listeners;

import com.rallenor.medialibrary.H264Saver;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Save h.264 data to file from queue
 */
public final class H264FileWriteTask implements Runnable {

    public final H264Saver saver;

    public H264FileWriteTask(H264Saver saver) {
        this.saver = saver;
    }

    @Override
    public void run() {
        try {
            saver.output = new FileOutputStream(saver.file);

            while (saver.enabled) {
                byte[] buf = null;
                synchronized (saver.queue) {
                    // Producers must notify on this queue to wake the writer, because a thread
                    // blocked in wait does not see enabled change on its own.
                    if (saver.queue.size() == 0) {
                        saver.queue.wait();
                    }
                    // Size is checked again after wait, which can return with nothing queued; buf
                    // then stays null and the loop goes round again.
                    if (saver.queue.size() > 0) {
                        buf = saver.queue.poll();
                    }
                }

                if (buf != null) {
                    saver.output.write(buf);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
