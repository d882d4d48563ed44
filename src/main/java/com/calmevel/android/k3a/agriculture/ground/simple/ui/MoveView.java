/*
 * Inflates the dlg_waypoint_move layout into this frame and turns its taps into IWaySetListener
 * calls. The three AdvanceView children report back through onSettings, which maps the adplane
 * view to onAdvance(2) and passes any other id on to onSettings. tv1 and tv3 both send
 * onAdvance(0). Events that arrive before setMoveListener is called are dropped.
 */
package com.calmevel.android.k3a.agriculture.ground.simple.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.ground.simple.IWaySetListener;
import com.calmevel.android.k3a.view.simple.AdvanceView;

public class MoveView extends FrameLayout implements AdvanceView.ISettingsListener {

    /**
     * Receives every event from this view and stays null until setMoveListener is called; each
     * handler checks it, so taps before then do nothing.
     */
    private IWaySetListener moveListener;

    public MoveView(@NonNull Context context) {
        this(context, null);
    }

    public MoveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so inflation and listener wiring run once whichever
     * constructor the layout inflater picks.
     */
    public MoveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.dlg_waypoint_move, this);

        final AdvanceView advanceOb = findViewById(R.id.adObstacle);
        final AdvanceView advanceRe = findViewById(R.id.adReserve);
        final AdvanceView advancePlane = findViewById(R.id.adplane);
        final TextView tv1 = findViewById(R.id.tv1);
        final TextView tv3 = findViewById(R.id.tv3);

        advanceOb.setListener(this);
        advanceRe.setListener(this);
        advancePlane.setListener(this);

        tv1.setOnClickListener(this::onFirstClick);
        tv3.setOnClickListener(this::onSecondClick);
    }

    private void onFirstClick(View view){
        if (moveListener != null)
            moveListener.onAdvance(0);
    }

    private void onSecondClick(View view){
        if (moveListener != null)
            moveListener.onAdvance(0);
    }

    @Override
    public void onSettings(int id) {
        // The adplane view gets onAdvance(2) and returns early, so it never reaches onSettings;
        // ids from adObstacle and adReserve fall through to onSettings.
        if (id == R.id.adplane){
            if (moveListener != null)
                moveListener.onAdvance(2);
            return;
        }

        if (moveListener != null)
            moveListener.onSettings(id);
    }

    public void setMoveListener(IWaySetListener moveListener) {
        this.moveListener = moveListener;
    }
}
