package com.calmevel.android.k3a.math

/**
 * A mutable point on the Mercator plane (x east, y north), as MathUtils moves it step by step.
 */
class Point(var x: Double, var y: Double)
