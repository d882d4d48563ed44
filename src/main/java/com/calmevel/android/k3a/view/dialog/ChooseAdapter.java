/*
 * Binds each SingleChooseDialog.Item into a row view, setting its text, an optional fixed row
 * height from the dialog, and a state icon. Clicks on the inner container go through a
 * DelayedClickListener, which later performs a click on the whole row view.
 */
package com.calmevel.android.k3a.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.view.recyclerview.ItemAdapter;
import com.calmevel.android.k3a.view.recyclerview.ItemViewHolder;

class ChooseAdapter extends ItemAdapter<SingleChooseDialog.Item> {

    final SingleChooseDialog dialog;

    ChooseAdapter(SingleChooseDialog dialog, Context context, int layoutId) {
        super(context, layoutId);
        this.dialog = dialog;
    }

    @Override
    public void bindItem(ItemViewHolder holder, SingleChooseDialog.Item item) {
        View v = holder.getItemView();
        LinearLayout layout = v.findViewById(R.id.dialog_item_root);
        LinearLayout container = v.findViewById(R.id.dialog_item);
        // Each bind attaches a new listener, so a tap on the container fires a click on the row
        // view 300 ms later.
        container.setOnClickListener(new DelayedClickListener(this, v));
        // An itemHeight of zero or less leaves the layout's own height unchanged.
        if (dialog.itemHeight > 0) {
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.height = dialog.itemHeight;
            layout.setLayoutParams(params);
        }
        ImageView stateImage = v.findViewById(R.id.dialog_item_iv_state);
        TextView text = v.findViewById(R.id.dialog_item_tv_content);
        text.setText(item.text);
        // Resource 0 clears the image, so the icon shows only for a selected item while
        // singleSelect is true.
        stateImage.setImageResource(item.selected && dialog.singleSelect ? R.drawable.component_ic_dialog_singlechoose : 0);
    }
}
