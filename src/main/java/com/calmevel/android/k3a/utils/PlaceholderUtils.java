/*
 * Declares an empty class that holds no fields or methods.
 */
package com.calmevel.android.k3a.utils;

public class PlaceholderUtils {
}
