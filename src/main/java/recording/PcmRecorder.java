/*
 * Records 8 kHz mono 16-bit PCM from the microphone and saves it as a WAV file. startRecording
 * starts an AudioRecord and a background RecordTask. The task writes raw samples to rawFilePath
 * until stopRecording clears the volatile recording flag. It then copies the raw file into
 * wavFilePath behind a 44-byte header. The singleton instance, paths, buffer size and recording
 * flag are shared between the caller's thread and that task.
 */
package recording;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.calmevel.speex.record.AudioFileFunc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PcmRecorder {
    public static PcmRecorder instance;

    public String wavFilePath = "";
    public String rawFilePath = "";

    /**
     * Set in initRecorder from AudioRecord.getMinBufferSize. It is used as the chunk size for both
     * reading and copying.
     */
    public int minBufferSize = 0;
    public volatile AudioRecord audioRecord;

    public volatile boolean recording = false;

    public static synchronized PcmRecorder getInstance() {
        if(instance == null)
            instance = new PcmRecorder();
        return instance;
    }

    public final void initRecorder() {
        rawFilePath = AudioFileFunc.getRawFilePath();
        wavFilePath = AudioFileFunc.getWavFilePath();

        minBufferSize = AudioRecord.getMinBufferSize(8000,AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
    }



    public void release() {
        stopRecording();
    }

    /**
     * Clearing recording ends the read loop in saveRawAudio, which then closes the raw file and
     * lets the WAV copy run.
     */
    public final void stopRecording() {
        if (null != audioRecord) {
            System.out.println("stopRecord");
            recording = false;

            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Reports the WAV file size, which reflects this recording only after the background copy has
     * finished.
     */
    public long getRecordedSize() {
        return AudioFileFunc.getFileSize(wavFilePath);
    }

    public int startRecording() {
        if (!AudioFileFunc.isSdcardExit()) {
            return RecordStatus.CODE_NO_SDCARD;
        } else {

            if (recording) {
                // 表示已经在录
                return RecordStatus.CODE_ALREADY_RECORDING;
            }

            // A recorder stopped earlier has been released and nulled, so it is rebuilt here with
            // fresh paths.
            if(audioRecord == null){initRecorder();}

            audioRecord.startRecording();
            recording = true;

            // Each start spawns a new thread. Control returns at once while recording goes on in
            // the background.
            new Thread(new RecordTask()).start();

            return RecordStatus.CODE_SUCCESS;
        }
    }

    public class RecordTask implements Runnable {
        public void run() {
            saveRawAudio();
            copyRawToWav(rawFilePath, wavFilePath);
        }
    }

    public final void saveRawAudio() {
        byte[] audioData = new byte[minBufferSize];
        // The local copy keeps the loop reading from this recorder even after stopRecording sets
        // the field to null.
        AudioRecord record = audioRecord;
        FileOutputStream audioOutputStream = null;
        try {
            File file = new File(rawFilePath);
            if (file.exists())
                file.delete();
            audioOutputStream = new FileOutputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs until recording turns false. Reads that return zero or a negative error code write
        // nothing.
        while (recording) {
            int readSize = record.read(audioData, 0, minBufferSize);
            if (readSize > 0) {
                if (null != audioOutputStream) {
                    try {
                        audioOutputStream.write(audioData, 0, readSize);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (null != audioOutputStream) {
            try {
                audioOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public final void copyRawToWav(String rawFilePath, String wavFilePath) {
        byte[] data = new byte[minBufferSize];

        try {
            FileInputStream fileInputStream = new FileInputStream(rawFilePath);
            FileOutputStream fileOutputStream = new FileOutputStream(wavFilePath);
            long fileLength = fileInputStream.getChannel().size();
            // A raw length L gives a RIFF size of L + 36: the file is 44 + L bytes, and that field
            // excludes its first 8 bytes. The byte rate 16000 is 8000 samples times 1 channel
            // times 2 bytes.
            writeWavHeader(fileOutputStream, fileLength, (fileLength + 36),
                    8000, 1, 16000);
            int read;
            while ((read = fileInputStream.read(data)) != -1) {
                fileOutputStream.write(data, 0, read);
            }

            fileInputStream.close();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Multi-byte fields are little-endian: sample rate 8000 (0x1F40) is written as bytes 0x40,
     * 0x1F, 0, 0. Only the low 32 bits of each length are kept.
     */
    public final void writeWavHeader(FileOutputStream fileOutputStream, long dataLength, long audioLength,
                                long longSampleRate, int channels, long byteRate) throws IOException {
        byte[] header = new byte[44];

        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';

        header[4] = (byte) (audioLength & 0xff);
        header[5] = (byte) ((audioLength >> 8) & 0xff);
        header[6] = (byte) ((audioLength >> 16) & 0xff);
        header[7] = (byte) ((audioLength >> 24) & 0xff);

        header[8] = 'W';//WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        //FMT Chunk
        header[12] = 'f'; // 'fmt '
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        //4:fmt的数据大小
        header[16] = 16; // 4 bytes: size of 'fmt ' chunk
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        //2:音频格式:PCM (WAVE_FORMAT_PCM) = 1
        header[20] = 1; // format = 1
        header[21] = 0;
        //2:通道数
        header[22] = (byte) channels;
        header[23] = 0;
        //4:Sample_rate
        header[24] = (byte) (longSampleRate & 0xff);
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);
        //4:数据传率=Sample_rate * Channels * BitsPerSample/8
        header[28] = (byte) (byteRate & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        //2:数据块=Channels * BitsPerSample/8
        header[32] = (byte) (1 * 16 / 8);
        header[33] = 0;
        //2:每个Sample的位数
        header[34] = 16;
        header[35] = 0;

        //data
        header[36] = 'd';//data
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        //4:数据的大小
        header[40] = (byte) (dataLength & 0xff);
        header[41] = (byte) ((dataLength >> 8) & 0xff);
        header[42] = (byte) ((dataLength >> 16) & 0xff);
        header[43] = (byte) ((dataLength >> 24) & 0xff);

        fileOutputStream.write(header, 0, 44);
    }

}
