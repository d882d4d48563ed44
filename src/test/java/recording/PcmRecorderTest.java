/*
 * Drives PcmRecorder with a fake AudioRecord source. It checks that saveRawAudio writes only the
 * bytes each read returns, and that copyRawToWav adds a 44-byte header to them.
 */
package recording;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Recording microphone PCM to a raw file and wrapping it as WAV. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PcmRecorderTest {

    @After
    public void tearDown() {
        // Clears the fake source so it does not feed later tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void shortReadsKeepOnlyTheBytesRead() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PcmRecorder recorder = new PcmRecorder();
        int[] reads = {0};
        // each read returns 2 bytes, as the last read does when stop cuts it short; the third ends it
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Reads 1 and 2 leave recording true and read 3 clears it, so three 2-byte reads
                // give 6 bytes.
                recorder.recording = ++reads[0] < 3;
                return 2;
            }
        });
        recorder.initRecorder();
        recorder.audioRecord.startRecording();
        // The loop in saveRawAudio runs while this flag is true; only the source clears it.
        recorder.recording = true;

        recorder.saveRawAudio();
        recorder.copyRawToWav(recorder.rawFilePath, recorder.wavFilePath);

        assertEquals(6, new File(recorder.rawFilePath).length());
        // The WAV file is the 44-byte header followed by the 6 raw bytes.
        assertEquals(44 + 6, new File(recorder.wavFilePath).length());
        recorder.stopRecording();
    }
}
