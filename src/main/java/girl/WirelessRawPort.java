/*
 * Moves bytes over a pair of input and output streams and can copy received bytes to a raw file on
 * external storage while recording is on. Reads and writes go straight to the streams. A
 * SocketException from either is logged and reported to a ConnectionBrokenListener at most once,
 * and the call then returns 0. release closes the streams and the file and clears the stream
 * references and the listener, so later reads and writes return 0 without touching a stream.
 */
package girl;

import app.solvolio.ConnectionBrokenListener;

import android.os.Environment;

import com.selrevio.imagetransmission.log.Logcat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

public class WirelessRawPort implements Transport {

    /**
     * The raw capture file sits at the root of external storage and is resolved once, when the
     * class loads.
     */
    public static final String RAW_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/wireless_raw.data";

    private volatile InputStream inputStream;
    private volatile OutputStream outputStream;
    private FileOutputStream rawFile;

    private ConnectionBrokenListener listener;
    private boolean recording = false;
    /**
     * Set once the listener has been told about a broken connection, so that read and write
     * failures don't report it again.
     */
    private volatile boolean notified;

    public WirelessRawPort(InputStream inputStream, OutputStream outputStream){

        this.inputStream = inputStream;
        this.outputStream = outputStream;
        this.notified = false;

        // The raw file is opened only while recording is on.
        if(recording){
            openRawFile();
        }
    }

    private void openRawFile(){
        if(recording) {
            File file = new File(RAW_FILE_PATH);
            try {
                // An open failure is only printed, which leaves rawFile null; recordBytes then
                // skips writing.
                rawFile = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void recordBytes(byte[] data){
        if(recording){
            if(rawFile != null){
                try {
                    rawFile.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int write(byte[] buffer, int size) throws IOException {
        // After release, or when constructed with a null stream, a write sends nothing and reports
        // 0 bytes.
        if (outputStream == null) {
            return 0;
        }
        try {
            // Sends the whole array (size is the callers' timeout, unused here) and returns its
            // length on success.
            outputStream.write(buffer);
            return buffer.length;
        } catch (SocketException e) {
            e.printStackTrace();
            Logcat.d("WirelessPort", "failed to write", e);
            if (listener != null && !notified) {
                listener.onConnectionBroken();
                notified = true;
            } else {
                Logcat.e("WirelessPort", "mWirelessConnectionListener = " + listener + ", mNotifiedListener = " + notified);
            }
        }

        return 0;
    }

    public void setListener(ConnectionBrokenListener listener){
        this.listener = listener;
    }

    @Override
    public int read(byte[] buffer, int size) throws IOException {
        // A released port reads nothing and returns 0.
        if (inputStream == null) {
            return 0;
        }

        try {
            // Returns whatever the stream returns, including -1 at end of stream, which callers
            // see unchanged.
            int c = inputStream.read(buffer);
            if(recording){
                recordBytes(buffer);
            }
            return c;
        } catch (SocketException ex) {
            ex.printStackTrace();
            Logcat.d("WirelessPort", "failed to read", ex);
            if (listener != null && !notified) {
                listener.onConnectionBroken();
                notified = true;
            } else {
                Logcat.e("WirelessPort", "mWirelessConnectionListener = " + listener + ", mNotifiedListener = " + notified);
            }

            // A socket failure reads as 0 bytes, so callers can't tell it apart from an empty
            // read.
            return 0;
        }
    }

    /**
     * Closes the input stream, then the output stream, then the raw file. An IOException from any
     * close is printed and stops the remaining closes in the sequence.
     */
    public void release() {
        Logcat.d("WirelessPort", "release");
        try {
            if (inputStream != null) {
                inputStream.close();
            }

            if (outputStream != null) {
                outputStream.close();
            }

            if (rawFile != null){
                rawFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Clearing the references turns later read and write calls into returns of 0 instead of
        // calls on closed streams.
        inputStream = null;
        outputStream = null;

        // With the listener cleared, no broken-connection report can follow a release.
        listener = null;
    }
}
