package com.data.data.kit.algorithm.planning.queue;

/**
 * 优先队列中的元素，记录其值、优先级和在堆中的位置
 */
public class QueueNode<T> {
    private T value;
    double priority;
    /**
     * Position in the heap array, -1 while not queued.
     */
    int index = -1;

    public QueueNode(T value, Double priority) {
        this.value = value;
        this.priority = priority;
    }

    public T getValue() {
        return value;
    }
}
