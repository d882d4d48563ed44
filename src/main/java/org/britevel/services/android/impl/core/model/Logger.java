/*
 * Logging contract with one method per severity; warnings and errors also accept an exception, and
 * one error form takes both a message and an exception.
 */
package org.britevel.services.android.impl.core.model;

/**
 * Log output used by the connection classes.
 */
public interface Logger {

    void logVerbose(String logTag, String verbose);

    void logDebug(String logTag, String debug);

    void logInfo(String logTag, String info);

    void logWarning(String logTag, String warning);

    void logWarning(String logTag, Exception exception);

    void logErr(String logTag, String err);

    void logErr(String logTag, Exception exception);

    void logErr(String logTag, String message, Exception exception);
}
