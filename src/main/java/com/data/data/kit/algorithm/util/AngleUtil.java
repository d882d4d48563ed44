/*
 * Computes the direction angle in radians from one point to another by combining a line angle with
 * the quadrant of their difference vector.
 */
package com.data.data.kit.algorithm.util;

import com.data.data.kit.algorithm.geometry.Line;
import com.data.data.kit.algorithm.geometry.Point;

public class AngleUtil {

    private static final double RADIUS_90 = Math.PI / 2;

    /**
     * 获取p1指向p2的方向角
     *
     * @return 弧度
     */
    public static double getAngle(Point p1, Point p2) {
        double pxRadian = new Line(p1, p2).getAngle();
        // Only the part within a quarter turn is kept, and the quadrant below supplies the base of
        // 0, π/2, π or 3π/2. Java's % keeps the sign of the dividend, so a negative line angle
        // stays negative here.
        pxRadian = pxRadian % RADIUS_90;

        //相对坐标(以点1为基准点)
        Point apoint = new Point(p2.x - p1.x, p2.y - p1.y);
        switch (getQuadrant(apoint)) {
            case 1:
                return pxRadian;
            case 2:
                return (RADIUS_90 + pxRadian);
            case 3:
                return (RADIUS_90 * 2 + pxRadian);
            case 4:
                return (RADIUS_90 * 3 + pxRadian);
            // Cases 5 to 8 lie exactly on an axis, so they return the exact multiple of π/2 and
            // ignore the line angle.
            case 5:
                return 0;
            case 6:
                return RADIUS_90;
            case 7:
                return RADIUS_90 * 2;
            case 8:
                return RADIUS_90 * 3;
            default:
                return pxRadian;
        }
    }

    /**
     * Returns 1 to 4 for the open quadrants, counterclockwise from upper right; 5 to 8 for right,
     * up, left and down; and 9 when nothing matches, as for the zero vector.
     */
    public static int getQuadrant(Point apoint) {
        if (apoint.x > 0 && apoint.y > 0) {
            return 1;//向右上
        }
        if (apoint.x > 0 && apoint.y < 0) {
            return 4;//向右下
        }

        if (apoint.x < 0 && apoint.y > 0) {
            return 2;//向左上
        }
        if (apoint.x < 0 && apoint.y < 0) {
            return 3;//向左下
        }
        if (apoint.y == 0 && apoint.x > 0) {
            return 5;//正右
        }
        if (apoint.x == 0 && apoint.y > 0) {
            return 6;//正上
        }
        if (apoint.y == 0 && apoint.x < 0) {
            return 7;//正左
        }
        if (apoint.x == 0 && !(apoint.y >= 0)) {
            return 8;//正下
        }
        return 9;
    }

}
