package com.data.data.kit.algorithm.planning.queue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MinPriorityQueueTest {

    @Test
    public void removesInPriorityOrderAfterDecreaseKey() {
        MinPriorityQueue<String> queue = new MinPriorityQueue<>();
        String[] names = {"e", "b", "d", "a", "c", "f"};
        double[] priorities = {5, 2, 4, 1, 3, 6};
        QueueNode<String> f = null;
        for (int i = 0; i < names.length; i++) {
            QueueNode<String> node = new QueueNode<>(names[i], priorities[i]);
            queue.insert(node, priorities[i]);
            if (names[i].equals("f")) {
                f = node;
            }
        }
        queue.decreaseKey(f, 2.5);

        List<String> order = new ArrayList<>();
        while (!queue.isEmpty()) {
            order.add(queue.removeMin().getValue());
        }
        assertEquals(Arrays.asList("a", "b", "f", "c", "d", "e"), order);
        assertTrue(queue.isEmpty());
    }
}
