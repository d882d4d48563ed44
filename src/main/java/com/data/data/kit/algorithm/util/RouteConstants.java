/*
 * Groups numeric limits and defaults as compile-time constants; its EPSILON of 0.0001 is separate
 * from PrecisionUtil's 0.01.
 */
package com.data.data.kit.algorithm.util;

public class RouteConstants {
    public static final double EPSILON = 0.0001;
    public static final int DEFAULT_ROWS = 30;
    public static final int DEFAULT_COLUMNS = 30;
    public static final int MAX_ITERATIONS = 600;
    public static final int MAX_DEPTH = 8;
    public static final int MAX_NODES = 700;
    public static final int MAX_DISTANCE = 1350;
    public static final int MIN_SPACING = 5;
}
