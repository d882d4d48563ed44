/*
 * Lists stored CSV files page by page and lets the user share or delete each file.
 * BaseListActivity drives refresh and load-more, and both call loadPage. loadPage reads a page
 * through CsvUtils and returns it through onRefreshFinish or onLoadMoreFinish; the inherited field
 * mPage holds the last page appended. TaskAdapter fills each row with the file's name and size and
 * wires the share and delete icons. Deleting a file calls doRefrsh so the list is rebuilt.
 */
package com.calmevel.android.k3a.http.app.record.ui;

import android.content.Intent;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.k3a.base.BaseListActivity;
import com.calmevel.android.k3a.http.modle.entity.CsvData;
import com.calmevel.android.k3a.http.util.FileProvider7;
import com.calmevel.android.k3a.utils.CsvUtils;
import com.calmevel.android.k3a.utils.OSUtil;
import com.luck.picture.lib.R;
import com.marshalchen.ultimaterecyclerview.UltimateGridLayoutAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class CsvActivity extends BaseListActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return com.calmevel.android.k3a.R.layout.view_csv_list;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        listuv.enableDefaultSwipeRefresh(true);

        Paint p = new Paint();
        p.setStrokeWidth(OSUtil.dpToPixel(5));
        p.setColor(getResources().getColor(com.calmevel.android.k3a.R.color.color_div));
        p.setAntiAlias(true);
        p.setPathEffect(new DashPathEffect(new float[]{25, 25}, 0));

        listuv.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .paint(p)
                        .build()
        );
    }

    private void onNavigationClick(@SuppressWarnings("unused") View view) {
        finish();
    }

    @Override
    protected void sendRequestForLoadMore() {
        super.sendRequestForLoadMore();
        // Asks for the page after mPage. mPage only moves forward in loadPage's load-more branch.
        loadPage(mPage + 1);
    }

    @Override
    protected void sendRequestForRefresh() {
        super.sendRequestForRefresh();
        loadPage(1);
    }

    /**
     * The parameter shadows the field. Page 1 replaces the list. Any other page is appended and
     * stored in the field, so the next load-more goes one page further. CsvUtils is called
     * synchronously on the caller's thread.
     */
    private void loadPage(final int mPage) {
        // only get one page data
        List<CsvData> data = CsvUtils.listFiles(mPage, getContext());
        if (mPage == 1) {
            onRefreshFinish(data);
        } else {
            this.mPage = mPage;
            onLoadMoreFinish(data);
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public easyRegularAdapter getListAdapter() {
        // The adapter is built over the inherited dataList.
        return new TaskAdapter(this.dataList);
    }

    public class TaskAdapter extends UltimateGridLayoutAdapter<CsvData, TaskAdapter.TaskViewHolder> {

        public TaskAdapter(List<CsvData> dataList) {
            super(dataList);
        }



        @Override
        protected TaskViewHolder newViewHolder(View view) {
            // Always passes true, so every row holder binds its views.
            return new TaskViewHolder(view, true);
        }

        @Override
        protected void withBindHolder(TaskViewHolder holder, CsvData data, int i) {

        }

        @Override
        public void insert(List<CsvData> data) {
            super.insert(data);
        }

        @Override
        protected int getNormalLayoutResId() {
            return com.calmevel.android.k3a.R.layout.item_csv;
        }

        protected void withBindViewHolder(TaskViewHolder holder, CsvData data, int i) {
        }

        @Override
        protected void bindNormal(TaskViewHolder holder, CsvData data, int position) {
            holder.tv_csv_name.setText(data.getName());
            long length = data.getSize();
            // Sizes up to 1024 show in bytes, and larger ones in kilobytes with two decimals. For
            // example, 1024 shows as 1024B and 1536 as 1.50KB.
            DecimalFormat df = new DecimalFormat("0.00");// 定义数值的格式
            if (length > 1024) {
                holder.tv_csv_size.setText(df.format(length / 1024f) + "KB");
            } else {
                holder.tv_csv_size.setText(length + "B");
            }

            // Listeners are reset on every bind, so a recycled row acts on the file it now shows
            // rather than an earlier one.
            holder.iv_subtask_review.setOnClickListener(view1 -> {
                shareFile(data, view1);
            });

            holder.iv_subtask_delete.setOnClickListener(view -> {
                deleteFile(data, view);
            });
        }

        /**
         * Does nothing if the file no longer exists. Otherwise it sends the file as a content URI
         * from FileProvider7 and grants read permission so the app picked in the chooser can open
         * it.
         */
        private void shareFile(CsvData data, @SuppressWarnings("unused") View view) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            File mSharedFile = new File(data.getPath());
            if (mSharedFile.exists()) {
                shareIntent.setType("application/csv");
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider7.getUriForFile(CsvActivity.this, mSharedFile));
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share File"));
            }
        }

        /**
         * The file is deleted and the list refreshed only when the file still exists at that path.
         */
        private void deleteFile(CsvData data, @SuppressWarnings("unused") View v) {
            File mSharedFile = new File(data.getPath());
            if (mSharedFile.exists()) {
                mSharedFile.delete();
                doRefrsh();
            }
        }

        public class TaskViewHolder extends UltimateRecyclerviewViewHolder {
            @BindView(com.calmevel.android.k3a.R.id.tv_csv_name)
            TextView tv_csv_name;

            @BindView(com.calmevel.android.k3a.R.id.tv_csv_size)
            TextView tv_csv_size;

            @BindView(com.calmevel.android.k3a.R.id.iv_subtask_delete)
            ImageView iv_subtask_delete;

            @BindView(com.calmevel.android.k3a.R.id.iv_subtask_review)
            ImageView iv_subtask_review;

            @BindView(com.calmevel.android.k3a.R.id.ll_item_root)
            LinearLayout ll_item_root;

            /**
             * When isItem is false, no views are bound and the fields stay null, so bindNormal
             * must never receive such a holder.
             */
            public TaskViewHolder(View itemView, boolean isItem) {
                super(itemView);
                if (isItem) {
                    ButterKnife.bind(this, itemView);
                }
            }

            /**
             * Selecting or clearing a row sets its background to color 0, which is fully
             * transparent.
             */
            @Override
            public void onItemSelected() {
                itemView.setBackgroundColor(0);
            }

            @Override
            public void onItemClear() {
                itemView.setBackgroundColor(0);
            }
        }
    }

}
