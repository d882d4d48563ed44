package com.calmevel.android.k3a.math

import kotlin.math.sqrt

/**
 * An immutable 2D vector on the Mercator plane; every operation returns a new vector.
 */
class Vector2D(val x: Double, val y: Double) {

    fun add(v: Vector2D): Vector2D = Vector2D(x + v.x, y + v.y)

    fun subtract(v: Vector2D): Vector2D = Vector2D(x - v.x, y - v.y)

    fun multiply(scale: Double): Vector2D = Vector2D(x * scale, y * scale)

    fun dotProduct(v: Vector2D): Double = x * v.x + y * v.y

    /** z component of the 3D cross product, positive when v lies counter-clockwise of this. */
    fun crossProduct(v: Vector2D): Double = x * v.y - y * v.x

    fun length(): Double = sqrt(x * x + y * y)

    /** Unit vector of the same direction; a zero vector gives NaN components. */
    fun normalize(): Vector2D {
        val len = length()
        return Vector2D(x / len, y / len)
    }

    fun reverse(): Vector2D = Vector2D(-x, -y)
}
