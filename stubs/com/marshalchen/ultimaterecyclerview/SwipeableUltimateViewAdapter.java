/*
 * Stand-in for UltimateRecyclerView's com.marshalchen.ultimaterecyclerview.
 * SwipeableUltimateViewAdapter (the only served release, 0.7.0, is built on the old support
 * library). An easyRegularAdapter whose rows hold a SwipeLayout: binding a row to an item closes
 * the row's swipe layout, so a recycled row does not come back swiped open.
 */
package com.marshalchen.ultimaterecyclerview;

import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.marshalchen.ultimaterecyclerview.swipe.SwipeLayout;

import java.util.List;

public abstract class SwipeableUltimateViewAdapter<T> extends easyRegularAdapter<T, UltimateRecyclerviewViewHolder> {

    public SwipeableUltimateViewAdapter(List<T> list) {
        super(list);
    }

    @Override
    protected void withBindHolder(UltimateRecyclerviewViewHolder holder, T data, int position) {
        SwipeLayout swipeLayout = findSwipeLayout(holder.itemView);
        if (swipeLayout != null) {
            swipeLayout.close();
        }
    }

    private static SwipeLayout findSwipeLayout(View view) {
        if (view instanceof SwipeLayout) {
            return (SwipeLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeLayout found = findSwipeLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
