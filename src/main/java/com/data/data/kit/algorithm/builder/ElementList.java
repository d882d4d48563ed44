/*
 * Collects finished builders in a synchronized list and notifies an optional Listener after each
 * add; builders from newBuilder register themselves here when their build is called.
 */
package com.data.data.kit.algorithm.builder;

import com.data.data.kit.algorithm.builder.listener.Listener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ElementList {

	int limit;
	Listener listener = null;

	public ElementList(int limit) {
		this.limit = limit;
	}

	/**
	 * As with any Collections.synchronizedList, iterating this list or the iterator() result needs
	 * external synchronization on the list.
	 */
	private List<Builder> elements = Collections
			.synchronizedList(new ArrayList<Builder>());

	public void clear() {
		elements.clear();
	}

	public void add(Builder element) {
		elements.add(element);
		// Read once into a local so a concurrent setListener cannot null it between the check and
		// the call.
		Listener listener = this.listener;
		if (listener != null) {
			listener.onAdded(this, element);
		}
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public Iterator<Builder> iterator() {
		return elements.iterator();
	}

	public List<Builder> getElements() {
		return elements;
	}

	public Builder newBuilder() {
		return new ShapeBuilder(this);
	}
}
