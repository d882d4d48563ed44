/*
 * Writes H.264 samples to a new file whose name is the current time to the millisecond plus
 * ".h264", inside the given folder, which is created if missing. The constructor starts an
 * H264FileWriteTask thread with this saver. writeVideoSampleData queues buffers and notifies on
 * the queue. stop flushes and closes output, then clears the queue and notifies again. If creating
 * the file throws, file stays null.
 */
package com.rallenor.medialibrary;

import com.rallenor.ff.listeners.H264FileWriteTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class H264Saver {
    public final File file;
    public final boolean enabled = true;
    public FileOutputStream output;
    public final LinkedList<byte[]> queue = new LinkedList<>();

    public H264Saver(String path) {
        File target = null;
        try {
            File folder = new File(path);
            folder.mkdirs();

            String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
            target = new File(folder,time + ".h264");
            target.createNewFile();
        }catch(IOException e) {
            e.printStackTrace();
        }
        this.file = target;

        new Thread(new H264FileWriteTask(this)).start();
    }

    public void stop(){
        if(!enabled) {
            output = null;
            return;
        }
        try {
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            output = null;
            // Pending buffers are dropped, and the notify wakes any thread waiting on the queue.
            synchronized (queue) {
                queue.clear();
                queue.notify();
            }
        }
    }

    public void writeVideoSampleData(byte[] buffer) {
        if(buffer == null) return;
        if(!enabled) return;
        
        synchronized (queue) {
            // The buffer is queued without copying, so the caller must not reuse it after this
            // call.
            queue.offer(buffer);
            queue.notify();
        }
    }
}
