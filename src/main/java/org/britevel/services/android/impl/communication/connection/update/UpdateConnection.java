/*
 * Runs a byte-stream link on three threads around an atomic three-value state. connect moves
 * DISCONNECTED to CONNECTING and starts a thread that calls the subclass's openIO; the subclass
 * must call onConnectionOpened once the link is open, which moves to CONNECTED and starts the
 * manager thread. That thread fires onConnected, starts a sending thread that drains the queue fed
 * by sendUpdateData, and reads blocks into ComData for the listener until the state leaves
 * CONNECTED. The manager and sending threads end in disconnect, as does a failed open, and an
 * atomic swap there lets only one caller close the link.
 */
package org.britevel.services.android.impl.communication.connection.update;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.britevel.services.android.impl.core.model.ComData;
import org.britevel.services.android.impl.utils.Utils;

/**
 * Generalizes the handling of different mavlink connection type.
 */
public abstract class UpdateConnection {
	protected final Context context;
	/**
	 * The class only stores this; UsbInterface reads it in openIO, so setmBaudRate takes effect on
	 * the next connect.
	 */
	public int mBaudRate = 57600;
	/**
	 * Simple state machine.
	 */
	public static final int MAVLINK_DISCONNECTED = 0;
	public static final int MAVLINK_CONNECTING = 1;
	public static final int MAVLINK_CONNECTED = 2;

	private final AtomicInteger state = new AtomicInteger(MAVLINK_DISCONNECTED);
	/**
	 * Unbounded, so offer never blocks; disconnect does not clear it, so buffers queued while down
	 * are sent after the next connect.
	 */
	private final LinkedBlockingQueue<byte[]> sendQueue = new LinkedBlockingQueue<byte[]>();

	private IUpdateListener listener;

	/**
	 * Holds the connection start time while the reader runs and -1 after disconnect.
	 */
	private final AtomicLong lastActivityTime = new AtomicLong(-1);

	/**
	 * Thread that opens the connection.
	 */
	private Thread connectingThread;
	private final Runnable connectingTask = new Runnable() {
		@Override
		public void run() {
			try {
				openIO();
			} catch (IOException e) {
				// Skips the report when disconnect already ran, for example when it interrupted
				// this open; the disconnect call below then returns at its state check.
				if (state.get() != MAVLINK_DISCONNECTED) {
					reportIOException(e);
				}

				disconnect();
			}
		}
	};

	private final Runnable sendingTask = new Runnable() {
		@Override
		public void run() {
			try {
				// Exits when take is interrupted, which the manager thread does on its way out, or
				// after a send once the state has left CONNECTED; a failed write is reported and
				// the loop goes on.
				while (state.get() == MAVLINK_CONNECTED) {
					final byte[] buffer = sendQueue.take();
					try {
						sendBuffer(buffer);
					
					} catch (IOException e) {
						reportIOException(e);
					}
				}
			} catch (InterruptedException e) {
			} finally {
				// Later callers return at disconnect's state checks, so only the first one tears
				// down.
				disconnect();
			}
		}
	};

	private final Runnable readingTask = new Runnable() {
		@Override
		public void run() {
			Thread sendingThread = null;
			try {
				// Initialize the connection
				long connectionTime = System.currentTimeMillis();
				lastActivityTime.set(connectionTime);

				// Notify we are connected.
				if (listener != null) {
					// Runs on the manager thread, after openIO has called onConnectionOpened.
					listener.onConnected();
				}

				// start the sending thread.
				sendingThread = new Thread(sendingTask,
						"MavLinkConnection-Sending Thread");
				sendingThread.start();

				// The same 4096-byte array is reused for every read.
				final byte[] buffer = new byte[4096];
				// Read from the connection
				while (state.get() == MAVLINK_CONNECTED) {

					int bufferSize = readDataBlock(buffer);
					dispatchData(bufferSize, buffer);
				}
			} catch (IOException e) {
				if (state.get() != MAVLINK_DISCONNECTED)
					reportIOException(e);
			} finally {
				// take() in the sending thread blocks until an item arrives, so it must be
				// interrupted to exit.
				if (sendingThread != null && sendingThread.isAlive()) {
					sendingThread.interrupt();
				}

				disconnect();
			}
		}

		private void dispatchData(int bufferSize, byte[] buffer) {
			// Counts of 0 or -1 (UsbInterface returns -1 with no open connection) deliver nothing,
			// and the loop keeps reading.
			if (bufferSize < 1)
				return;
			if (listener != null)
				listener.onReceivedData(new ComData(buffer, bufferSize));
			
		}
	};

