/*
 * Stand-in for UltimateRecyclerView's com.marshalchen.ultimaterecyclerview.grid.
 * BasicGridLayoutManager (the only served release, 0.7.0, is built on the old support library).
 * A GridLayoutManager on which the adapter's header row (view type 1) spans the whole width.
 */
package com.marshalchen.ultimaterecyclerview.grid;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

public class BasicGridLayoutManager extends GridLayoutManager {

    private static final int VIEW_TYPE_HEADER = 1;

    public BasicGridLayoutManager(Context context, int spanCount, final UltimateViewAdapter<?> adapter) {
        super(context, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter != null && adapter.getItemViewType(position) == VIEW_TYPE_HEADER ? getSpanCount() : 1;
            }
        });
    }
}
