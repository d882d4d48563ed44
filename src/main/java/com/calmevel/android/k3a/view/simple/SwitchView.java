/*
 * A labeled switch row. The label comes from styleable index 0 at construction, getTog exposes the
 * SwitchCompat for listeners, and setChecked and setTvTitle change its state and label.
 */
package com.calmevel.android.k3a.view.simple;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calmevel.android.k3a.R;

public class SwitchView extends ConstraintLayout {

    private final TextView titleView;
    private final SwitchCompat toggle;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.osd_check_box, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchView);
        CharSequence title = typedArray.getString(0);
        typedArray.recycle();
        titleView = view.findViewById(R.id.tv_radar_state);
        toggle = view.findViewById(R.id.switch_item_button);
        titleView.setText(title);
    }

    public SwitchCompat getTog() {
        return toggle;
    }

    /**
     * SwitchCompat.setChecked notifies any OnCheckedChangeListener attached through getTog, so
     * such a listener cannot tell changes made from code apart from user taps.
     */
    public void setChecked(boolean b) {
        toggle.setChecked(b);
    }

    public void setTvTitle(String s) {
        titleView.setText(s);
    }
}
