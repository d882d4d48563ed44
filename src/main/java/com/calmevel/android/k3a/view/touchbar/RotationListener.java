/*
 * Gets the dial angle in radians, plus dial open and close notices.
 */
package com.calmevel.android.k3a.view.touchbar;

public interface RotationListener {
    void onRotation(double r);

    void onOpenRotation();

    void onCloseRotation();
}
