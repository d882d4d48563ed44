/*
 * Wraps an android.serialport SerialPort with a background writer and a background reader.
 * openConnection builds the port from settings fixed by the Builder, starts WriteThread and, if an
 * input stream exists, ReadThread, then sets connected and calls Delegate.connect. sendData
 * appends arrays to writeQueue under lock and signals dataAvailable, and WriteThread repeatedly
 * calls writeNext, which writes and removes the head of that queue. ReadThread reads into one
 * buffer and hands each chunk to Delegate.received. closeConnection clears connected, interrupts
 * both threads, drops the queue and closes the streams and port.
 */
package com.galbedex.fpvlibrary.serial;

import android.serialport.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SerialPortConnection {

    /**
     * Callbacks from the connection; connect runs on the thread that called openConnection, and
     * received runs on ReadThread with a buffer that is reused, so only the first size bytes are
     * valid and only until the callback returns.
     */
    public interface  Delegate{
        public void  connect();
        public void  received(byte[] bytes, int size);
    }
    private Delegate delegate;

    private SerialPort serialPort;
    private InputStream inputStream;
    private OutputStream outputStream;
    private boolean connected;

    private int     dataBits;
    private int     parity;
    private int     stopBits;
    private int     flags;
    private int     flowControl;
    private int     fifoSize;
    private int     baudRate;
    /**
     * Replaced in the constructor by the Builder's readSize; it sets the length of ReadThread's
     * buffer and so the largest chunk passed to received.
     */
    private int     readBufferSize = 2048;  // default to 2048
    private String  portPath;

    /**
     * Pending writes in FIFO order, guarded by lock; null before openConnection and after
     * closeConnection, so sendData drops data in those states.
     */
    private List<byte[]>    writeQueue;
    private WriteThread     writeThread;
    private ReadThread      readThread;

    private Lock            lock = new ReentrantLock();
    /**
     * Signalled by sendData to wake WriteThread when it waits on an empty queue or before
     * connected is set.
     */
    private Condition       dataAvailable = lock.newCondition();
    private Condition       spaceAvailable = lock.newCondition();

    /**
     * Performs one step of the writer loop under lock: waits and returns if not connected or the
     * queue is empty, otherwise writes the head array and removes it. The write happens while the
     * lock is held, so sendData blocks for its duration. An IOException is printed and the array
     * is still removed, so a failed write is not retried.
     */
    private void writeNext() {
        try {
            lock.lock();

            if( !connected) {
                try {
                    this.dataAvailable.await();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                    // keep the interrupt so the write thread can stop
                    Thread.currentThread().interrupt();
                }
                // Returning instead of looping here lets WriteThread.run recheck its interrupt
                // flag after every wakeup.
                return;
            }

            // wait for data and return if there is none
            if ( writeQueue == null || writeQueue.isEmpty() ) {

                try {
                    this.dataAvailable.await();
                }
                catch ( InterruptedException e ) {
                    e.printStackTrace();
                    // keep the interrupt so the write thread can stop
                    Thread.currentThread().interrupt();
                }
                return;
            }

            byte[] data = writeQueue.get(0);
            try {
                if( null != outputStream && null != data )
                    this.outputStream.write(data);
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            writeQueue.remove(0);
            this.spaceAvailable.signalAll();
        }
        finally {
            lock.unlock();
        }

    }

    /**
     * Runs on ReadThread; with no delegate set the chunk is discarded.
     */
    private void dispatchData(byte[] data, int size) {
        if ( delegate != null ) {
            delegate.received(data, size);
        }
        return;
    }

    public static Builder newBuilder(String portPath, int baudRate) {
        return new Builder(portPath, baudRate);
    }

    /**
     * connected is cleared first, and both threads are interrupted before the streams and port
     * close; ReadThread stops on interrupt, end of stream or IOException.
     */
    public void closeConnection( ) throws IOException {
        this.connected = false;

        if ( this.writeThread != null ) {
            this.writeThread.interrupt();
            this.writeThread = null;
        }

        try {
            lock.lock();

            // Nulling the queue under lock means a concurrent sendData sees null and drops its
            // data rather than adding to a list that no one will drain.
            if ( this.writeQueue != null ) {
                this.writeQueue.clear();
                this.writeQueue = null;
            }
        }
        finally {
            lock.unlock();
        }

        if (this.readThread != null) {
            this.readThread.interrupt();
            this.readThread = null;
        }


        // Each field is set to null after closing, so a repeated closeConnection skips resources
        // already released.
        if( null != outputStream) {
            this.outputStream.close();
            this.outputStream = null;
        }

        if( null != inputStream) {
            this.inputStream.close();
            this.inputStream = null;
        }

        if( null != serialPort) {
            this.serialPort.close();
            this.serialPort = null;
        }
    }


    public boolean isConnection(){
        return connected;
    }

    public void openConnection( ) throws Exception {

        // An exception from the builder propagates before any thread starts or writeQueue is
        // created.
        serialPort      = SerialPort.newBuilder(portPath, baudRate).flags(flags).parity(parity).dataBits(dataBits).stopBits(stopBits).flowCon(flowControl).fifoSize(fifoSize).build();
        inputStream     = serialPort.getInputStream();
        outputStream    = serialPort.getOutputStream();
        writeQueue = new ArrayList<byte[]>();

        this.writeThread = new WriteThread();
        this.writeThread.start();

        // Without an input stream no reader runs, but the connection is still marked connected.
        if(null != inputStream ){
            this.readThread = new ReadThread();
            this.readThread.start();
        }

        // Set after both threads start, so a WriteThread that began waiting on the !connected
        // branch needs a later sendData signal to proceed.
        this.connected = true;
        if( null!= delegate ) {
            delegate.connect();
        }

        return;
    }

    /**
     * Null arrays are ignored. The Runnable is invoked directly, so the enqueue runs on the
     * caller's thread. The array is queued as is, not copied, so changes made before it is written
     * are what get sent.
     */
    public void sendData( final  byte[] data) {
        if (data == null) {
            return;
        }

        new Runnable() {
            @Override
            public void run() {
                try {
                    lock.lock();

                    if ( writeQueue != null ) {
                        writeQueue.add(data);
                    }
                    dataAvailable.signalAll();
                }
                finally {
                    lock.unlock();
                }
            }
        }.run();

    }



    public void setDelegate( Delegate delegate ) {
        this.delegate = delegate;
    }

    /*
    **  private constructor.
     */
    private SerialPortConnection(String portPath,int baudRate, int dataBits,int parity, int stopBits,int flowControl, int fifoSize,int readBufferSize,int flags) {
        this.portPath = portPath;
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity   = parity  ;
        this.flags    = flags   ;
        this.flowControl = flowControl;
        this.fifoSize = fifoSize;
        this.readBufferSize = readBufferSize;
    }

    /*
    * BuilderClass
     */
    public  static final class  Builder{
        private String portPath;
        private int    baudRate;

        /**
         * Defaults when not set: 8 data bits, parity 0, 1 stop bit, flags and flow control 0,
         * fifoSize -1 and a 2048-byte read buffer.
         */
        private int dataBits = 8;
        private int parity   = 0;
        private int stopBits = 1;
        private int flags    = 0;
        private int flowControl = 0;
        private int fifoSize = -1;
        private int readSize = 2048;

        public SerialPortConnection build() {
            return new SerialPortConnection(portPath, baudRate, dataBits,  parity, stopBits, flowControl,  fifoSize,  readSize, flags);
        }

        public Builder dataBits(int dataBits) {
            this.dataBits = dataBits;
            return this;
        }
        public Builder fifoSize(int fifoSize) {
            this.fifoSize = fifoSize;
            return this;
        }
        public Builder flags(int flags) {
            this.flags = flags;
            return this;
        }
        public Builder flowCon(int flowControl) {
            this.flowControl = flowControl;
            return this;
        }
        public Builder parity(int parity) {
            this.parity = parity;
            return this;
        }
        public Builder readSize(int readSize) {
            this.readSize = readSize;
            return this;
        }

        public Builder stopBits(int stopBits) {
            this.stopBits = stopBits;
            return this;
        }

        private  Builder(String portPath,int baudRate) {
            this.portPath = portPath;
            this.baudRate = baudRate;
        }

    }

    /*
    *  WriteThread Class.
     */
    class  WriteThread extends Thread {
        @Override
        public void run() {
            // Ends only when the thread is interrupted, as closeConnection does.
            while( !this.isInterrupted() ) {
                writeNext();
            }
        }
    }

    class  ReadThread extends Thread {
        @Override
        public void run() {
            // Allocated once and reused for every read, which is why received must not keep the
            // array.
            byte[] buf = new byte[readBufferSize];
            while( !this.isInterrupted() ) {


                try {
                    if (null == inputStream) return;
                    int  nSize = inputStream.read(buf);
                    // read returns -1 at end of stream, which ends the thread; a result of 0 skips
                    // dispatch and reads again.
                    if ( nSize < 0 ) {
                        return;
                    }
                    if ( nSize <= 0 ) {
                        continue;
                    }

                    dispatchData(buf, nSize);

                }  catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

} // SerialPortConnection class.
