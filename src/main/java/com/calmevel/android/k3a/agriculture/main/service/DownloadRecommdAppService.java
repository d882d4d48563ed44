/*
 * When started with a URL in its extras, the service registers a receiver for DownloadManager
 * completion broadcasts and passes the URL to a background thread that queues the download. The
 * request saves to a fixed file name in the public Downloads directory, after any file already
 * there is deleted, and runs only over Wi-Fi. For each completion broadcast, the receiver looks up
 * that download's status by id. On success it rebuilds the same path from the shared folder and
 * file-name constants, opens the package installer on it and stops the service.
 */
package com.calmevel.android.k3a.agriculture.main.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.calmevel.android.k3a.http.util.FileProvider7;

import java.io.File;

/**
 * Downloads an app update through DownloadManager and opens the installer when it completes.
 */
public class DownloadRecommdAppService extends Service {

    /**
     * Extras key the caller sets to the download URL; without it a start request does nothing.
     */
    public static final String DOWNLOAD_URL = "download_url";

    // DownloadManager takes only a standard public directory here from Android 10 on.
    public static final String DOWNLOAD_FOLDER_NAME = Environment.DIRECTORY_DOWNLOADS;

    /**
     * Shared by the request and the install step, so both address the same file.
     */
    public static final String DOWNLOAD_FILE_NAME = "IFLY.apk";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String download_url = intent.getExtras().getString(DOWNLOAD_URL);
            if (download_url != null) {
                IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                registerReceiver(new DownloadCompleteReceiver(), filter);
                new Thread(new DownloadTask(download_url)).start();
            }
        }
        // The base class returns a sticky start mode, so the system may restart the service with a
        // null intent, which the check above skips.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class DownloadTask implements Runnable {

        private String url;

        public DownloadTask(String url) {
            this.url = url;
        }

        private void download() {
            String folderName = DOWNLOAD_FOLDER_NAME;
            File parent = Environment.getExternalStoragePublicDirectory(folderName);
            if (!parent.exists() || !parent.isDirectory()) {
                parent.mkdirs();
            }
            File file = new File(parent, DOWNLOAD_FILE_NAME);
            // Deleting first keeps the download at exactly this name. DownloadManager otherwise
            // picks a new unique name when the target exists, and the path rebuilt at install time
            // would no longer match.
            if (file.exists()) {
                file.delete();
            }
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType("application/vnd.android.package-archive");
            request.setDestinationInExternalPublicDir(folderName, DOWNLOAD_FILE_NAME);
            // Only Wi-Fi is allowed, so on mobile data the request waits in the queue.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            request.setTitle("更新应用");
            request.setVisibleInDownloadsUi(true);
            // The returned id is not kept; the receiver checks whatever id each completion
            // broadcast carries.
            downloadManager.enqueue(request);
        }

        @Override
        public void run() {
            download();
        }
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                handleDownloadComplete(context, downId);
            }
        }

        private void handleDownloadComplete(Context context, final Long downId) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downId);
            Cursor cursor = downloadManager.query(query);
            // An id with no row, such as a removed download, gives an empty cursor and nothing
            // happens.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                // Only STATUS_SUCCESSFUL acts; any other status leaves the service running.
                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // Resolves to the file the request wrote, e.g. external root +
                        // "/Download/IFLY.apk", since DIRECTORY_DOWNLOADS is "Download".
                        installApk(context, Environment
                                .getExternalStorageDirectory().getAbsolutePath()
                                + File.separator
                                + DOWNLOAD_FOLDER_NAME + File.separator + DOWNLOAD_FILE_NAME);
                        DownloadRecommdAppService.this.stopSelf();
                        break;
                }
            }
            cursor.close();
        }

        private void installApk(Context context, String filepath) {
            File file = new File(filepath);
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed because the receiver's context is not an activity; the read
                // grant lets the installer open the content URI from FileProvider7.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(FileProvider7.getUriForFile(context, file), "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        }
    }
}
