package org.britevel.services.android.impl.core.drone;

/**
 * Interface definition of a listener for drone log messages.
 */
public interface LogMessageListener {
    /**
     * Called when a log message is received.
     *
     * @param logLevel   Log level
     * @param message    Log message
     * @param sourceType Source type of the log message.
     */
    void onMessageLogged(int logLevel, String message, int sourceType);
}
