package org.britevel.services.android.impl.communication.model;

import com.raltatix.services.android.lib.model.ICommandListener;

/**
 * The link a vehicle model sends its messages through.
 */
public class DataLink {

    public interface DataLinkProvider<T> {

        /**
         * Sends the message; the listener, if any, hears the vehicle's acknowledgement.
         */
        void sendMessage(T message, ICommandListener listener);

        boolean isConnected();
    }
}
