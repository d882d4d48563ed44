/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only, not served by Maven
 * Central). The chart's description text, drawn in its bottom right corner.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
