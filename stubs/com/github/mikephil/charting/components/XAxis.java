/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only, not served by Maven
 * Central). The x axis, with its labels above or below the plot.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
