/*
 * Wraps an inflated layout holding a wheel picker of route points, open and close buttons for the
 * picker panel, and jump and cancel buttons, and forwards user actions to one Listener. The open
 * and close buttons toggle the panel through VTransToggle and keep indexVisible in step. The
 * public open, close and jump methods reuse the same click handlers through performClick, so calls
 * from code notify the listener exactly as taps do. Item data and selection pass straight through
 * to the MWheelView.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.utils.VTransToggle;

import java.util.List;

public class RouteIndexView extends FrameLayout {
    public RouteIndexView(Context context) {
        super(context);
        initView();
    }

    public RouteIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    public RouteIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @BindView(R.id.ae_iv_jump_cancel)
    ImageView jumpCancelIV;
    @BindView(R.id.ae_iv_jump)
    ImageView jumpIV;
    @BindView(R.id.ll_route_index)
    LinearLayout startPointPicker;

    @BindView(R.id.ae_wv_sp)
    MWheelView startPointWV;
    @BindView(R.id.ae_iv_wvclose)
    ImageView wvColser;

    @BindView(R.id.ae_tv_wvopen)
    ImageView wvOpenner;
    /**
     * Optional receiver of events; each handler checks it for null, so events fired before
     * setListener are dropped.
     */
    Listener listener;
    /**
     * Set in the click handler itself, not in the Runnable given to VTransToggle, so it reflects
     * the requested state as soon as the click is handled.
     */
    private boolean indexVisible;

    void initView() {
        // Inflation must come before ButterKnife.bind, which fills the bound fields by id from the
        // inflated children; none of those fields is usable until bind returns.
        inflate(getContext(), R.layout.view_route_index, this);
        ButterKnife.bind(this);

        //航线起始点控制
        wvOpenner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIndexVisableChange(true);
                }
                indexVisible = true;
                VTransToggle.openView(startPointPicker, 3, new Runnable() {
                    @Override
                    public void run() {
                        //打开后做什么
                    }
                });
                // The opener is hidden at once, while the close path shows it again only inside
                // the Runnable passed to VTransToggle.closeView.
                wvOpenner.setVisibility(GONE);
            }
        });
        wvColser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIndexVisableChange(false);
                }
                indexVisible = false;
                VTransToggle.closeView(startPointPicker, 3, new Runnable() {
                    @Override
                    public void run() {
                        //关闭后做什么
                        wvOpenner.setVisibility(VISIBLE);
                    }
                });

            }
        });
        // Every wheel selection is forwarded with its position, text and isScroll flag unchanged.
        startPointWV.setOnWheelViewListener(new MWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int position, String s, boolean isScroll) {
                if (listener != null) {
                    listener.onIndexSelect(position, s, isScroll);
                }
            }
        });
        jumpIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // The wheel's selection is read when the button is clicked, not cached, so the
                    // listener gets whatever is selected at that moment.
                    listener.onJumpClick(startPointWV.getSeletedIndex(), startPointWV.getSeletedItem());
                }
            }
        });
        jumpCancelIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onJumpCancleClick();
                }
            }
        });

    }

    public boolean getIndexVisable() {
        return this.indexVisible;
    }

    public void openIndexView() {
        // performClick runs the same handler as a tap, so this also notifies the listener and sets
        // indexVisible to true.
        wvOpenner.performClick();
    }

    public void closeIndexView() {
        wvColser.performClick();
    }

    public String getSeletedItem() {
        return startPointWV.getSeletedItem();
    }

    public int getSeletedIndex() {
        return startPointWV.getSeletedIndex();
    }

    public List<String> getItems() {
        return startPointWV.getItems();
    }

    /**
     * Runs the jump handler, so the listener receives the wheel's current index and item.
     */
    public void jumpClick() {
        jumpIV.performClick();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> list) {
        this.startPointWV.setItems(list);
    }

    public void setSelection(int index) {
        this.startPointWV.setSeletion(index);
    }

    /**
     * onIndexVisableChange gets true when the picker is opened and false when it is closed, and is
     * called before the panel toggle is started.
     */
    public interface Listener {

        void onIndexVisableChange(boolean result);

        void onJumpClick(int index, String content);

        void onJumpCancleClick();

        void onIndexSelect(int index, String content, boolean isScroll);
    }
}
