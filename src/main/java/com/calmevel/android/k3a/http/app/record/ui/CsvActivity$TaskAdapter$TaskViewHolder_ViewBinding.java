/*
 * Binds the five row views of a CSV list item into the holder's fields by resource id, and clears
 * them on unbind. ButterKnife.bind in the holder's constructor looks up and runs this binder.
 * Unbind may run only once per binding.
 */
package com.calmevel.android.k3a.http.app.record.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class CsvActivity$TaskAdapter$TaskViewHolder_ViewBinding implements Unbinder {
    private CsvActivity.TaskAdapter.TaskViewHolder target;

    @UiThread
    public CsvActivity$TaskAdapter$TaskViewHolder_ViewBinding(CsvActivity.TaskAdapter.TaskViewHolder target, View source) {
        this.target = target;

        target.tv_csv_name = Utils.findRequiredViewAsType(source, R.id.tv_csv_name, "field 'tv_csv_name'", TextView.class);
        target.tv_csv_size = Utils.findRequiredViewAsType(source, R.id.tv_csv_size, "field 'tv_csv_size'", TextView.class);
        target.iv_subtask_delete = Utils.findRequiredViewAsType(source, R.id.iv_subtask_delete, "field 'iv_subtask_delete'", ImageView.class);
        target.iv_subtask_review = Utils.findRequiredViewAsType(source, R.id.iv_subtask_review, "field 'iv_subtask_review'", ImageView.class);

        target.ll_item_root = Utils.findRequiredViewAsType(source, R.id.ll_item_root, "field 'll_item_root'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CsvActivity.TaskAdapter.TaskViewHolder target = this.target;
        // A second unbind fails here because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_csv_name = null;
        target.tv_csv_size = null;
        target.iv_subtask_delete = null;
        target.iv_subtask_review = null;

        target.ll_item_root = null;

    }
}
