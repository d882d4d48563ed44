package com.raltatix.services.android.lib.gcs.link;

import android.os.Bundle;

/**
 * State of the vehicle link, with the error code and message in the extras when it failed.
 */
public final class LinkConnectionStatus {

    public static final String CONNECTED = "CONNECTED";
    public static final String CONNECTING = "CONNECTING";
    public static final String DISCONNECTED = "DISCONNECTED";
    public static final String FAILED = "FAILED";

    public static final String EXTRA_ERROR_CODE = "extra_error_code";
    public static final String EXTRA_ERROR_MSG = "extra_error_message";

    /** The link's transport could not be opened or broke down. */
    public static final int SYSTEM_UNAVAILABLE = -1;

    private final String statusCode;
    private final Bundle extras;

    public LinkConnectionStatus(String statusCode, Bundle extras) {
        this.statusCode = statusCode;
        this.extras = extras;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public Bundle getExtras() {
        return extras;
    }

    public static LinkConnectionStatus newFailedConnectionStatus(int errorCode, String errorMsg) {
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_ERROR_CODE, errorCode);
        extras.putString(EXTRA_ERROR_MSG, errorMsg);
        return new LinkConnectionStatus(FAILED, extras);
    }

    @Override
    public String toString() {
        return "LinkConnectionStatus{statusCode='" + statusCode + "'}";
    }
}
