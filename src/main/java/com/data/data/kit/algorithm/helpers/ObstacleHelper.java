/*
 * Tests a point or a segment against a list of obstacles. Each obstacle is either a circle
 * (obstacleType 0) or a polygon (obstacleType 1), and entries of any other type are ignored. Both
 * methods return true at the first obstacle hit, and return false for an empty list.
 */
package com.data.data.kit.algorithm.helpers;

import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.geometry.Segment;
import com.data.data.kit.algorithm.routeplan.ObstaclePoint;

import java.util.List;

public class ObstacleHelper {
    /**
     * 点是否在障碍区域
     * @param obstaclePoints 障碍列表
     * @param point 点
     * @return true - 在障碍内，false - 否
     */
    public static boolean isPointInObstacles(List<ObstaclePoint> obstaclePoints,Point point) {
        //判断是否在障碍内
        for (ObstaclePoint obstaclePoint : obstaclePoints) {
            if (obstaclePoint.obstacleType == 0) {//圆形障碍
                if (obstaclePoint.circle.isInside(point)) {
                    return true;
                }
            } else if (obstaclePoint.obstacleType == 1) {//多边形障碍
                if (obstaclePoint.polygon.containsPoint(point, false)
                       ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 线是否穿过障碍区域
     * @param obstaclePoints 障碍列表
     * @param segment 线段
     * @return true - 穿过，false - 否
     */
    public static boolean isSegmentIntersectingObstacles(List<ObstaclePoint> obstaclePoints, Segment segment) {
        //是否与障碍相交
        for (ObstaclePoint obstaclePoint : obstaclePoints) {
            if (obstaclePoint.obstacleType == 0) {//圆形障碍
                List<Point> p = obstaclePoint.circle.intersection(segment);
                if (p != null
                        && p.size() > 0) {
                    return true;
                }
            } else if (obstaclePoint.obstacleType == 1) {//多边形障碍
                // A polygon counts as crossed only when some returned array has all of its first
                // three slots filled. Arrays with a null in any of those slots are passed over.
                List<Point[]> p = obstaclePoint.polygon.intersect(segment, false);
                if (p != null) {
                    for (Point[] point : p) {
                        if (point[0] != null
                                && point[1] != null
                                && point[2] != null) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
