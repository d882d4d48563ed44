package com.calmevel.android.k3a.tupdate.util;

/**
 * Something that drops its references once its job is done.
 */
public interface Recyclable {
    void release();
}
