/*
 * Builds a paged, pull-to-refresh list screen on UltimateRecyclerView. initView sets the layout
 * manager, load-more listener and refresh header, and initData posts an automatic refresh. A
 * refresh goes from autoRefresh to onRefreshBegin, then after 500 ms to the subclass's
 * sendRequestForRefresh. Subclasses report back through onRefreshFinish, onLoadMoreFinish or the
 * error methods. These create the adapter lazily, update rows, switch load-more by page size and
 * end the refresh animation.
 */
package com.calmevel.android.k3a.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.view.MCustomUltimateRecyclerview;
import com.calmevel.android.k3a.view.RefreshHeader;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListActivity<T extends Entity, HOLDER extends UltimateRecyclerviewViewHolder> extends BaseActivity {
    public final static int STATE_NONE = 0;
    public final static int STATE_REFRESH = 1;
    public final static int STATE_LOADMORE = 2;
    public final static int STATE_NOMORE = 3;
    public final static int STATE_PRESSNONE = 4;
    /**
     * Static, so one value is shared by every list activity.
     */
    public static int mState = STATE_NONE;
    @BindView(R.id.ultimate_recycler_view)
    protected MCustomUltimateRecyclerview listuv;
    protected easyRegularAdapter<T, HOLDER> mAdapter;
    protected List<T> dataList = new ArrayList<>();
    protected int mPage = 1;
    /**
     * A page shorter than this counts as the last: 12 rows disables load-more, while 15 re-enables
     * it.
     */
    protected int pageSize = 15;

    protected void doRefrsh() {
        if (listuv != null) {
            // Starts the header's refresh, which calls onRefreshBegin and so the subclass's
            // refresh request.
            if (listuv.mPtrFrameLayout != null) {
                listuv.mPtrFrameLayout.autoRefresh();
            }
        }
    }

    public abstract RecyclerView.LayoutManager getLayoutManager();

    public abstract easyRegularAdapter getListAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void initData() {
        super.initData();
        // Posted to the view's queue so the refresh starts after onCreate has finished.
        listuv.post(new Runnable() {
            @Override
            public void run() {
                doRefrsh();
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        listuv.setLayoutManager(getLayoutManager());
        listuv.setHasFixedSize(true);
        listuv.setSaveEnabled(true);
        listuv.setClipToPadding(false);
        listuv.setCustomSwipeToRefresh();
        listuv.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                sendRequestForLoadMore();
            }
        });
        setupPullToRefresh();
    }


    protected void loadDataError(String strMsg) {
        if (listuv != null) {
            // The adapter is made on the first result, success or error, so a screen whose first
            // load fails still gets one.
            if (mAdapter == null) {
                mAdapter = getListAdapter();
                listuv.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
            listuv.mPtrFrameLayout.refreshComplete();
        }
    }

    protected void onLoadMoreError(String strMsg) {
        loadDataError(strMsg);
    }


    protected void onLoadMoreFinish(List<T> list) {
        if (listuv != null) {
            if (mAdapter == null) {
                mAdapter = getListAdapter();
                listuv.setAdapter(mAdapter);
            }
            mAdapter.insert(list);
            if (list.size() < pageSize) {
                listuv.disableLoadmore();
            } else {
                listuv.reenableLoadmore();
            }

            // An empty page only redraws. Unlike onRefreshFinish it does not show the empty view,
            // so earlier rows stay visible.
            if (list.size() == 0) {
                mAdapter.notifyDataSetChanged();
            } else
                listuv.hideEmptyView();

            listuv.mPtrFrameLayout.refreshComplete();
        }
    }

    protected void onRefreshError(String strMsg) {
        loadDataError(strMsg);
    }

    protected void onRefreshFinish(List<T> list) {
        if (listuv != null) {
            if (mAdapter == null) {
                mAdapter = getListAdapter();
                listuv.setAdapter(mAdapter);
            }
            // A refresh restarts paging at page 1 and replaces all rows with the new list.
            mPage = 1;
            mAdapter.removeAll();
            mAdapter.insert(list);
            if (list.size() < pageSize) {
                listuv.disableLoadmore();
            } else {
                listuv.reenableLoadmore();
            }
            if (list.size() == 0) {
                mAdapter.notifyDataSetChanged();
                listuv.showEmptyView();
            } else
                listuv.hideEmptyView();
            listuv.mPtrFrameLayout.refreshComplete();
        }
    }

    // 设置下拉刷新
    void setupPullToRefresh() {
        final RefreshHeader header = new RefreshHeader(BaseApp.context());
        listuv.mPtrFrameLayout.removePtrUIHandler(null);
        listuv.mPtrFrameLayout.setHeaderView(header);
        listuv.mPtrFrameLayout.addPtrUIHandler(header);
        listuv.mPtrFrameLayout.setDurationToCloseHeader(300);
        listuv.mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean canRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                // If the content can be pulled while a refresh is still running, that refresh is
                // ended first.
                if (canRefresh && listuv.mPtrFrameLayout.isRefreshing()) {
                    listuv.mPtrFrameLayout.refreshComplete();
                }
                return canRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The request waits 500 ms after the header starts refreshing.
                listuv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendRequestForRefresh();
                    }
                }, 500);
            }
        });
    }

    protected void sendRequestForRefresh() {
    }

    protected void sendRequestForLoadMore() {
    }
}
