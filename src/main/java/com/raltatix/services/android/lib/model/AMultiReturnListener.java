package com.raltatix.services.android.lib.model;

/**
 * Base class for the multi-vehicle return location callback.
 */
public abstract class AMultiReturnListener implements IMultiReturnListener {
}
