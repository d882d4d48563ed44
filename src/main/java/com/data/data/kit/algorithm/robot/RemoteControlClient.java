package com.data.data.kit.algorithm.robot;

/**
 * 执行搜索任务的遥控端，由 SearchAlgorithm.createSearcher 交给 Searcher
 */
public interface RemoteControlClient {
}
