/*
 * Contract for one search task: callers run execute, then read the Polygon3 it produced.
 */
package com.data.data.kit.algorithm.search;

import com.data.data.kit.algorithm.geometry.Polygon3;

public interface Searcher {
    //搜索步骤执行
    void execute();

    //获取结果
    Polygon3 getResult();
}
