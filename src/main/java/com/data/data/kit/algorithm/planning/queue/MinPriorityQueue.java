/*
 * Binary min-heap stored in a list, in which each QueueNode records its own slot so that
 * decreaseKey can reach it without a search. insert, removeMin and swap keep node.index in step
 * with heap positions. A removed node gets index -1, which decreaseKey treats as not queued and
 * inserts again.
 */
package com.data.data.kit.algorithm.planning.queue;

import java.util.ArrayList;
import java.util.List;

/**
 * 最小优先队列（二叉堆），removeMin 取出优先级最小的元素
 */
public class MinPriorityQueue<T> {
    private List<QueueNode<T>> heap = new ArrayList<>();

    public boolean isEmpty() {
        return heap.isEmpty();
    }

    public void insert(QueueNode<T> node, double priority) {
        node.priority = priority;
        node.index = heap.size();
        heap.add(node);
        siftUp(node.index);
    }

    public QueueNode<T> removeMin() {
        // Precondition: the queue is not empty, since heap.get(0) throws otherwise.
        QueueNode<T> min = heap.get(0);
        QueueNode<T> last = heap.remove(heap.size() - 1);
        // With a single node, last is min and the heap is now empty, so nothing is moved or
        // sifted.
        if (last != min) {
            heap.set(0, last);
            last.index = 0;
            siftDown(0);
        }
        min.index = -1;
        return min;
    }

    /**
     * Lowers the priority of a queued node; a node no longer queued is inserted again.
     */
    public void decreaseKey(QueueNode<T> node, double priority) {
        if (node.index < 0) {
            insert(node, priority);
            return;
        }
        // The node only moves toward the root, so heap order holds only when the new priority is
        // not higher.
        node.priority = priority;
        siftUp(node.index);
    }

    private void siftUp(int i) {
        while (i > 0) {
            // Children of i sit at 2i+1 and 2i+2. Both 5 and 6 map to parent 2.
            int parent = (i - 1) / 2;
            // Ties stop the climb, so equal priorities are never swapped.
            if (heap.get(parent).priority <= heap.get(i).priority) {
                break;
            }
            swap(i, parent);
            i = parent;
        }
    }

    private void siftDown(int i) {
        int size = heap.size();
        while (true) {
            int smallest = i;
            int left = 2 * i + 1;
            int right = left + 1;
            if (left < size && heap.get(left).priority < heap.get(smallest).priority) {
                smallest = left;
            }
            if (right < size && heap.get(right).priority < heap.get(smallest).priority) {
                smallest = right;
            }
            if (smallest == i) {
                return;
            }
            swap(i, smallest);
            i = smallest;
        }
    }

    private void swap(int i, int j) {
        QueueNode<T> a = heap.get(i);
        QueueNode<T> b = heap.get(j);
        heap.set(i, b);
        heap.set(j, a);
        a.index = j;
        b.index = i;
    }
}
