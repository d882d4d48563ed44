/*
 * Represents a 2D vector as a Point. The two-point constructor stores target minus origin, so
 * (1,2) to (4,6) gives (3,4). add, subtract and scale each return a new Vector2.
 */
package com.data.data.kit.algorithm.geometry;

public class Vector2 extends Point {
    public Vector2(double posX, double posY){
        super(posX, posY);
    }

    public Vector2(Point originPoint, Point targetPoint){
        super(targetPoint.x-originPoint.x, targetPoint.y-originPoint.y);
    }

    public Vector2 add(Point vector){
        return new Vector2(this.x + vector.x, this.y + vector.y);
    }

    public Vector2 subtract(Point vector){
        return new Vector2(this.x - vector.x, this.y - vector.y);
    }

    public Vector2 scale(double weight){
        return new Vector2(this.x * weight, this.y * weight);
    }
}
