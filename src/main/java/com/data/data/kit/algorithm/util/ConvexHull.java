package com.data.data.kit.algorithm.util;

import com.data.data.kit.algorithm.geometry.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 凸包（Andrew 单调链算法）
 */
public class ConvexHull {

    /**
     * 计算点集的凸包
     *
     * @param points 点集，不会被修改
     * @return 凸包顶点，逆时针（y 轴向上），不含共线的中间点
     */
    public static List<Point> computeHull(List<Point> points) {
        List<Point> sorted = new ArrayList<>(points);
        if (sorted.size() < 3) {
            return sorted;
        }
        Collections.sort(sorted, new Comparator<Point>() {
            @Override
            public int compare(Point a, Point b) {
                if (a.x != b.x) {
                    return Double.compare(a.x, b.x);
                }
                return Double.compare(a.y, b.y);
            }
        });

        // Lower chain left to right, then upper chain right to left; a point that does not make
        // a left turn with the last two is popped.
        Point[] hull = new Point[2 * sorted.size()];
        int k = 0;
        for (Point p : sorted) {
            while (k >= 2 && cross(hull[k - 2], hull[k - 1], p) <= 0) {
                k--;
            }
            hull[k++] = p;
        }
        for (int i = sorted.size() - 2, lower = k + 1; i >= 0; i--) {
            Point p = sorted.get(i);
            while (k >= lower && cross(hull[k - 2], hull[k - 1], p) <= 0) {
                k--;
            }
            hull[k++] = p;
        }

        List<Point> result = new ArrayList<>();
        // The last point repeats the first.
        for (int i = 0; i < k - 1; i++) {
            result.add(hull[i]);
        }
        return result;
    }

    private static double cross(Point o, Point a, Point b) {
        return (a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x);
    }
}
