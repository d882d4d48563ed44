/*
 * Pairs one line with a list of crossing points collected on it, which starts empty.
 */
package com.data.data.kit.algorithm.routeplan;

import com.data.data.kit.algorithm.geometry.Line;

import java.util.ArrayList;
import java.util.List;

public class ParallelLine {
    public Line line;
    public List<CrossPoint> points = new ArrayList<>();

    public ParallelLine(Line line) {
        this.line = line;
    }
}
