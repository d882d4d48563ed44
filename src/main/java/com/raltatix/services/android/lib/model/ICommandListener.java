package com.raltatix.services.android.lib.model;

/**
 * Result of a command sent to the vehicle: accepted, refused with the autopilot's result code, or
 * no acknowledgement in time.
 */
public interface ICommandListener {

    void onSuccess();

    void onError(int executionError);

    void onTimeout();
}
