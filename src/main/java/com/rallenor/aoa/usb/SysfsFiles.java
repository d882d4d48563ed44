/*
 * Static helpers for small text files such as sysfs nodes. readValue returns only the first line,
 * or null when the file can't be opened or read. writeValue writes the string and then reads the
 * file back through readValue for a debug log.
 */
package com.rallenor.aoa.usb;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public abstract class SysfsFiles
{
    public static String readValue(String path) {
        BufferedReader reader = null;
        String val = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            // Only the first line is kept; an empty file gives null.
            val = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.d("jdoe", "path: " + path + "  val: " + val);
        return val;
    }
    public static void writeValue(String path, String value)
    {
        try
        {
            BufferedWriter bufWriter = null;
            bufWriter = new BufferedWriter(new FileWriter(path));
            bufWriter.write(value);
            // Closed before the read-back so the written data is flushed to the file first.
            bufWriter.close();
            Log.d("rroegpio", "gpio path: " + readValue(path));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
