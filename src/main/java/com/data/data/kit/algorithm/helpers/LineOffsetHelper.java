package com.data.data.kit.algorithm.helpers;

import com.data.data.kit.algorithm.geometry.Line;
import com.data.data.kit.algorithm.geometry.Point;

public class LineOffsetHelper {
    /**
     * 按照一定的距离，将给定的线偏移指定距离
     *
     * @param original 给定线
     * @param skewLength 偏移距离
     * @param restrictPoint 偏移方向参考点
     *
     * @return 偏移后的线
     */
    public static Line offsetLine(Line original, double skewLength, Point restrictPoint) {
        double newConst = offsetConstant(original.getNormalX(), original.getNormalY(), original.getOffset(), restrictPoint, skewLength);
        return new Line(original.getNormalX(), original.getNormalY(), newConst);
    }

    /**
     * 按照偏移距离来计算新直线的 offset
     * 使直线向 normalRestrictPoint 所在一侧平移 skewLength
     *
     * @param offset 原直线的offset
     * @param normalRestrictPoint 某点
     * @param skewLength 偏移量
     *
     * @return 新直线的偏移 offset 常量
     */
    private static double offsetConstant(double nX, double nY, double offset, Point normalRestrictPoint, double skewLength) {
        // Scales with the length of the normal so that a non-unit normal still moves the line by
        // skewLength. For example, normal (3,4) with skewLength 2 gives 10.
        double vectorLength = skewLength * Math.sqrt(nX * nX + nY * nY);
        double sideResult = normalRestrictPoint.x * nX + normalRestrictPoint.y * nY + offset;
        // Moves the constant toward the side of the reference point, so the line shifts toward it.
        // A point lying on the line takes the second branch.
        if (sideResult > 0) {
            return offset - vectorLength;
        }
        return offset + vectorLength;
    }
}
