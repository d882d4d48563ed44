/*
 * Maps USB broadcasts onto the helper's numeric state, where 1 is connected, 2 and 3 go to the
 * state machine, and 4 is disconnected. A connected USB_STATE or a granted permission sets state
 * 1. A disconnected USB_STATE or an accessory detach moves state 2 to 3 and runs the state machine
 * at once, and any other state to 4. Accessory detach also sets the static UsbStatus to
 * USB_DISCONNECT, the value AccessoryReadThread's loop checks on each pass.
 */
package com.rallenor.aoa.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Log;

import com.rallenor.aoalibrary.accessory.AccessoryHelper;

public final class AccessoryUsbReceiver extends BroadcastReceiver {

    public final AccessoryHelper helper;

    public AccessoryUsbReceiver(AccessoryHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A USB_STATE intent is also run through the checks below, but it matches none of them.
        boolean bool = action.equals("android.hardware.usb.action.USB_STATE");
        boolean isconnected;
        if (bool) {
            Bundle extras = intent.getExtras();
            isconnected = extras.getBoolean("connected");
            Log.e("AccessoryHelper", "USB_STATE: " + isconnected);
            // states: 1 connected, 2 and 3 handed to the state machine, 4 disconnected
            if (isconnected) {
                if (helper.state != 1)
                    helper.state = 1;
            } else if (helper.state == 2) {
                helper.state = 3;
                AccessoryHelper.runStateMachine(helper);
            } else {
                helper.state = 4;
                Log.e("AccessoryHelper", "AccessoryDisconnected");
            }
        }

        if ("com.android.example.USB_PERMISSION".equals(action)) {
            synchronized (this) {
                // isconnected is reused here to hold the permission result; a denied or missing
                // extra leaves the state unchanged.
                isconnected = intent.getBooleanExtra("permission", false);
                if (isconnected) {
                    if (helper.state != 1)
                        helper.state = 1;
                }
            }
        } else if (UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(action)) {
            Log.e("AccessoryHelper", "ACTION_USB_ACCESSORY_ATTACHED");
        } else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
            // Set before the state change, so the read thread's loop condition no longer holds on
            // its next pass.
            AccessoryHelper.UsbStatus = AccessoryHelper.USB_DISCONNECT;
            if (helper.state == 2) {
                helper.state = 3;
                AccessoryHelper.runStateMachine(helper);
            } else {
                helper.state = 4;
                Log.e("AccessoryHelper", "AccessoryDisconnected");
            }
            Log.e("AcmeHotPlug", "UsbManager.ACTION_USB_ACCESSORY_DETACHED.....");
        }
    }
}
