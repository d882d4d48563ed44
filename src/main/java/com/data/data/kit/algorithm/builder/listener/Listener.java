/*
 * Called by ElementList and SingleElementList after each add, with the list and the added builder.
 */
package com.data.data.kit.algorithm.builder.listener;

import com.data.data.kit.algorithm.builder.Builder;
import com.data.data.kit.algorithm.builder.ElementList;

public interface Listener {
    public void onAdded(ElementList list, Builder builder);

}
