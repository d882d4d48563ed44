/*
 * Reads accessory data in a loop for as long as the static UsbStatus equals USB_CONNECTED, and
 * passes each non-empty read, with its byte count, to every listener whose weak reference is still
 * live. Failed and empty reads are logged and slowed by 100 ms sleeps rather than ending the loop.
 * The loop only ends when UsbStatus changes, which AccessoryUsbReceiver does on accessory detach;
 * after that keepState is cleared and state is set to 4.
 */
package com.rallenor.aoa.usb;

import android.os.Process;
import android.util.Log;

import com.rallenor.aoalibrary.accessory.AccessoryHelper;
import com.rallenor.aoalibrary.accessory.AccessoryListener;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class AccessoryReadThread implements Runnable {

    public final AccessoryHelper helper;

    public AccessoryReadThread(AccessoryHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {

        try {
            int size = 0;
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            while (AccessoryHelper.UsbStatus == AccessoryHelper.USB_CONNECTED) {
                size = 0;
                // Set again on every pass, so the flag stays true while the loop runs and is
                // cleared only after it exits.
                helper.keepState = true;
                try {
                    // With no stream yet, the thread polls every 100 ms until one appears or the
                    // status changes.
                    if (helper.inputStream != null)
                        size = helper.inputStream.read(helper.readBuffer);
                    else
                        Thread.sleep(100);
                    if (size > 0) {
                        Iterator it = helper.listeners.iterator();
                        while (it.hasNext()) {
                            WeakReference ref = (WeakReference) it.next();
                            // Cleared weak references are skipped but left in the list.
                            if (ref != null && ref.get() != null)
                                ((AccessoryListener) ref.get()).onData(helper.readBuffer, size);
                        }
                    } else {
                        Log.e("AcmeAppCHECK", "Read from AR8020 ERROR, len is: " + size);
                        // A zero-length read loops again at once; only a negative result, end of
                        // stream, waits 100 ms.
                        if (size < 0)
                            Thread.sleep(100);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Thread.sleep(100);
                }
            }
            helper.keepState = false;
            // 4: disconnected
            helper.state = 4;
            Log.e("AccessoryHelper", "AccessoryDisconnected");
        } catch (Exception e) {
            helper.keepState = false;
            e.printStackTrace();
        }
    }
}
