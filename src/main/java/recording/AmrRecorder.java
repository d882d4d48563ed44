/*
 * A singleton wrapper around MediaRecorder that records microphone audio to the path given by
 * AudioFileFunc. startRecording builds the recorder when needed, prepares and starts it, and
 * returns a RecordStatus code. stopRecording stops it if it is running and always releases it, so
 * the next start builds a fresh one.
 */
package recording;

import android.media.MediaRecorder;

import com.calmevel.speex.record.AudioFileFunc;

import java.io.File;
import java.io.IOException;

public class AmrRecorder {
    public static AmrRecorder instance;

    public MediaRecorder recorder;
    public boolean recording = false;

    /**
     * Synchronized, so two threads calling at once still share one instance.
     */
    public synchronized static AmrRecorder getInstance() {
        if(instance == null)
            instance = new AmrRecorder();
        return instance;
    }

    public final void initRecorder() {
        // MediaRecorder requires this order: source, then output format, then encoder, all before
        // prepare. Any old file at the output path is deleted first.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

        File file = new File(AudioFileFunc.getAMRFilePath());
        if (file.exists())
            file.delete();
        recorder.setOutputFile(AudioFileFunc.getAMRFilePath());
    }

    public void release() {
        stopRecording();
    }

    public final void stopRecording() {
        if (null != recorder) {
            System.out.println("stopRecord");
            // stop is called only after a successful start. Releasing and nulling the recorder
            // happens either way.
            if (recording) {
                recording = false;
                recorder.stop();
            }
            recorder.release();
            recorder = null;
        }
    }

    public long getRecordedSize() {
        return AudioFileFunc.getFileSize(AudioFileFunc.getAMRFilePath());
    }

    public int startRecording() {
        if (!AudioFileFunc.isSdcardExit()) {
            return RecordStatus.CODE_NO_SDCARD;
        } else {

            if (recording) {
                // 表示已经在录
                return RecordStatus.CODE_ALREADY_RECORDING;
            }

            if (null == recorder) {
                initRecorder();
            }

            // If prepare fails, the recorder is released and cleared, so the next call starts
            // again from initRecorder.
            try {
                recorder.prepare();
                recorder.start();
                recording = true;
                return RecordStatus.CODE_SUCCESS;
            } catch (IOException e) {
                e.printStackTrace();
                recorder.release();
                recorder = null;
                return RecordStatus.CODE_ERROR;
            }
        }
    }

}
