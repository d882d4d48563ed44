/*
 * Shows a scrollable one-of-many picker in a UniDialog. setContent turns an array of strings into
 * ChoiceItem rows, sizes the RecyclerView to fit visibleNum rows and builds a fresh adapter that
 * binds each row's text, height and check icon. The items list is shared by the adapter, the click
 * handler, show(int) and getSelected, and its selected flags are the only record of the choice.
 * Sizing settings are read only inside setContent, so setItemHeight and setVisibleNum must come
 * before it, while chooseFlag is read each time rows are bound or clicked.
 */
package com.calmevel.android.k3a.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.view.recyclerview.CommonRecycleViewAdapter;
import com.calmevel.android.k3a.view.recyclerview.OnItemClickListener;
import com.calmevel.android.k3a.view.recyclerview.ViewHolderHelper;

import java.util.ArrayList;
import java.util.List;

public class SingleChooseDialog extends UniDialog {
    /**
     * Static and used by both constructors, which pass it to UniDialog so the layout is inflated
     * before any setter looks up its views.
     */
    private static int layoutRes = R.layout.component_dialog_singlechoose;
    private CommonRecycleViewAdapter<ChoiceItem> adapter;
    private RecyclerView recyclerView;
    /**
     * Row height in pixels; zero means not yet known, in which case setContent derives it from the
     * list's layout height.
     */
    private int itemHeight = 0;
    /**
     * Backing model for the rows; each setContent call clears and refills it.
     */
    private final List<ChoiceItem> items = new ArrayList<>();
    private ItemClickListener itemClickListener;
    /**
     * When false, no row is marked selected and no check icon is drawn.
     */
    private boolean chooseFlag = true;
    /**
     * Number of rows the list is sized to show at once; setContent uses it either to size the list
     * or to derive the row height.
     */
    private int visibleNum = 3;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public SingleChooseDialog(@NonNull Context context) {
        super(context, layoutRes);
    }

    public SingleChooseDialog(@NonNull Context context, Boolean cancelable) {
        super(context, layoutRes, cancelable);
    }

