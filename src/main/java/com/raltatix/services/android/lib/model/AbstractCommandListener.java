package com.raltatix.services.android.lib.model;

/**
 * Base class for the command callbacks handed to the api classes.
 */
public abstract class AbstractCommandListener implements ICommandListener {
}
