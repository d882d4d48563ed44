/*
 * Generates evenly spaced lines parallel to a base line through p at legAngle, each shifted toward
 * a reference point with LineOffsetHelper.offsetLine. The number of lines is the base line's
 * distance to that point divided by the interval, rounded down, plus one.
 */
package com.data.data.kit.algorithm.helpers;

import com.data.data.kit.algorithm.geometry.Line;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.routeplan.ParallelLine;

import java.util.ArrayList;
import java.util.List;

public class SweepLineHelper {

    /**
     * 按中点生成扫描线
     * @param legAngle 航线角度
     * @param p 初始扫描线经过的点
     * @param cutMedian 偏移方向参考点
     * @param interval  行距
     * @return 扫描线列表
     */
    public static List<ParallelLine> generateCenteredLines(double legAngle, Point p, Point cutMedian,
                                                           double interval) {
        List<ParallelLine> centeredLines = new ArrayList<>();
        //确定要扫描的线的初始解析式
        Line defaultSweepLine = new Line(p, legAngle);

        // With distance 10 and interval 3, count is 3, so lines sit at 1.5, 4.5, 7.5 and 10.5, and
        // the last one lies beyond cutMedian. An interval of 0 gives an infinite quotient whose
        // cast is Integer.MAX_VALUE. count+1 then wraps negative, and the list comes back empty.
        int count = (int) (defaultSweepLine.distanceTo(cutMedian) / interval);

        for (int i = 0; i < count+1 ; i++) {
            // offsetLine moves the base line toward cutMedian's side. The extra half interval puts
            // each line in the middle of its strip.
            Line newLine= LineOffsetHelper.offsetLine(defaultSweepLine,i*interval+interval/2, cutMedian);
            centeredLines.add(new ParallelLine(newLine));
        }
        return centeredLines;
    }

    /**
     * 按行距生成扫描线
     * @param legAngle 航线角度
     * @param p 初始扫描线经过的点
     * @param startPoint 偏移方向参考点
     * @param interval 行距
     * @return 扫描线列表
     */
    public static List<ParallelLine> generateLines(double legAngle, Point p, Point startPoint,
                                                   double interval) {
        List<ParallelLine> centeredLines = new ArrayList<>();
        //确定要扫描的线的初始解析式
        Line defaultSweepLine = new Line(p, legAngle);

        // Uses the same count as generateCenteredLines, but offsets start at 0, so the first line
        // is the base line itself. Distance 10 and interval 3 give offsets 0, 3, 6 and 9.
        int count = (int) (defaultSweepLine.distanceTo(startPoint) / interval);

        for (int i = 0; i < count+1 ; i++) {
            Line newLine= LineOffsetHelper.offsetLine(defaultSweepLine,i*interval, startPoint);
            centeredLines.add(new ParallelLine(newLine));
        }
        return centeredLines;
    }

}
