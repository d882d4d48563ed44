/*
 * Marker icon view that inflates a layout holding one ImageView and swaps its drawable between
 * checked and unchecked images.
 */
package com.calmevel.android.k3a.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calmevel.android.k3a.R;

public class LineMarkerView extends RelativeLayout {
    private ImageView imageView;

    public LineMarkerView(Context context) {
        super(context);
        initView();
    }

    public LineMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LineMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout to this view, so the lookup finds the
        // image inside it; every constructor runs this, so the image view is set before any check
        // call.
        View view = RelativeLayout.inflate(getContext(), R.layout.view_line_marker, this);
        imageView = view.findViewById(R.id.iv_line);
    }

    public void check() {
        imageView.setImageResource(R.drawable.ic_marker_line_checked);
    }

    /**
     * Shows the same checked drawable as check.
     */
    public void checkForEdit() {
        imageView.setImageResource(R.drawable.ic_marker_line_checked);
    }

    public void uncheck() {
        imageView.setImageResource(R.drawable.ic_marker_line_uncheck);
    }
}
