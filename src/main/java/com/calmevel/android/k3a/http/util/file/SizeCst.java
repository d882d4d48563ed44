/*
 * Holds binary byte multiples; each step multiplies by 1024, so GB is 2^30 bytes.
 */
package com.calmevel.android.k3a.http.util.file;

public class SizeCst {
    public static final long KB = 1024;
    public static final long MB = 1024 * 1024;
    public static final long GB = 1024 * 1024 * 1024;

    private SizeCst() {
    }
}
