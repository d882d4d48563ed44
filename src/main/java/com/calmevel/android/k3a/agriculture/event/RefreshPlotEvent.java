/*
 * An empty class, so a receiver can act only on its type.
 */
package com.calmevel.android.k3a.agriculture.event;

public class RefreshPlotEvent {
}
