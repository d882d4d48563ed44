/*
 * Appends Arrays.toString of the array, then action, to builder and returns it; {1, 2} with ";"
 * adds "[1, 2];".
 */
package com.rallenor.zalvavel.comm;

import java.util.Arrays;

public abstract class ArrayFormatter {
    public static StringBuilder appendArray(
        final int[] array,
        final StringBuilder builder,
        final String action) {
        builder.append(Arrays.toString(array));
        return builder.append(action);
    }
}
