/*
 * Finds the crossing point of two infinite lines, or null when they are equal or parallel.
 */
package com.data.data.kit.algorithm.util.intersect;

import com.data.data.kit.algorithm.geometry.Line;
import com.data.data.kit.algorithm.geometry.Point;

public class LineLineIntersection {

    public static Point intersection(Line line1, Line line2) {
        //重合或者平行，则没有交点
        if (line1.equals(line2) || line1.isParallel(line2)) {
            return null;
        }
        //求行列式的值
        double det = line1.getNormalX() * line2.getNormalY() - line1.getNormalY() * line2.getNormalX();
        //交点的x坐标
        double x = ((line1.getNormalY() * line2.getOffset()) - (line1.getOffset() * line2.getNormalY())) / det;
        //交点的y坐标
        double y = ((line1.getOffset() * line2.getNormalX()) - (line1.getNormalX() * line2.getOffset())) / det;

        return new Point(x, y);
    }
}
