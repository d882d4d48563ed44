/*
 * Swaps the parent's list and listener for a single volatile slot and its own listener, so each
 * add overwrites the previous builder and getElements returns at most one.
 */
package com.data.data.kit.algorithm.builder;

import com.data.data.kit.algorithm.builder.listener.Listener;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Element list that only keeps the most recently added builder.
 */
public class SingleElementList extends ElementList {

	/**
	 * Volatile so a builder added on one thread is seen by getElements on another.
	 */
	private volatile Builder element = null;
	private Listener listener2 = null;

    public SingleElementList(int limit) {
        super(limit);
    }

    @Override
    public void clear() {
		element = null;
	}

	@Override
	public void add(Builder element) {
		this.element = element;
		Listener listener2 = this.listener2;
		if (listener2 != null) {
			listener2.onAdded(this, element);
		}
	}

	@Override
	public void setListener(Listener listener) {
		this.listener2 = listener;
	}

	@Override
	public Iterator<Builder> iterator() {
		return getElements().iterator();
	}

	@Override
	public List<Builder> getElements() {
		// Builds a new fixed-size list per call, empty before any add, after clear or after
		// add(null); adding to it throws UnsupportedOperationException.
		if (element == null) {
            return Arrays.asList(new Builder[0]);
        } else {
            return Arrays.asList(new Builder[]{element});
        }
	}

    @Override
    public Builder newBuilder() {
        return new ShapeBuilder(this);
    }


}
