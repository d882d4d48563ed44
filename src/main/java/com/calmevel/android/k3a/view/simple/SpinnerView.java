/*
 * A labeled WhiteColorSpinner row. The constructor sets the label from styleable index 1 and, when
 * index 0 holds a text array, hands its entries to the spinner. Callers then reach the spinner and
 * label through the getters to add listeners or change text.
 */
package com.calmevel.android.k3a.view.simple;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.view.WhiteColorSpinner;

public class SpinnerView extends ConstraintLayout {

    private final TextView titleView;
    private final WhiteColorSpinner spinner;
    private final Context context;

    public SpinnerView(Context context) {
        this(context, null);
    }

    public SpinnerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = View.inflate(context, R.layout.osd_spinner_view, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpinnerView);
        CharSequence text = typedArray.getString(1);
        CharSequence[] dataArray = typedArray.getTextArray(0);
        typedArray.recycle();
        titleView = view.findViewById(R.id.sp_title);
        titleView.setText(text);
        spinner = view.findViewById(R.id.simple_spinner);
        // getTextArray returns null when the attribute is absent, which leaves the spinner with no
        // entries from XML.
        if (dataArray != null) {
            spinner.addDataWithContext(dataArray, context);
        }
    }

    /**
     * Returns the spinner itself, so selection listeners and further data are attached to it
     * directly.
     */
    public WhiteColorSpinner getSpinner() {
        return spinner;
    }

    public TextView getTvTitle() {
        return titleView;
    }

}
