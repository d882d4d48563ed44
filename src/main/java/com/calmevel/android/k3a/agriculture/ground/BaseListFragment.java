/*
 * Generic base for a pull-to-refresh, load-more list of T items. initView sets up the recycler
 * view and its refresh header, then initData posts an automatic refresh. A pull calls
 * sendRequestForRefresh after 500 ms, and reaching the end calls sendRequestForLoadMore.
 * Subclasses answer through onRefreshFinish, onLoadMoreFinish or the error callbacks. Those
 * callbacks create the adapter on first use, update it, switch load-more on or off by page size
 * and close the refresh header.
 */
package com.calmevel.android.k3a.agriculture.ground;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.base.Entity;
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

public abstract class BaseListFragment<T extends Entity, HOLDER extends UltimateRecyclerviewViewHolder> extends BaseAgriFragment {

    /**
     * 空闲状态空闲状态
     */
    public final static int STATE_NONE = 0;
    /**
     * 刷新状态
     */
    public final static int STATE_REFRESH = 1;
    /**
     * 加载更多状态
     */
    public final static int STATE_LOADMORE = 2;
    /**
     * 没有数据状态
     */
    public final static int STATE_NOMORE = 3;
    /**
     * 下拉状态
     */
    public final static int STATE_PRESSNONE = 4;
    /**
     * 当前listFragment的状态
     */
    public static int mState = STATE_NONE;
    /**
     * Set by BaseListFragment_ViewBinding. It is null before binding and after unbind, which is
     * why every result callback checks it first.
     */
    @BindView(R.id.ultimate_recycler_view)
    protected MCustomUltimateRecyclerview listuv;
    /**
     * Created lazily by whichever result callback runs first, through getListAdapter, then reused
     * for the fragment's lifetime.
     */
    protected easyRegularAdapter<T, HOLDER> mAdapter;

    /**
     * 列表数据
     */
    protected List<T> dataList = new ArrayList<>();

    /**
     * 从第一页开始
     */
    protected int mPage = 1;
    /**
     * 每页返回的数量
     */
    protected int pageSize = 15;

    /**
     * Installs a RefreshHeader both as the header view and as a UI handler, so it receives pull
     * and refresh progress. The header takes 300 ms to close.
     */
    void initPtrHandler() {
        final RefreshHeader header = new RefreshHeader(BaseApp.context());
        listuv.mPtrFrameLayout.removePtrUIHandler(null);
        listuv.mPtrFrameLayout.setHeaderView(header);
        listuv.mPtrFrameLayout.addPtrUIHandler(header);
        listuv.mPtrFrameLayout.setDurationToCloseHeader(300);
        listuv.mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean isPull = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                // If a new pull is possible while an earlier refresh is still marked running, that
                // refresh is completed first so the header does not stay stuck open.
                if (isPull && listuv.mPtrFrameLayout.isRefreshing()) {
                    listuv.mPtrFrameLayout.refreshComplete();
                }
                return isPull;
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The request goes out 500 ms after the refresh begins, posted on the list view.
                listuv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendRequestForRefresh();
                    }
                }, 500);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    /**
     * autoRefresh opens the header and reaches onRefreshBegin as a user pull would, so the first
     * load also goes through sendRequestForRefresh.
     */
    protected void doRefrsh() {
        if (listuv != null && listuv.mPtrFrameLayout != null) {
            listuv.mPtrFrameLayout.autoRefresh();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // getLayoutManager is called here, during onCreateView, so a subclass implementation must
        // not depend on later setup.
        listuv.setLayoutManager(getLayoutManager());
        listuv.setHasFixedSize(true);
        listuv.setSaveEnabled(true);
        listuv.setClipToPadding(false);
        listuv.setCustomSwipeToRefresh();
        // The item counts passed in are ignored; the subclass decides which page to request.
        listuv.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastPosition) {
                sendRequestForLoadMore();
            }
        });
        initPtrHandler();
    }

    @Override
    public void initData() {
        super.initData();
        // Posted so the automatic refresh runs later on the main thread rather than inside
        // onCreateView.
        listuv.post(new Runnable() {
            @Override
            public void run() {
                doRefrsh();
            }
        });
    }
    /**
     * 上拉显示更多，请求后台时回调函数
     */
    protected void sendRequestForLoadMore() {
    }

    /**
     * 下拉刷新，请求后台回调函数
     */
    protected void sendRequestForRefresh() {

    }

    /**
     * 加载数据失败时处理
     *
     * @param errorMessage
     */
    protected void loadDataError(String errorMessage) {
        if (listuv != null) {
            // Even on failure, the adapter is created and refreshed and the header is closed, so
            // the list leaves its loading state.
            if (mAdapter == null) {
                mAdapter = getListAdapter();
                listuv.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
            listuv.mPtrFrameLayout.refreshComplete();
        }
    }

    /**
     * 加载更多数据失败回调函数
     *
     * @param errorMessage 错误信息
     */
    protected void onLoadMoreError(String errorMessage) {
        loadDataError(errorMessage);
    }

    /**
     * 加载更多数据完成回调函数
     */
    protected void onLoadMoreFinish(List<T> results) {
        if (listuv != null) {
            if (mAdapter == null) {
                mAdapter = getListAdapter();
                listuv.setAdapter(mAdapter);
            }
            // Appends to the existing items without clearing them.
            mAdapter.insert(results);
            // A short page ends paging. With pageSize 15, a page of 7 items disables load-more,
            // while a full page of 15 keeps it enabled.
            if (results.size() < pageSize) {
                listuv.disableLoadmore();
            } else {
                listuv.reenableLoadmore();
            }
            // An empty page only refreshes the adapter; unlike onRefreshFinish, it never shows the
            // empty view.
            if (results.size() == 0) {
                mAdapter.notifyDataSetChanged();
            } else {
                listuv.hideEmptyView();
            }
            listuv.mPtrFrameLayout.refreshComplete();
        }
    }

    /**
     * 刷新数据失败回调函数
     *
     * @param errorMessage 错误信息
     */
    protected void onRefreshError(String errorMessage) {
        loadDataError(errorMessage);
    }

    /**
     * 刷新数据返回回调函数
     *
     * @param results   返回数据
     */
    protected void onRefreshFinish(List<T> results) {

        if (listuv != null) {
            if (mAdapter == null) {
                mAdapter = getListAdapter();
                listuv.setAdapter(mAdapter);
            }
            // A refresh restarts paging at page 1 and replaces every item with the new results.
            mPage = 1;
            mAdapter.removeAll();
            mAdapter.insert(results);
            if (results.size() < pageSize) {
                listuv.disableLoadmore();
            } else {
                listuv.reenableLoadmore();
            }
            // Zero results shows the empty view, which a later non-empty refresh or load-more
            // hides again.
            if (results.size() == 0) {
                mAdapter.notifyDataSetChanged();
                listuv.showEmptyView();
            } else {
                listuv.hideEmptyView();
            }
            listuv.mPtrFrameLayout.refreshComplete();
        }
    }

    public abstract RecyclerView.LayoutManager getLayoutManager();

    public abstract easyRegularAdapter getListAdapter();

}
