package com.calmevel.speex.record;

import android.os.Environment;

import java.io.File;

/**
 * Where the voice recorders keep their files: raw PCM, the WAV made from it, and AMR, all in the
 * root of external storage.
 */
public class AudioFileFunc {
    private static final String AUDIO_RAW_FILENAME = "RawAudio.raw";
    private static final String AUDIO_WAV_FILENAME = "FinalAudio.wav";
    private static final String AUDIO_AMR_FILENAME = "FinalAudio.amr";

    private AudioFileFunc() {
    }

    /**
     * @return whether external storage is mounted and writable
     */
    public static boolean isSdcardExit() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getRawFilePath() {
        return getPath(AUDIO_RAW_FILENAME);
    }

    public static String getWavFilePath() {
        return getPath(AUDIO_WAV_FILENAME);
    }

    public static String getAMRFilePath() {
        return getPath(AUDIO_AMR_FILENAME);
    }

    private static String getPath(String name) {
        if (!isSdcardExit()) {
            return "";
        }
        return new File(Environment.getExternalStorageDirectory(), name).getAbsolutePath();
    }

    /**
     * @return the file's size in bytes, or -1 when it does not exist
     */
    public static long getFileSize(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return -1;
        }
        return file.length();
    }
}
