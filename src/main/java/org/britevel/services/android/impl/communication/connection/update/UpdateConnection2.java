/*
 * Same three-thread connect, read, send and disconnect cycle as UpdateConnection, with the open
 * and send loops moved into private methods. connect fires onConnecting before it starts the
 * opening thread. The reading thread starts the sender and turns each read block into ComData for
 * the listener, without calling onConnected. The listener is protected, so subclasses can reach
 * it. disconnect checks the thread fields before it atomically swaps the state.
 */
package org.britevel.services.android.impl.communication.connection.update;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.britevel.services.android.impl.core.model.ComData;
import org.britevel.services.android.impl.utils.Utils;

public abstract class UpdateConnection2 {
	protected final Context context;
	public int mBaudRate = 57600;
	public static final int MAVLINK_DISCONNECTED = 0;
	public static final int MAVLINK_CONNECTING = 1;
	public static final int MAVLINK_CONNECTED = 2;

	private final AtomicInteger state = new AtomicInteger(MAVLINK_DISCONNECTED);
	private final LinkedBlockingQueue<byte[]> sendQueue = new LinkedBlockingQueue<byte[]>();

	protected IUpdateListener listener;

	private final AtomicLong lastActivityTime = new AtomicLong(-1);

	private Thread connectingThread;

	/**
	 * Method references let the thread bodies live in openConnection and sendLoop.
	 */
	private final Runnable openTask = () -> openConnection();

	private final Runnable sendingTask = () -> sendLoop();

	private final Runnable readingTask = new Runnable() {
		@Override
		public void run() {
			Thread vSend = null;
			try {
				long connectionTime = System.currentTimeMillis();
				lastActivityTime.set(connectionTime);
				// The sender starts only after the state is CONNECTED, so its loop condition holds
				// at first.
				vSend = new Thread(sendingTask, "MavLinkConnection-Sending Thread");
				vSend.start();
				final byte[] buffer = new byte[4096];
				while (state.get() == MAVLINK_CONNECTED) {
					int bufferSize = readDataBlock(buffer);
					dispatchData(bufferSize, buffer);
				}
			} catch (IOException e) {
				if (state.get() != MAVLINK_DISCONNECTED)
					reportIOException(e);
			} finally {
				// The interrupt releases the sender from its blocking take.
				if (vSend != null && vSend.isAlive()) {
					vSend.interrupt();
				}
				disconnect();
			}
		}

		// Counts below 1, such as -1 from a missing connection, are dropped.
		private void dispatchData(int bufferSize, byte[] buffer) {
			if (bufferSize < 1)
				return;
			if (listener != null)
				listener.onReceivedData(new ComData(buffer, bufferSize));
			
		}
	};

	private Thread managerThread;

	protected UpdateConnection2(Context context) {
		this.context = context;
	}

	private void sendLoop() {
		try {
			while (state.get() == MAVLINK_CONNECTED) {
				// Blocks until a buffer arrives; interruption ends the loop and leads to
				// disconnect. A write failure is reported and sending continues.
				final byte[] buffer = sendQueue.take();
				try {
					sendBuffer(buffer);
				} catch (IOException e) {
					reportIOException(e);
				}
			}
		} catch (InterruptedException e) {
		} finally {
			disconnect();
		}
	}

	private void openConnection() {
		try {
			openIO();
		} catch (IOException e) {
			// If disconnect already ran, the failure is not reported.
			if (state.get() != MAVLINK_DISCONNECTED) {
				reportIOException(e);
			}
			disconnect();
		}
	}

	public void connect(IUpdateListener listener) {
		if (state.compareAndSet(MAVLINK_DISCONNECTED, MAVLINK_CONNECTING)) {
			this.listener = listener;
			// Called on the caller's thread before start, so it precedes any callback from the
			// opening thread.
			if (listener != null)
				listener.onConnecting();
			connectingThread = new Thread(openTask, "MavLinkConnection-Connecting Thread");
			connectingThread.start();
		}
	}

	public void disconnect() {
		// Before any connect both thread fields are null and there is nothing to tear down.
		if (connectingThread == null && managerThread == null)
			return;
		// Only the caller that swaps out a non-DISCONNECTED state goes on, so teardown and
		// onDisconnected happen once per connection.
		if (state.getAndSet(MAVLINK_DISCONNECTED) == MAVLINK_DISCONNECTED)
			return;
		try {
			lastActivityTime.set(-1);
			if (connectingThread != null && connectingThread.isAlive() && !connectingThread.isInterrupted()) {
				connectingThread.interrupt();
			}
			if (managerThread != null && managerThread.isAlive() && !managerThread.isInterrupted()) {
				managerThread.interrupt();
			}
			// A closeIO failure is reported and skips onDisconnected.
			closeIO();

			if (listener != null) {
				listener.onDisconnected();
			}

		} catch (IOException e) {
			reportIOException(e);
		}
	}

	protected void onConnectionOpened() {
		// The subclass calls this from openIO; it is ignored unless the state is still CONNECTING.
		if (state.compareAndSet(MAVLINK_CONNECTING, MAVLINK_CONNECTED)) {
			managerThread = new Thread(readingTask, "MavLinkConnection-Manager Thread");
			managerThread.start();
		}
	}

	protected abstract void openIO() throws IOException;

	protected abstract void closeIO() throws IOException;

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
	 * data 1 queues the string's default-charset bytes; other values queue the bytes decoded by
	 * Utils.hexString2Bytes.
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
		// Never blocks; the unbounded queue keeps buffers across disconnects until the sender
		// takes them.
		sendQueue.offer(buffer);
	}

}
