/*
 * Declares a chainable builder for assembling shapes from points, segments, polygons, Ray and Line
 * values, where each adder returns a Builder; ShapeBuilder implements it.
 */
package com.data.data.kit.algorithm.builder;

import com.data.data.kit.algorithm.geometry.Line;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.geometry.Polygon3;
import com.data.data.kit.algorithm.geometry.Ray;
import com.data.data.kit.algorithm.geometry.Segment;

import java.util.List;

public interface Builder {

	/**
	 * Height comes before width here; ShapeBuilder anchors the rectangle at the origin.
	 */
	Builder rectangle(int height, int width);

	Builder merge(Builder builder);

	Builder addPoint(Point Point);

	Builder addSegment(Segment segment);

	Builder addCircle(Line circle);

	Builder addPolygon(Polygon3 polygon);

	Builder addLine(Ray line);

	Builder addPoints(List<Point> points);

	void clear();

	Builder setPolygon(Polygon3 polygon);

	void build();

	void finish();

}
