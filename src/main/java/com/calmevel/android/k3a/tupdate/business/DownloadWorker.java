package com.calmevel.android.k3a.tupdate.business;

import com.calmevel.android.k3a.tupdate.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A download task the executor runs on its worker threads: fetches the update file with a plain
 * HTTP GET into the given file, then reports the file, or the failure, on the main thread.
 */
public abstract class DownloadWorker extends UnifiedWorker implements Runnable {
    private final String url;
    private final File file;

    public DownloadWorker(String url, File file) {
        this.url = url;
        this.file = file;
    }

    protected abstract void onDownloaded(File file);

    protected abstract void onDownloadError(Throwable t);

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("Update download failed with HTTP " + code);
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            } finally {
                connection.disconnect();
            }
            Utils.getMainHandler().post(() -> onDownloaded(file));
        } catch (Throwable t) {
            // A partial file is not kept.
            file.delete();
            Utils.getMainHandler().post(() -> onDownloadError(t));
        } finally {
            setRunning(false);
        }
    }
}
