/*
 * Callback for click and long-click on a list item, receiving the parent, view, item and position.
 */
package com.calmevel.android.k3a.view.recyclerview;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener<T> {

    void onItemClick(ViewGroup parent, View view, T data, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T data, int position);

}
