/*
 * Hidden panel with a value display, minus and plus buttons, and confirm and cancel buttons, all
 * handled through one BarrierMarginCompListener. Construction inflates the layout, binds the views
 * and wires the clicks. Minus and plus ask the listener for a new value string and show it only
 * when state is 1. Callers push values with either setValue overload, and each one returns the
 * panel for chaining.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.k3a.utils.UnitUtils;
import com.calmevel.android.k3aPlus.R;

public class BarrierMarginComp extends FrameLayout implements BaseCompInterface {
    @BindView(R.id.tv_cancel)
    TextView cancelTV;
    @BindView(com.calmevel.android.k3a.R.id.tv_confirm)
    TextView confirmTV;
    @BindView(com.calmevel.android.k3a.R.id.iv_less)
    ImageView lessIV;
    @BindView(com.calmevel.android.k3a.R.id.iv_plus)
    ImageView plusIV;
    @BindView(com.calmevel.android.k3a.R.id.iv_obstacle)
    ImageView obstacleIV;
    @BindView(R.id.tv_title)
    TextView titleTV;
    @BindView(com.calmevel.android.k3a.R.id.tv_value)
    TextView valueTV;
    /**
     * While this is null, every button click is ignored.
     */
    BarrierMarginCompListener listener;
    boolean shown = false;
    /**
     * Controls whether the strings returned by onLess and onPlus are displayed; only the value 1
     * shows them.
     */
    int state = 0;

    public BarrierMarginComp(@NonNull Context context) {
        super(context);
        init();
    }

    public BarrierMarginComp(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarrierMarginComp(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The BaseCompInterface lifecycle hooks do no work in this panel.
     */
    @Override
    public void onAttach(Object argc) {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    public interface BarrierMarginCompListener {
        void onCancel();

        void onConfirm();

        /**
         * onLess and onPlus return the text the panel shows after the press.
         */
        String onLess();

        String onPlus();
    }

    private void handleConfirm(View v) {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    /**
     * Order matters: the layout must be inflated before ButterKnife.bind looks up the views, and
     * binding must finish before the listeners are attached, or the fields are still null. The
     * panel starts GONE, so a caller has to make it visible.
     */
    private void init() {
        inflate(getContext(), com.calmevel.android.k3a.R.layout.comp_barrier_margin, this);
        ButterKnife.bind(this);
        this.setVisibility(GONE);
        lessIV.setOnClickListener(v -> {
            handleLess(v);
        });
        plusIV.setOnClickListener(v -> {
            handlePlus(v);
        });
        confirmTV.setOnClickListener(v -> {
            handleConfirm(v);
        });
        cancelTV.setOnClickListener(v -> {
            handleCancel(v);
        });
    }

    private void handleCancel(View v) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void handleLess(View v) {
        if (listener != null) {
            // The listener is called even when state is not 1; only the display update is skipped.
            String value = listener.onLess();
            if (state == 1)
                setValue(value);
        }
    }

    private void handlePlus(View v) {
        if (listener != null) {
            String value = listener.onPlus();
            if (state == 1)
                setValue(value);
        }
    }


    public BarrierMarginCompListener getbarrierMarginCompListener() {
        return listener;
    }

    public boolean isShow() {
        return shown;
    }

    public void setBarrierMarginCompListener(BarrierMarginCompListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the one-argument setTextSize, whose unit is sp, so a numeric value always shows at a
     * fixed 17sp.
     */
    public BarrierMarginComp setValue(float value) {
        valueTV.setText(UnitUtils.convertMToFootWithUnit(value));
        valueTV.setTextSize(17f);
        return this;
    }

    /**
     * The size is 51 divided by the string length: a 3-character value gives 17sp, 4 characters
     * give 12.75sp, and 5 or more fall under 12 and are held at 12sp. The length measured is that
     * of the input string, before UnitUtils formats it.
     */
    public BarrierMarginComp setValue(String value) {
        // shrink the text for longer values, but never below 12sp
        valueTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 51f / value.length() > 12f ? 51f / value.length() : 12f);
        valueTV.setText(UnitUtils.convertMToFootWithUnit(value));
        return this;
    }
}