    /**
     * Returns the index of the first selected item, or 0 when none is selected, so no selection
     * cannot be told apart from picking the first row.
     */
    public int getSelected() {
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).selected) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Already bound rows keep their icon until the adapter next rebinds them.
     */
    public SingleChooseDialog hideChooseFlag() {
        chooseFlag = false;
        return this;
    }

    /**
     * A missing view is ignored; setting a listener or text on the cancel or OK view also makes it
     * visible.
     */
    public SingleChooseDialog setCancelBtnListener(View.OnClickListener listener) {
        TextView textView = this.findViewById(R.id.dialog_tv_comfirm_cancel);
        if (textView != null) {
            textView.setOnClickListener(listener);
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public SingleChooseDialog setCancelBtnText(String text) {
        TextView textView = this.findViewById(R.id.dialog_tv_comfirm_cancel);
        if (textView != null) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public SingleChooseDialog setContent(String[] content) {
        // An index of -1 leaves every item unselected.
        return setContent(content, -1);
    }

    public SingleChooseDialog setContent(String[] content, int selectedIdx) {
        // Clearing first lets setContent be called again to replace the choices rather than append
        // to them.
        items.clear();
        for (String item : content) {
            ChoiceItem ci = new ChoiceItem();
            ci.text = item;
            ci.selected = false;
            items.add(ci);
        }
        // An out-of-range index is ignored, so nothing is selected.
        if (selectedIdx >= 0 && selectedIdx < items.size()) {
            items.get(selectedIdx).selected = true;
        }
        recyclerView = this.findViewById(R.id.dialog_rv_content);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();

        // Either size the list from the item height, or derive the item height from the list size
        if (itemHeight > 0) {
            // Example with visibleNum 3: an item height of 48 makes the list 144 tall; with no
            // item height, a list height of 150 gives rows of 50.
            layoutParams.height = itemHeight * visibleNum;
        } else {
            itemHeight = (int) ((double) layoutParams.height * 1.0d / visibleNum);
        }

        // Reapplies the params so a changed list height takes effect.
        recyclerView.setLayoutParams(layoutParams);
        // A new adapter is built on every call and replaces the previous one on the list, together
        // with its item click listener.
        adapter =
                new CommonRecycleViewAdapter<ChoiceItem>(
                        getContext(), R.layout.component_dialog_rv_item_singlechoose) {
                    @Override
                    public void convert(ViewHolderHelper helper, ChoiceItem item) {
                        View view = helper.getConvertView();
                        // Final copy so the anonymous listener and Runnable can refer to the row
                        // view.
                        final View convertView = view;
                        LinearLayout layout = view.findViewById(R.id.dialog_item_root);

                        LinearLayout layoutClick = view.findViewById(R.id.dialog_item);
                        // Forward the inner click to the item view after a short delay
                        layoutClick.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The inner click is re-sent to the row's root view 300 ms
                                        // later, so whatever click handling is attached to the
                                        // root runs after that delay.
                                        convertView.postDelayed(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        convertView.performClick();
                                                    }
                                                },
                                                300);
                                    }
                                });
                        // Each bound row gets the height fixed in setContent; zero leaves the item
                        // layout's own height.
                        if (itemHeight > 0) {
                            ViewGroup.LayoutParams param = layout.getLayoutParams();
                            param.height = itemHeight;
                            layout.setLayoutParams(param);
                        }
                        ImageView imageView = view.findViewById(R.id.dialog_item_iv_state);
                        TextView textView = view.findViewById(R.id.dialog_item_tv_content);
                        textView.setText(item.text);

                        // Resource id 0 clears the image, so a recycled row that was checked
                        // before does not keep its check mark.
                        if(item.selected && chooseFlag){
                            imageView.setImageResource(R.drawable.component_ic_dialog_singlechoose);
                        }else{
                            imageView.setImageResource(0);
                        }
                    }
                };
        adapter.addAll(items);
        adapter.setOnItemClickListener(
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            ViewGroup parent, View itemView, Object item, int position) {
                        // Marks only the clicked row selected and clears all others; with
                        // chooseFlag off every row is cleared.
                        for (int i = 0; i < items.size(); ++i) {
                            if (i == position && chooseFlag) {
                                items.get(i).selected = true;
                            } else {
                                items.get(i).selected = false;
                            }
                        }
                        // The caller is told before the rows redraw, but the items already hold
                        // the new selection, so getSelected returns the clicked position when
                        // chooseFlag is on.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public boolean onItemLongClick(
                            ViewGroup parent, View itemView, Object item, int position) {
                        // Long presses are reported as not consumed.
                        return false;
                    }
                });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return this;
    }

    /**
     * Read at click time, so it may be set before or after setContent.
     */
    public SingleChooseDialog setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    /**
     * Takes effect only on the next setContent call, which reads it to size the list.
     */
    public SingleChooseDialog setItemHeight(int height) {
        itemHeight = height;
        return this;
    }

    public SingleChooseDialog setOkBtnListener(View.OnClickListener listener) {
        TextView textView = this.findViewById(R.id.dialog_tv_confirm_ok);
        if (textView != null) {
            textView.setOnClickListener(listener);
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public SingleChooseDialog setOkBtnText(String text) {
        TextView textView = this.findViewById(R.id.dialog_tv_confirm_ok);
        if (textView != null) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public SingleChooseDialog setTitle(String title) {
        TextView textView = this.findViewById(R.id.dialog_tv_comfirm_title);
        if (textView != null) {
            textView.setText(title);
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Like setItemHeight, applied only by a later setContent.
     */
    public SingleChooseDialog setVisibleNum(int _visibleNum) {
        visibleNum = _visibleNum;
        return this;
    }

    /**
     * Resets the selection to selectedIdx before showing; a negative or out-of-range index, or
     * chooseFlag off, leaves no row selected.
     */
    public void show(int selectedIdx) {
        for (int i = 0; i < items.size(); ++i) {
            if (i == selectedIdx && chooseFlag) items.get(i).selected = true;
            else items.get(i).selected = false;
        }
        // The adapter exists only after setContent; before that the items list is empty and there
        // are no rows to refresh.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        show();
    }

    /**
     * Row model the adapter binds directly, so flipping selected and notifying the adapter is
     * enough to redraw the check marks.
     */
    class ChoiceItem {
        String text;
        boolean selected = false;
    }
}
