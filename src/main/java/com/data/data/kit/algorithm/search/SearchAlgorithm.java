package com.data.data.kit.algorithm.search;

import com.data.data.kit.algorithm.builder.ElementList;
import com.data.data.kit.algorithm.robot.RemoteControlClient;

import java.util.List;
import java.util.Map;

public interface SearchAlgorithm {

    @Override
    String toString();

    boolean isSupported();

    /**
     * get all params the Constructor need
     */
    List<Param> getParams();

    /**
     * create a searcher for a specific search task
     */
    Searcher createSearcher(Map<Param, Object> params, RemoteControlClient robot, ElementList rpcList);


    /**
     * Keys of the map passed to createSearcher; getParams tells which of them an algorithm
     * expects.
     */
    enum Param {
        n, points, runs, size, radius, velocity
    }
}
