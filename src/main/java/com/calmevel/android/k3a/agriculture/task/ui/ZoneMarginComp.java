/*
 * Provides a panel for editing a zone margin. It inflates its layout, binds its views, starts
 * hidden, and sends every button click to a ZoneMarginCompListener, showing the values the
 * listener returns. The type field picks one of three layouts: 0 shows the change-border row and
 * an unchecked chooser, 1 hides both, and 2 shows a checked chooser. Clicking the chooser flips
 * type between 0 and 2. Less and plus results are displayed only in type 1, while previous and
 * next always display their result.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.utils.UnitUtils;
import com.calmevel.android.k3aPlus.R;

/**
 * A comp to edit zone margin
 */
public class ZoneMarginComp extends FrameLayout implements BaseCompInterface {
    @BindView(com.calmevel.android.k3a.R.id.iv_less)
    ImageView lessIV;
    @BindView(com.calmevel.android.k3a.R.id.iv_plus)
    ImageView plusIV;
    @BindView(com.calmevel.android.k3a.R.id.iv_schematic)
    ImageView schematicIV;
    @BindView(com.calmevel.android.k3a.R.id.ll_change_border)
    LinearLayout changeBorderLL;
    @BindView(com.calmevel.android.k3a.R.id.iv_chooser)
    ImageView chooserIV;
    @BindView(com.calmevel.android.k3a.R.id.ll_chooser)
    LinearLayout chooserLL;
    @BindView(R.id.tv_title)
    TextView titleTV;
    @BindView(com.calmevel.android.k3a.R.id.tv_value)
    TextView valueTV;
    @BindView(com.calmevel.android.k3a.R.id.tv_previous)
    TextView previousTV;
    @BindView(com.calmevel.android.k3a.R.id.tv_next)
    TextView nextTV;
    @BindView(com.calmevel.android.k3a.R.id.tv_confirm)
    TextView confirmTV;
    @BindView(R.id.tv_cancel)
    TextView cancelTV;
    /**
     * May be null, and every handler checks it. Without a listener, only the chooser click still
     * has an effect, which is the type switch.
     */
    ZoneMarginCompListener listener;
    /**
     * Only handleChooseAll flips this flag, and setType leaves it alone. If a caller runs
     * setType(2) while it is false, the next chooser click sets it to true and applies type 2
     * again.
     */
    boolean allChosen = false;
    boolean shown = false;
    /**
     * Starts at 0, but initView never calls setType, so the views keep their inflated state until
     * setType runs.
     */
    int type = 0;

    public ZoneMarginComp(@NonNull Context context) {
        super(context);
        initView();
    }

