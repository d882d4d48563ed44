/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only, not served by Maven
 * Central). The legend; this stand-in only knows whether it is shown, and draws none.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
