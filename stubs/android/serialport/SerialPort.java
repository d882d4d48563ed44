/*
 * Stand-in for android.serialport.SerialPort (Android-SerialPort-API). The only served release,
 * com.licheedev:android-serialport:2.1.2, has no Builder.flowCon / Builder.fifoSize, which
 * SerialPortConnection calls. Written from the callers: opens the device node and sets the line
 * with the system's stty; fifoSize is kept only (no driver call reaches it without native code).
 */
package android.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Configures the line by running stty as an external process and hands out plain file streams on
 * the device node, where the library sets the line through native termios code.
 */
public final class SerialPort {

    private final File device;
    private final int baudrate;
    private final int fifoSize;
    private FileInputStream inputStream;
    private FileOutputStream outputStream;

    private SerialPort(Builder b) throws SecurityException, IOException {
        this.device = b.device;
        this.baudrate = b.baudrate;
        this.fifoSize = b.fifoSize;
        // Throws at once when the node is not readable and writable, whereas the library first
        // tries to grant access by running chmod through su.
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("no read/write access to " + device);
        }
        List<String> cmd = new ArrayList<>();
        cmd.add("stty");
        cmd.add("-F");
        cmd.add(device.getAbsolutePath());
        cmd.add(Integer.toString(baudrate));
        cmd.add("raw");
        cmd.add("-echo");
        cmd.add("cs" + b.dataBits);
        cmd.add(b.stopBits == 2 ? "cstopb" : "-cstopb");
        cmd.add(b.parity == 0 ? "-parenb" : "parenb");
        if (b.parity != 0) {
            cmd.add(b.parity == 1 ? "parodd" : "-parodd");
        }
        cmd.add(b.flowControl == 1 ? "crtscts" : "-crtscts");
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            if (p.waitFor() != 0) {
                throw new IOException("cannot set line of " + device);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        inputStream = new FileInputStream(device);
        outputStream = new FileOutputStream(device);
    }

    public static Builder newBuilder(String devicePath, int baudrate) {
        return new Builder(new File(devicePath), baudrate);
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException ignored) {
        }
        try {
            if (outputStream != null) outputStream.close();
        } catch (IOException ignored) {
        }
        inputStream = null;
        outputStream = null;
    }

    public static final class Builder {
        private final File device;
        private final int baudrate;
        private int dataBits = 8;
        private int parity = 0;
        private int stopBits = 1;
        /**
         * Stored but never read here, while the library passes these flags to its native open
         * call.
         */
        private int flags = 0;
        private int flowControl = 0;
        private int fifoSize = -1;

        private Builder(File device, int baudrate) {
            this.device = device;
            this.baudrate = baudrate;
        }

        public Builder dataBits(int dataBits) { this.dataBits = dataBits; return this; }

        public Builder parity(int parity) { this.parity = parity; return this; }

        public Builder stopBits(int stopBits) { this.stopBits = stopBits; return this; }

        public Builder flags(int flags) { this.flags = flags; return this; }

        public Builder flowCon(int flowControl) { this.flowControl = flowControl; return this; }

        public Builder fifoSize(int fifoSize) { this.fifoSize = fifoSize; return this; }

        public SerialPort build() throws SecurityException, IOException {
            return new SerialPort(this);
        }
    }
}
