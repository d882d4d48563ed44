/*
 * Orders two points along a sweep direction and derives a direction angle in [0, 2π) from a to b.
 * getAngleByPoints first takes the angle of line ab. It then checks the order of the two points
 * across the perpendicular direction to decide whether to turn that angle by π, before the
 * clockwise flag is applied.
 */
package com.data.data.kit.algorithm.helpers;

import com.data.data.kit.algorithm.geometry.Line;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.geometry.Segment;

public class PointHelper {

    /**
     * 根据两个点，获取相对A点的角度
     * @param a A点
     * @param b B点
     * @param isClockwise  是否按顺时针
     *
     * @return 角度
     */
    public static double getAngleByPoints(Point a,Point b,Boolean isClockwise){

        //向量ab的角度
        Segment ab=new Segment(a,b);
        // The raw line angle can be negative or reach 2π, so it is brought into [0, 2π); for
        // example, -π/2 becomes 3π/2. The second check also catches a small negative angle that
        // rounds to exactly 2π after the addition.
        double angle=ab.getLine().getAngle();
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        if (angle>= 2 * Math.PI) {
            angle %=2 * Math.PI;
        }

        //使用垂直向量来判断是否有相交交点，避免直接计算到向量ab的时候因为是同一个向量所以有同样的交点
        Point[] verticalPoints= sortByAngleVerticalDirection(a,b,angle);
        // If b comes first across the perpendicular direction, the line angle points the other way
        // and is turned by π, so π/4 becomes 5π/4.
        if (verticalPoints!=null&& verticalPoints.length>1){
            if (verticalPoints[0].equals(b)){
                angle+= Math.PI;
                angle %=2 * Math.PI;
            }
        }

        // The other direction turns the angle by π, so 0 becomes π and exactly π becomes 0. A null
        // isClockwise throws NullPointerException on unboxing.
        if (isClockwise){
           return angle;
        }else {
            if (angle< Math.PI){
                angle+=Math.PI;
            }else if (angle>= Math.PI){
                angle-=Math.PI;
            }
           return  angle;
        }
    }

    /**
     * 获取角度下的点到直线的所有垂直向量扫过的顺序
     * @param a 点A
     * @param b 点B
     * @param angle 扫描线角度
     * @return 按扫过顺序排列的两个点
     */
    public static Point[] sortByAngle(Point a,Point b,double angle){
        Point[] pointsSweep = new Point[2];
        Line aLine=new Line(a,angle);
        Line bLine=new Line(b,angle);
        boolean reverse;
        // offset / normalY places each line along the y axis, and which line comes first flips
        // between the two half-ranges of angle. At exactly 0.5π and 1.5π the raw offsets are
        // compared instead. Any angle that matches no earlier branch is treated like 1.5π.
        if (angle < 0.5 * Math.PI
                || angle > 1.5 * Math.PI) {
            reverse = aLine.getOffset() / aLine.getNormalY()
                    < bLine.getOffset() / bLine.getNormalY();
        } else if (angle > 0.5 * Math.PI
                && angle < 1.5 * Math.PI) {
            reverse = aLine.getOffset() / aLine.getNormalY()
                    > bLine.getOffset() / bLine.getNormalY();
        } else if (angle == 0.5 * Math.PI) {
            reverse = aLine.getOffset()
                    > bLine.getOffset();
        } else {//angle == 3 * Math.PI / 2
            reverse = aLine.getOffset()
                    < bLine.getOffset();
        }

        if (reverse) {
            pointsSweep[0] = b;
            pointsSweep[1] = a;
        } else {
            pointsSweep[0] = a;
            pointsSweep[1] = b;
        }

        return  pointsSweep;
    }

    /**
     * Orders the points like sortByAngle after turning angle by π/2 and bringing it back into [0,
     * 2π); for example, 1.75π becomes 2.25π and then 0.25π.
     */
    public static Point[] sortByAngleVerticalDirection(Point a,Point b,double angle){
            angle+=Math.PI/2;
            if (angle < 0) {
                angle += 2 * Math.PI;
            }
            if (angle>= 2 * Math.PI) {
                angle %=2 * Math.PI;
            }

            Point[] pointsSweep = new Point[2];
            Line aLine=new Line(a,angle);
            Line bLine=new Line(b,angle);
            boolean reverse;
            if (angle < 0.5 * Math.PI
                    || angle > 1.5 * Math.PI) {
                reverse = aLine.getOffset() / aLine.getNormalY()
                        < bLine.getOffset() / bLine.getNormalY();
            } else if (angle > 0.5 * Math.PI
                    && angle < 1.5 * Math.PI) {
                reverse = aLine.getOffset() / aLine.getNormalY()
                        > bLine.getOffset() / bLine.getNormalY();
            } else if (angle == 0.5 * Math.PI) {
                reverse = aLine.getOffset()
                        > bLine.getOffset();
            } else {//angle == 3 * Math.PI / 2
                reverse = aLine.getOffset()
                        < bLine.getOffset();
            }

            if (reverse) {
                pointsSweep[0] = b;
                pointsSweep[1] = a;
            } else {
                pointsSweep[0] = a;
                pointsSweep[1] = b;
            }

            return  pointsSweep;
    }

}
