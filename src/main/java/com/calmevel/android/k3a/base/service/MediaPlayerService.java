/*
 * An Android Service with no behaviour of its own; binding is refused because onBind returns null.
 */
package com.calmevel.android.k3a.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MediaPlayerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
