package com.calmevel.android.k3a.tupdate.callback;

import com.calmevel.android.k3a.tupdate.model.Update;

/**
 * Receives the outcome of an update check on the main thread.
 */
public interface UpdateCheckCB {
    void onCheckStart();

    void hasUpdate(Update update);

    void noUpdate();

    void onCheckError(Throwable t);

    void onUserCancel();

    void onCheckIgnore(Update update);
}
