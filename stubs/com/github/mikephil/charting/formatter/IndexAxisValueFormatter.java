/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only, not served by Maven
 * Central). Labels an axis from an array: value i gets values[i], values outside the array get "".
 */
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter {

    private final String[] values;

    public IndexAxisValueFormatter(String[] values) {
        this.values = values != null ? values : new String[0];
    }

    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= values.length || index != value) {
            return "";
        }
        return values[index];
    }
}
