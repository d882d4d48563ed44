/*
 * Hidden panel for nudging a position. A circular steering wheel sends direction presses, the
 * listener returns a signed step, and the panel adds that step to running X and Y totals and shows
 * each total as a compass label with an absolute distance. Confirm, cancel and the correction
 * button forward straight to CorrectionGroundCompListener. setPositionX and setPositionY change
 * the totals without touching the text, and show redraws both labels from the current totals.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.utils.UnitUtils;
import com.calmevel.android.k3a.view.CircleSteeringWheelView;
import com.calmevel.android.k3aPlus.R;

public class CorrectionGroundComp extends FrameLayout implements BaseCompInterface {
    @BindView(R.id.tv_cancel)
    TextView cancelTV;
    @BindView(com.calmevel.android.k3a.R.id.tv_confirm)
    TextView confirmTV;
    @BindView(com.calmevel.android.k3a.R.id.tv_direction_h)
    TextView directionHTV;
    @BindView(com.calmevel.android.k3a.R.id.tv_direction_v)
    TextView directionVTV;
    @BindView(com.calmevel.android.k3a.R.id.tv_value_h)
    TextView valueHTV;
    @BindView(com.calmevel.android.k3a.R.id.tv_value_v)
    TextView valueVTV;
    @BindView(com.calmevel.android.k3a.R.id.tv_correction_to_fcc)
    TextView correctionToFccTV;
    @BindView(com.calmevel.android.k3a.R.id.steering_wheel)
    CircleSteeringWheelView circleSteeringWheelView;
    /**
     * Running offsets that start at 0; the sign of X picks east or west, and the sign of Y picks
     * south or north.
     */
    float positionX = 0f;
    float positionY = 0f;
    CorrectionGroundCompListener listener;


    public CorrectionGroundComp(@NonNull Context context) {
        super(context);
        init();
    }

    public CorrectionGroundComp(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CorrectionGroundComp(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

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

    public interface CorrectionGroundCompListener {
        void onCancel();

        void onConfirm();

        /**
         * Each direction callback returns the signed step to add to the matching total; onReset
         * returns nothing, and the panel zeroes its own totals.
         */
        float onDown();

        float onLeft();

        float onRight();

        float onUp();

        void onReset();

        void onCorrection();
    }

    /**
     * Zeroes both totals, then adds 0 to each so the labels redraw as east and south at zero
     * distance.
     */
    private void resetPosition() {
        positionY = 0f;
        positionX = 0f;
        changePositionYInfo(0);
        changePositionXInfo(0);
    }

    /**
     * Branch 0 resets, 1 and 2 change Y, and 3 and 4 change X; any other branch is ignored. With
     * no listener nothing happens, not even the reset.
     */
    private void handleDirection(int branch) {
        switch (branch) {
            case 0:
                if (listener != null) {
                    // The listener hears the reset before the local totals are cleared.
                    listener.onReset();
                    resetPosition();
                }
                break;
            case 1:
                if (listener != null) {
                    changePositionYInfo(listener.onUp());
                }
                break;
            case 2:
                if (listener != null) {
                    changePositionYInfo(listener.onDown());
                }
                break;
            case 3:
                if (listener != null) {
                    changePositionXInfo(listener.onLeft());
                }
                break;
            case 4:
                if (listener != null) {
                    changePositionXInfo(listener.onRight());
                }
                break;
        }

    }

    /**
     * Views must be bound after inflation and before the listeners and wheel settings use them.
     * The wheel gets its center icon and colors before refreshView is called. The panel starts
     * GONE.
     */
    private void init() {
        inflate(getContext(), com.calmevel.android.k3a.R.layout.fragment_route_move, this);
        this.setVisibility(GONE);
        ButterKnife.bind(this);
        confirmTV.setOnClickListener(v -> handleConfirm(v));
        cancelTV.setOnClickListener(v -> handleCancel(v));
        circleSteeringWheelView.setShowCenterIcon(true);
        circleSteeringWheelView.setBackGroundSelectColor(getResources().getColor(com.calmevel.android.k3a.R.color.white));
        circleSteeringWheelView.setBackGroundUnSelectColor(getResources().getColor(com.calmevel.android.k3a.R.color.black));
        circleSteeringWheelView.refreshView();
        circleSteeringWheelView.setOnTouchRegionalListener(branch -> handleDirection(branch));
        // This starting listener matches the one enAbleCorrectionToFcc installs, so the button
        // works before either toggle is called.
        correctionToFccTV.setOnClickListener(view -> handleCorrection(view));

    }

    private void handleCorrection(View view) {
        if (listener != null) {
            listener.onCorrection();
        }
    }

    private void handleConfirm(View v) {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    private void handleCancel(View v) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Adds the step and picks the label from the sign: zero or more shows east. Example: a total
     * of 0.2 and a step of -0.5 give -0.3, shown as west with 0.3 passed to UnitUtils.
     */
    public void changePositionXInfo(float pos) {
        positionX += pos;
        if (positionX >= 0) {
            directionHTV.setText(BaseApp.getResString(com.calmevel.android.k3a.R.string.east_offset));
            valueHTV.setText(UnitUtils.convertMToFootWithUnit(Math.abs(positionX)));
        } else {
            directionHTV.setText(BaseApp.getResString(com.calmevel.android.k3a.R.string.west_offset));
            valueHTV.setText(UnitUtils.convertMToFootWithUnit(Math.abs(positionX)));
        }
    }

    public void changePositionYInfo(float pos) {
        positionY += pos;
        // Zero and positive totals are labelled south and negative ones north; the distance is the
        // absolute value, as on the X side.
        if (positionY >= 0) {
            directionVTV.setText(BaseApp.getResString(com.calmevel.android.k3a.R.string.south_offset));
            valueVTV.setText(UnitUtils.convertMToFootWithUnit(Math.abs(positionY)));
        } else {
            directionVTV.setText(BaseApp.getResString(com.calmevel.android.k3a.R.string.north_offset));
            valueVTV.setText(UnitUtils.convertMToFootWithUnit(Math.abs(positionY)));
        }
    }

    /**
     * Greys the text and removes the click listener, so presses do nothing until
     * enAbleCorrectionToFcc runs.
     */
    public void disAbleCorrectionToFcc() {
        correctionToFccTV.setTextColor(Color.parseColor("#757575"));
        correctionToFccTV.setOnClickListener(null);
    }

    public void enAbleCorrectionToFcc() {
        correctionToFccTV.setTextColor(Color.WHITE);
        correctionToFccTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCorrection();
                }
            }
        });
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setCorrectionGroundCompListener(CorrectionGroundCompListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the total without refreshing the labels; call show afterwards to update them.
     */
    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    /**
     * Adding 0 leaves the totals unchanged and only rewrites both labels.
     */
    public void show() {
        changePositionXInfo(0);
        changePositionYInfo(0);
    }
}
