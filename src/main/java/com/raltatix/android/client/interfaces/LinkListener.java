package com.raltatix.android.client.interfaces;

import com.raltatix.services.android.lib.gcs.link.LinkConnectionStatus;

/**
 * Receives the state of the vehicle link.
 */
public interface LinkListener {

    void onLinkStateUpdated(LinkConnectionStatus connectionStatus);
}