    public ZoneMarginComp(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ZoneMarginComp(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void handleConfirm(View v) {
        if (null != listener) {
            listener.onConfirm();
        }
    }

    /**
     * The float from the listener goes through the float overload of setValue, so it is formatted
     * by UnitUtils and drawn at 17sp.
     */
    private void handlePrevious(View v) {
        if (null != listener) {
            setValue(listener.onPrevious());
        }
    }

    private void handleCancel(View v) {
        if (null != listener) {
            listener.onCancel();
        }
    }

    private void initView() {
        // The layout must be attached to this frame before binding, because the binding searches
        // this view's children. Hiding the panel afterwards leaves it to the caller to show it.
        inflate(getContext(), com.calmevel.android.k3a.R.layout.comp_zone_margin, this);
        // Fills the @BindView fields through ZoneMarginComp_ViewBinding, which throws if any id is
        // missing. The click listeners below therefore always have non-null views.
        ButterKnife.bind(this);
        setVisibility(GONE);
        lessIV.setOnClickListener(v -> {
            handleLess(v);
        });
        plusIV.setOnClickListener(v -> {
            handlePlus(v);
        });
        previousTV.setOnClickListener(v -> {
            handlePrevious(v);
        });
        nextTV.setOnClickListener(v -> {
            handleNext(v);
        });
        confirmTV.setOnClickListener(v -> {
            handleConfirm(v);
        });
        cancelTV.setOnClickListener(v -> {
            handleCancel(v);
        });
        chooserLL.setOnClickListener(v -> {
            handleChooseAll(v);
        });
    }

    public ZoneMarginCompListener getZoneMarginCompListener() {
        return listener;
    }

    public boolean isShow() {
        return shown;
    }

    /**
     * Trace: with allChosen false, a click makes it true, applies type 2 and passes true to the
     * listener. A second click makes it false, applies type 0 and passes false.
     */
    private void handleChooseAll(View v) {
        allChosen = !allChosen;
        if (allChosen) {
            setType(2);
        } else {
            setType(0);
        }
        if (null != listener) {
            listener.onChooseAll(allChosen);
        }
    }

    private void handleNext(View v) {
        if (null != listener) {
            setValue(listener.onNext());
        }
    }

    /**
     * The listener is notified in every type, but in types 0 and 2 the string it returns is
     * discarded and the display is unchanged.
     */
    private void handleLess(View v) {
        if (null != listener) {
            String value = listener.onLess();
            if (type == 1) {
                setValue(value);
            }
        }
    }

    private void handlePlus(View v) {
        if (null != listener) {
            String value = listener.onPlus();
            if (type == 1) {
                setValue(value);
            }
        }
    }

    /**
     * Returns this so calls can be chained with setValue. Values other than 0, 1 and 2 are stored
     * but change no views. Type 1 leaves chooserIV as it was, since the chooser row is hidden.
     */
    public ZoneMarginComp setType(int type) {
        this.type = type;
        if (type == 0) {
            titleTV.setText(BaseApp.getResString(com.calmevel.android.k3a.R.string.work_margin));
            changeBorderLL.setVisibility(VISIBLE);
            schematicIV.setImageResource(com.calmevel.android.k3a.R.drawable.ic_zone_margin_single);
            chooserLL.setVisibility(VISIBLE);
            chooserIV.setImageResource(com.calmevel.android.k3a.R.drawable.ffl_iv_choose);
        }
        else if (type == 1) {
            titleTV.setText(BaseApp.getResString(com.calmevel.android.k3a.R.string.work_margin));
            changeBorderLL.setVisibility(GONE);
            schematicIV.setImageResource(com.calmevel.android.k3a.R.drawable.ic_zone_margin_all);
            chooserLL.setVisibility(GONE);
        }
        // all chosen
        else if (type == 2) {
            titleTV.setText(BaseApp.getResString(com.calmevel.android.k3a.R.string.work_margin));
            changeBorderLL.setVisibility(GONE);
            schematicIV.setImageResource(com.calmevel.android.k3a.R.drawable.ic_zone_margin_all);
            chooserLL.setVisibility(VISIBLE);
            chooserIV.setImageResource(com.calmevel.android.k3a.R.drawable.ffl_iv_choosed);
        }
        return this;
    }

    /**
     * The float passes through UnitUtils.convertMToFootWithUnit and is drawn at a fixed 17sp, unlike the
     * String overload.
     */
    public ZoneMarginComp setValue(float value) {
        valueTV.setText(UnitUtils.convertMToFootWithUnit(value));
        valueTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        return this;
    }

    public void setZoneMarginCompListener(ZoneMarginCompListener listener) {
        this.listener = listener;
    }

    /**
     * Worked sizes: "1.5" has 3 characters, giving 51/3 = 17sp. "12.5" gives 12.75sp. "12.345"
     * gives 8.5, so the size stays at 12sp. A null value throws on length().
     */
    public ZoneMarginComp setValue(String value) {
        // shrink the text for longer values, never below 12sp
        valueTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 51.0 / value.length() > 12.0 ? 51.0F / value.length() : 12.0F);
        // The unit is appended after the size is chosen, so its characters do not count toward the
        // shrink.
        valueTV.setText(value + UnitUtils.getUnitM());
        return this;
    }

    /**
     * The four BaseCompInterface callbacks hold no state or work here, so the panel's behaviour
     * depends only on setType, setValue and the listener.
     */
    @Override
    public void onAttach(Object param) {
        // do nothing
    }

    @Override
    public void onResume() {
        // do nothing
    }

    @Override
    public void onPause() {
        // do nothing
    }

    @Override
    public void onDetach() {
        // do nothing
    }

    /**
     * Less and plus return a String, which the String setValue shows with the unit suffix.
     * Previous and next return a float, which the float setValue formats through UnitUtils.
     */
    public interface ZoneMarginCompListener {

        /**
         * click less button
         *
         * @return return zone margin
         */
        String onLess();

        /**
         * click plus button
         *
         * @return return zone margin
         */
        String onPlus();

        /**
         * click cancel button
         */
        void onCancel();

        /**
         * click confirm button
         */
        void onConfirm();

        /**
         * click previous button
         */
        float onPrevious();

        /**
         * click next button
         */
        float onNext();

        /**
         * choose all toggled
         */
        void onChooseAll(boolean is);
    }
}
