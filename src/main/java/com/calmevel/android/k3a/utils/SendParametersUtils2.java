/*
 * Does the same null-guarded static forwarding as SendParametersUtils, but to UpdateConnection2,
 * with its own fixed strings for sync, erase and reboot. It keeps no state and imposes no call
 * order.
 */
package com.calmevel.android.k3a.utils;

import org.britevel.services.android.impl.communication.connection.update.UpdateConnection2;

public class SendParametersUtils2 {
    //sync
    public static void sendSync(UpdateConnection2 updateConnection){
        if(updateConnection!=null)
        {
            updateConnection.sendTextOrHex("A120",2);
        }
    }

    //a320
    public static void sendErase(UpdateConnection2 updateConnection){
        if(updateConnection!=null)
        {
            updateConnection.sendTextOrHex("A320",2);
        }
    }
    //upload
    public static void sendUpload(String str, UpdateConnection2 updateConnection){
        if(updateConnection!=null)
        {
            // A caller-supplied string is sent with 1 as the second argument, while the fixed
            // commands here use 2.
            updateConnection.sendTextOrHex(str,1);
        }
    }

    public static void writeFile(byte[] data, UpdateConnection2 updateConnection){
        if(updateConnection!=null)
        {
            updateConnection.sendUpdateData(data);
        }
    }

    //reboot
    public static void reboot(UpdateConnection2 updateConnection){
        if(updateConnection!=null)
        {
            updateConnection.sendTextOrHex("A520",2);
        }
    }
}
