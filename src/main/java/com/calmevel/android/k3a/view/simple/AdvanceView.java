/*
 * A row with a label from XML and a clickable control. A click is passed to the registered
 * ISettingsListener together with this view's id, so one listener can serve several rows and tell
 * them apart by id.
 */
package com.calmevel.android.k3a.view.simple;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calmevel.android.k3a.R;

public class AdvanceView extends ConstraintLayout {

    private ISettingsListener listener;

    public AdvanceView(Context context) {
        this(context, null);
    }

    public AdvanceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.osd_advance_view, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdvanceView);
        CharSequence text = typedArray.getString(0);
        typedArray.recycle();
        TextView tvRadarOpen = view.findViewById(R.id.tv_radar_state);
        TextView tvRadarClose = view.findViewById(R.id.tb_radar_control);
        // Only tb_radar_control reacts to clicks. The tv_radar_state view just receives the string
        // at styleable index 0.
        tvRadarClose.setOnClickListener(this::onSettingsClick);
        tvRadarOpen.setText(text);
    }

    private void onSettingsClick(View view) {
        // Clicks that arrive before setListener, or after setListener(null), are dropped.
        if (listener != null) {
            listener.onSettings(getId());
        }
    }

    public void setListener(ISettingsListener listener) {
        this.listener = listener;
    }

    /**
     * Callback that receives the id of the AdvanceView whose control was clicked.
     */
    public interface ISettingsListener {
        void onSettings(int id);
    }

}
