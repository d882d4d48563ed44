/*
 * Lists five directions, including DEFAULT, and picks one uniformly at random from a cached
 * unmodifiable list of all values using one shared Random.
 */
package com.data.data.kit.algorithm.geometry2;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public enum Direction {
    DEFAULT,
    UP,
    DOWN,
    LEFT,
    RIGHT;

    private static List<Direction> directions = Collections.unmodifiableList(Arrays.asList(Direction.values()));
    private static Random random = new Random();
    private static int count = directions.size();

    /**
     * DEFAULT is one of the five possible results.
     */
    public static Direction randomDirection() {
        int randomDirectionIndx = random.nextInt(count);
        return directions.get(randomDirectionIndx);
    }
}
