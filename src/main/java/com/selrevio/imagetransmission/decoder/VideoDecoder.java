/*
 * Base for video decoders: it keeps the target surface, the stream's mime code and a decode
 * listener, and offers no-op lifecycle hooks for subclasses. When test mode is enabled, feedData
 * writes every raw frame to a timestamped file in external storage, which closeOutput flushes and
 * closes.
 */
package com.selrevio.imagetransmission.decoder;

import android.content.Context;
import android.os.Environment;
import android.view.Surface;

import com.selrevio.imagetransmission.log.Logcat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class VideoDecoder {
    public static final int ENCODE_MIME_H264 = 1;
    public static final int ENCODE_MIME_H265 = 2; // H265

    /**
     * Set to 0 by the constructor; the wrapper copies it through getDecodeType.
     */
    protected int mDecodeType;

    protected int mEncodeMime;
    protected Surface mSurface;

    /**
     * Stays null unless openOutputFile succeeds; dumpData skips writing while it is null.
     */
    private FileOutputStream mOutputStream;

    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());

    /**
     * Gates both dumping in feedData and closing the file in closeOutput.
     */
    private boolean mEnableTest = false;

    private String mVideoDirectory;
    protected IDecodeListener mDecodeListener;

    private Context mContext;

    public VideoDecoder(Context context, int encodeMime) {
        mContext = context;
        mEncodeMime = encodeMime;
        mDecodeType = 0;
    }

    /**
     * Default hooks that do nothing; HardwareDecoder overrides stop, while flush and setFrameSeq
     * stay empty here.
     */
    public void stop() {

    }

    public void flush() {

    }

    public void setFrameSeq(long seq) {

    }

    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    public void setDecodeListener(IDecodeListener listener) {
        mDecodeListener = listener;
    }

    /**
     * The file name is the current time plus suffix, placed at the external storage root. Errors
     * are only printed, and if the stream cannot be opened nothing is dumped.
     */
    protected void openOutputFile(String suffix) {
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        String videoPath = Environment.getExternalStorageDirectory() + "/";
        videoPath += format.format(date) + suffix;

        File file = new File(videoPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            mOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses call this first, so dumping sees each frame before it is decoded.
     */
    public void feedData(byte[] data) {
        if (mEnableTest) {
            dumpData(data);
        }
    }

    public Surface getSurface() {
        Logcat.d("get surface, " + mSurface);
        return mSurface;
    }

    protected void dumpData(byte[] data) {
        if (mOutputStream != null) {
            try {
                mOutputStream.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public int getDecodeType() {
        return mDecodeType;
    }

    public void clearSurface(Surface surface) {
        // Only cleared when the argument is the current surface.
        if (mSurface == surface) {
            mSurface = null;
        }
    }

    public abstract boolean isKeyFrame(byte[] data);

    public boolean isSupported() {
        return true;
    }

    /**
     * Flushes before closing so buffered bytes reach the file; when test mode is off, nothing is
     * closed.
     */
    public void closeOutput() {
        if (mEnableTest) {
            OutputStream outputStream = mOutputStream;
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    mOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
