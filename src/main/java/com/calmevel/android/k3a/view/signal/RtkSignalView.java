/*
 * Shows an RTK status icon next to a number. The constructor inflates the layout and caches both
 * child views, and setContent later swaps the icon and the text together.
 */
package com.calmevel.android.k3a.view.signal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calmevel.android.k3a.R;

public class RtkSignalView extends ConstraintLayout {

    private ImageView signalIcon;
    private TextView signalNum;

    public RtkSignalView(Context context) {
        this(context, null);
    }

    /**
     * A type of 0 selects osd_rtk_float, and any other value, including negatives, selects
     * osd_rtk. num is shown exactly as given, with no formatting.
     */
    public void setContent(int type, String num) {
        if (type == 0) {
            signalIcon.setImageResource(R.drawable.osd_rtk_float);
        } else {
            signalIcon.setImageResource(R.drawable.osd_rtk);
        }
        signalNum.setText(num);
    }

    public RtkSignalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RtkSignalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.mg_view_top_rtk_signal, this);
        signalIcon = view.findViewById(R.id.rtk_signal_icon);
        signalNum = view.findViewById(R.id.rtk_signal_num);

    }



}
