/*
 * Shows a list of GroundItem records in a swipeable recycler view, one row per ground with its
 * name, formatted area and user name. The library inflates getNormalLayoutResId for each row,
 * wraps it with newViewHolder, whose constructor binds the text views through ButterKnife, and
 * fills it in withBindHolder. Checked items get a fixed highlight colour and all others the
 * ground_all_bg colour. When the recycler uses a BasicGridLayoutManager, rows of view type 1 span
 * the whole grid width.
 */
package com.calmevel.android.k3a.agriculture.ground.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.http.modle.entity.GroundItem;
import com.calmevel.android.k3a.utils.CommonUtil;
import com.marshalchen.ultimaterecyclerview.SwipeableUltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.grid.BasicGridLayoutManager;

import java.util.List;

public class GroundAdapter extends SwipeableUltimateViewAdapter<GroundItem> {

    // 地块列表
    private List<GroundItem> items = null;

    public GroundAdapter(List<GroundItem> dataSet) {
        super(dataSet);
        items = dataSet;
    }

    /**
     * Fills a row the same way withBindHolder does. Both background branches set a colour, so a
     * recycled row never keeps the previous item's highlight.
     */
    protected void bindNormal(final GroundViewHolder holder, GroundItem item, int position) {
        holder.mTvGroundName.setText(item.getName());
        holder.mTvGoundArea.setText(CommonUtil.getAreaFormat(Float.valueOf(item.getArea())));
        holder.mTvDate.setText(item.getUsername());
        if (item.isCheck()){
            holder.itemView.setBackgroundColor(Color.parseColor("#997ED31E"));
        } else {
            holder.itemView.setBackgroundColor(BaseApp.context().getResources().getColor(R.color.ground_all_bg));
        }
    }

    @Override
    public int getItemCount() {
        return (super.getItemCount());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof BasicGridLayoutManager) {
            final BasicGridLayoutManager gridLayoutManager = (BasicGridLayoutManager) layoutManager;
            // Example with a span count of 3: a type 1 row takes all 3 spans, and other rows take
            // 1 each, so three of them fit side by side.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 视图类型 1 占满整行
                    return (getItemViewType(position) == 1) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    protected GroundViewHolder newViewHolder(View view) {
        // The isItem argument is passed as true for every row built here.
        return new GroundViewHolder(view, true);
    }

    @Override
    protected void withBindHolder(UltimateRecyclerviewViewHolder holder, GroundItem data, int position) {
        // 继承
        super.withBindHolder(holder, data, position);

        GroundViewHolder vh = (GroundViewHolder) holder;
        // 绑定数据到itemview
        vh.mTvGroundName.setText(data.getName());
        vh.mTvGoundArea.setText(CommonUtil.getAreaFormat(Float.valueOf(data.getArea())));
        vh.mTvDate.setText(data.getUsername());
        if (data.isCheck()){
            holder.itemView.setBackgroundColor(Color.parseColor("#997ED31E"));
        } else {
            holder.itemView.setBackgroundColor(BaseApp.context().getResources().getColor(R.color.ground_all_bg));
        }
    }

    @Override
    protected int getNormalLayoutResId() {
        // This layout must contain tv_ground_name, tv_gound_area and tv_date, because the view
        // binding fails on any missing id.
        return R.layout.comp_groundlist_rv_item;
    }

    public class GroundViewHolder extends UltimateRecyclerviewViewHolder<GroundItem> {

        @BindView(R.id.tv_ground_name)
        TextView mTvGroundName;
        @BindView(R.id.tv_gound_area)
        TextView mTvGoundArea;
        @BindView(R.id.tv_date)
        TextView mTvDate;

        public GroundViewHolder(View itemView, boolean isItem) {
            super(itemView);
            // Binding runs in the constructor, so the three fields are set before any bind call
            // reads them.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.item_color));
        }

        @Override
        public void onItemClear() {
            // Colour 0 is fully transparent, so this also removes a checked highlight until the
            // row is bound again.
            itemView.setBackgroundColor(0);
        }
    }
}
