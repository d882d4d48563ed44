/*
 * Stand-in for UltimateRecyclerView's com.marshalchen.ultimaterecyclerview.UltimateRecyclerView
 * (the only served release, 0.7.0, is built on the old support library and lacks members the
 * project calls). A FrameLayout around a RecyclerView (mRecyclerView) that lists its adapter's
 * rows. setCustomSwipeToRefresh puts the list inside an ultra-ptr PtrFrameLayout (mPtrFrameLayout)
 * for pull-to-refresh, which enableDefaultSwipeRefresh turns on and off. Scrolling down to the last
 * row asks the OnLoadMoreListener for more, once, until the caller re-enables or disables load-more.
 */
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class UltimateRecyclerView extends FrameLayout {

    public interface OnLoadMoreListener {
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }

    public RecyclerView mRecyclerView;
    public PtrFrameLayout mPtrFrameLayout;

    private UltimateViewAdapter<?> adapter;
    private View normalHeader;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    private boolean swipeRefreshEnabled = true;

    public UltimateRecyclerView(Context context) {
        this(context, null);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore(dy);
            }
        });
    }

    public void setAdapter(UltimateViewAdapter<?> adapter) {
        this.adapter = adapter;
        if (adapter != null && normalHeader != null) {
            adapter.setCustomHeaderView(normalHeader);
        }
        mRecyclerView.setAdapter(adapter);
    }

    /** The view shown as the list's first row (in place of the adapter's item 0). */
    public void setNormalHeader(View header) {
        normalHeader = header;
        if (adapter != null) {
            adapter.setCustomHeaderView(header);
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mRecyclerView.setHasFixedSize(hasFixedSize);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }

    /** Load-more is on once a listener is set. */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        loadMoreEnabled = listener != null;
        loadingMore = false;
    }

    public void reenableLoadmore() {
        loadMoreEnabled = true;
        loadingMore = false;
    }

    public void disableLoadmore() {
        loadMoreEnabled = false;
        loadingMore = false;
    }

    /** No empty-state layout is configured for this list, so there is nothing to show. */
    public void showEmptyView() {
    }

    /** No empty-state layout is configured for this list, so there is nothing to hide. */
    public void hideEmptyView() {
    }

    /** Whether the list can be pulled to refresh (once setCustomSwipeToRefresh has wrapped it). */
    public void enableDefaultSwipeRefresh(boolean enabled) {
        swipeRefreshEnabled = enabled;
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.setEnabled(enabled);
        }
    }

    /** Puts the list inside a PtrFrameLayout; the caller gives it its header and handler. */
    public void setCustomSwipeToRefresh() {
        if (mPtrFrameLayout != null) {
            return;
        }
        ContentPtrFrameLayout ptr = new ContentPtrFrameLayout(getContext());
        removeView(mRecyclerView);
        ptr.setContent(mRecyclerView);
        ptr.setEnabled(swipeRefreshEnabled);
        addView(ptr, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPtrFrameLayout = ptr;
    }

    public void scrollVerticallyToPosition(int position) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            mRecyclerView.scrollToPosition(position);
        }
    }

    private void checkLoadMore(int dy) {
        if (!loadMoreEnabled || loadingMore || onLoadMoreListener == null || dy <= 0) {
            return;
        }
        RecyclerView.Adapter<?> current = mRecyclerView.getAdapter();
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (current == null || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int count = current.getItemCount();
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (count > 0 && lastVisible >= count - 1) {
            loadingMore = true;
            onLoadMoreListener.loadMore(count, lastVisible);
        }
    }

    /** A PtrFrameLayout built in code: it takes its content view here instead of from XML. */
    private static final class ContentPtrFrameLayout extends PtrFrameLayout {
        ContentPtrFrameLayout(Context context) {
            super(context);
        }

        void setContent(View content) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mContent = content;
        }
    }
}
