/*
 * Collects geometry for one shape: each adder wraps the result of clone() in a Holder and appends
 * it to a per-kind list, while rectangle and setPolygon replace a separate single polygon field.
 * Calls chain through the self reference, merge appends another ShapeBuilder's holders, and build
 * hands this builder to the owning ElementList, which stores it and notifies its listener.
 */
package com.data.data.kit.algorithm.builder;

import com.data.data.kit.algorithm.geometry.Line;
import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.geometry.Polygon3;
import com.data.data.kit.algorithm.geometry.Ray;
import com.data.data.kit.algorithm.geometry.Segment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShapeBuilder implements Builder {

    private Polygon3 polygon;

    /**
     * Receives this builder on each build(); a null owner makes build throw NullPointerException.
     */
    private ElementList owner = null;

    public ShapeBuilder(ElementList owner) {
        this.owner = owner;
        this.self = this;
    }

    private LinkedList<Holder<Line>> circles = new LinkedList<>();
    private LinkedList<Holder<Segment>> segments = new LinkedList<>();
    private LinkedList<Holder<Point>> points = new LinkedList<>();
    private LinkedList<Holder<Polygon3>> polygons = new LinkedList<>();
    private LinkedList<Holder<Ray>> lines = new LinkedList<>();

    public LinkedList<Holder<Polygon3>> getPolygons() {
        return polygons;
    }


    /**
     * Non-static inner class, so every Holder also references the ShapeBuilder that created it,
     * even after merge shares it with another builder.
     */
    public class Holder<T> {
        private T value;

        public Holder(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }

    private ShapeBuilder self;

    /**
     * Corners go (left,top), (left,top+height), (left+width,top+height), (left+width,top);
     * rectangle(2, 3) gives (0,0), (0,2), (3,2), (3,0).
     */
    private Polygon3 createRectangle(double left, double top, double width, double height) {
        List<Point> points = new ArrayList<Point>();
        points.add(new Point(left, top));
        points.add(new Point(left, top + height));
        points.add(new Point(left + width, top + height));
        points.add(new Point(left + width, top));
        return new OrderedListPolygon(points);
    }

    @Override
    public Builder rectangle(int height, int width) {
        // The result replaces the polygon field and is not added to the polygons list.
        return setPolygon(createRectangle(0, 0, width, height));
    }

    @Override
    public Builder merge(Builder builder) {
        if (!(builder instanceof ShapeBuilder)) {
            return self;
        }
        ShapeBuilder sbuilder = (ShapeBuilder) builder;
        circles.addAll(sbuilder.circles);
        segments.addAll(sbuilder.segments);
        polygons.addAll(sbuilder.polygons);
        points.addAll(sbuilder.points);
        lines.addAll(sbuilder.lines);
        return self;
    }


    @Override
    public Builder addPoint(Point center) {
        points.add(new Holder<>(center.clone()));
        return self;
    }

    @Override
    public Builder addSegment(Segment segment) {
        segments.add(new Holder<>(segment.clone()));
        return self;
    }


    @Override
    public Builder addCircle(Line circle) {
        circles.add(new Holder<>(circle.clone()));
        return self;
    }


    @Override
    public Builder addPolygon(Polygon3 polygon) {
        polygons.add(new Holder<>(polygon.clone()));
        return self;
    }

    @Override
    public Builder addLine(Ray line) {
        lines.add(new Holder<>(line.clone()));
        return self;
    }

    @Override
    public Builder addPoints(List<Point> points) {
        // A null list is a no-op, but a null element throws NullPointerException in addPoint.
        if (points == null) {
            return self;
        }
        for (Point point : points) {
            addPoint(point);
        }
        return self;
    }

    @Override
    public void clear() {
    }

    @Override
    public Builder setPolygon(Polygon3 polygon) {
        this.polygon = polygon.clone();
        return self;
    }

    @Override
    public void build() {
        // Each call registers again, so a plain ElementList can end up holding this builder more
        // than once.
        owner.add(this);
    }

    @Override
    public void finish() {
    }
}