	private Thread managerThread;

	protected UpdateConnection(Context context) {
		this.context = context;
	}

	public void connect(IUpdateListener listener) {
		// Only a DISCONNECTED link starts connecting; calls while connecting or connected are
		// ignored and keep the old listener.
		if (state.compareAndSet(MAVLINK_DISCONNECTED, MAVLINK_CONNECTING)) {
			this.listener = listener;
			connectingThread = new Thread(connectingTask,
					"MavLinkConnection-Connecting Thread");
			connectingThread.start();
			if (listener != null)
				listener.onConnecting();
		}
	}

	public void disconnect() {
		// Nothing to do before the first connect, when no thread exists yet.
		if (state.get() == MAVLINK_DISCONNECTED
				|| (connectingThread == null && managerThread == null))
			return;

		try {
			// The atomic swap lets exactly one of several concurrent callers past, so teardown and
			// onDisconnected run once per connection.
			if (state.getAndSet(MAVLINK_DISCONNECTED) == MAVLINK_DISCONNECTED)
				return;
			lastActivityTime.set(-1);

			// Interrupting ends a blocked open and the reading thread; the manager thread then
			// interrupts the sending thread in its finally.
			if (connectingThread != null && connectingThread.isAlive()
					&& !connectingThread.isInterrupted()) {
				connectingThread.interrupt();
			}

			if (managerThread != null && managerThread.isAlive()
					&& !managerThread.isInterrupted()) {
				managerThread.interrupt();
			}

			// If closeIO throws, the error is reported and onDisconnected is not called.
			closeIO();

			if (listener != null) {
				listener.onDisconnected();
			}

		} catch (IOException e) {
			reportIOException(e);
		}
	}

	protected void onConnectionOpened() {
		// Called by the subclass from within openIO; a call after disconnect finds the state
		// DISCONNECTED and starts no reader.
		if (state.compareAndSet(MAVLINK_CONNECTING, MAVLINK_CONNECTED)) {
			managerThread = new Thread(readingTask,
					"MavLinkConnection-Manager Thread");
			managerThread.start();
		}
	}

	/**
	 * Must open the link and call onConnectionOpened on success; throwing leads to a report and a
	 * disconnect.
	 */
	protected abstract void openIO() throws IOException;

	protected abstract void closeIO() throws IOException;

	/**
	 * Returns the number of bytes placed in buffer; values below 1 are dropped.
	 */
	protected abstract int readDataBlock(byte[] buffer) throws IOException;

	protected abstract void sendBuffer(byte[] buffer) throws IOException;


	public void setmBaudRate(int mBaudRate) {
		this.mBaudRate = mBaudRate;
	}

	protected void reportIOException(IOException e) {
		if (listener != null) {
			listener.onIOException(e.getMessage());
		}
	}

	/**
	 * data 1 queues the string's bytes in the platform default charset, so "AB" becomes 0x41 0x42;
	 * any other value queues Utils.hexString2Bytes of the same string.
	 */
	public void sendTextOrHex(String gga, int data) {
		byte[] bytes = gga.getBytes();
		byte[] bytes1 = Utils.hexString2Bytes(gga);
		if (data == 1) {
			sendUpdateData(bytes);
		} else {
			sendUpdateData(bytes1);
		}

	}

	public void sendUpdateData(byte[] buffer) {

		// offer on an unbounded queue succeeds without blocking; a null buffer makes
		// LinkedBlockingQueue throw NullPointerException.
		sendQueue.offer(buffer);

	}

}
