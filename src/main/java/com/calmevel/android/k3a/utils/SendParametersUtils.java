/*
 * Static helpers that pass fixed command strings, caller-supplied strings or raw byte arrays to a
 * given UpdateConnection, and each does nothing when the connection is null. The class keeps no
 * state and enforces no call order, so the caller decides when to sync, erase, upload, write and
 * reboot.
 */
package com.calmevel.android.k3a.utils;

import org.britevel.services.android.impl.communication.connection.update.UpdateConnection;

public class SendParametersUtils {
    //sync
    public static void sendSync(UpdateConnection updateConnection){
        if(updateConnection!=null)
        {
            updateConnection.sendTextOrHex("2120",2);
        }
    }

    //2320
    public static void sendErase(UpdateConnection updateConnection){
        if(updateConnection!=null)
        {
            updateConnection.sendTextOrHex("2320",2);
        }
    }
    //upload
    public static void sendUpload(String str,UpdateConnection updateConnection){
        if(updateConnection!=null)
        {
            // Unlike the fixed commands, which pass 2 as the second argument, the caller's string
            // is sent with 1.
            updateConnection.sendTextOrHex(str,1);
        }
    }

    public static void writeFile(byte[] data,UpdateConnection updateConnection){
        if(updateConnection!=null)
        {
            // Byte payloads skip sendTextOrHex and go to sendUpdateData as given.
            updateConnection.sendUpdateData(data);
        }
    }

    //reboot
    public static void reboot(UpdateConnection updateConnection){
        if(updateConnection!=null)
        {
            updateConnection.sendTextOrHex("3020",2);
        }
    }

    public static void sendRebootStart(UpdateConnection updateConnection){
        if(updateConnection!=null)
        {
            updateConnection.sendTextOrHex("A1F7EEF6F69CFEFEFCFCFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFE49FEF6F6FE5A4F",2);
        }
    }

}
