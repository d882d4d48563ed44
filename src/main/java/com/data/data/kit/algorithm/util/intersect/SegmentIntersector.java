/*
 * Intersects two segments by testing each one against the other's carrying line. A crossing counts
 * only if both tests succeed, and the point returned comes from s1's line against s2.
 */
package com.data.data.kit.algorithm.util.intersect;

import com.data.data.kit.algorithm.geometry.Line;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.geometry.Segment;

public class SegmentIntersector {
    public static Point intersect(Segment s1,Segment s2){
        Point p = intersectLine(s1.getLine(),s2);
        if( p!=null){
           if (intersectLine(s2.getLine(),s1) == null) {
               return null;
           }
        }else{
            return null;
        }
        return  p;
    }

    /**
     * Collinear segments give null, and an endpoint lying on the line is returned as is. Otherwise
     * the endpoints must lie on opposite sides, shown by evaluate values whose product is at most
     * zero.
     */
    public static Point  intersectLine(Line line,Segment seg){
        if(line.containsPoint(seg.begin) && line.containsPoint(seg.end) ){
            //共线，与题意不符。。。
            return null;
        }
        if(line.containsPoint(seg.begin)){
            //在直线上，算作相交
            return seg.begin;
        }
        if(line.containsPoint(seg.end)){
            //在直线上，算作相交
            return seg.end;
        }

        if(line.evaluate(seg.begin)*line.evaluate(seg.end)<=0){
            //一个片段在直线两侧，说明相交
            return LineLineIntersection.intersection(line,seg.getLine());

        }else{
            return null;
        }
    }
}
