package com.data.data.kit.algorithm.util.intersect;

import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.util.PrecisionUtil;

public class LineIntersector {
    /**
     * @param p1       起点1 Start point of first segment
     * @param p2       终点1 End point of first segment
     * @param p3       起点2 Start point of second segment
     * @param p4       终点2 End point of second segment
     * @param filterT  是否符合t的系数条件 Filtering for t coefficients
     * @param filterU  是否符合u的系数条件 Filtering for u coefficients
     * @return 返回相交点（重合时返回空数组） The intersecting point, an empty array when the lines coincide, NULL if there is no solution.
     */
    public static Point[] intersect(Point p1, Point p2, Point p3, Point p4, ParamPredicate filterT, ParamPredicate filterU) {

        //求直线方向
        double d1x = p2.x - p1.x;
        double d1y = p2.y - p1.y;
        double d2x = p4.x - p3.x;
        double d2y = p4.y - p3.y;

        //求系数行列式
        double det = d2y * d1x - d1y * d2x;

        //点之间差
        double dx = p1.x - p3.x;
        double dy = p1.y - p3.y;

        double det_t = d2x * dy - d2y * dx;
        double det_u = d1x * dy - d1y * dx;
        //都是0 则方程组有无穷解
        if (PrecisionUtil.isZero(det_t) && PrecisionUtil.isZero(det_u) && PrecisionUtil.isZero(det)) {
            return new Point[0];
        }
        //如果两个线是平行的；即分母为零，则不做任何事情
        if (PrecisionUtil.isZero(det)) {
            return null;
        }
        // t runs along p1→p2 and u along p3→p4. For (0,0)-(2,0) against (1,-1)-(1,1): det=4,
        // det_t=2, det_u=2, t=u=0.5, point (1,0).
        double t = det_t / det;
        double u = det_u / det;
        //与约束方面不符；所以，没有交集
        if (!filterT.test(t) || !filterU.test(u)) {
            return null; // No
        }
        // 如果t和u以[0,1]范围剪切，则t = 0..1用点=（1-t）* p1 + p2 * t给出从p1到p2的直线上的点

        return new Point[]{new Point(p1.x + t * (p2.x - p1.x), p1.y + t * (p2.y - p1.y))};
    }
}
