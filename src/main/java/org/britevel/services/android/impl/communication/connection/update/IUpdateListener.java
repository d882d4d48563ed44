/*
 * Callbacks a connection uses to report its lifecycle, IO error messages and each received data
 * block.
 */
package org.britevel.services.android.impl.communication.connection.update;

import org.britevel.services.android.impl.core.model.ComData;

public interface IUpdateListener {

	void onConnecting();

	void onConnected();

	void onDisconnected();
	
	void onIOException(String error);

	void onReceivedData(ComData data);
}
