/*
 * Shows a compass image whose rotation is the compass angle, over a background that switches
 * between two drawables depending on whether the compass follows the nose. The inflated layout
 * must contain an ImageView with the id iv_compass.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmevel.android.k3a.R;

public class CompassView extends FrameLayout {
    ImageView compassIv;
    boolean followNose;

    public CompassView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CompassView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CompassView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_compass, this);
        compassIv = findViewById(R.id.iv_compass);
        setBackgroundResource(R.drawable.bg_compass_non);
    }

    public ImageView getCompassIv() {
        return compassIv;
    }

    public float getAngle() {
        // Reads the angle back from the ImageView's rotation in degrees, so no separate field has
        // to be kept in step.
        return compassIv.getRotation();
    }


    public void setAngle(float angle) {
        compassIv.setRotation(angle);
    }

    public boolean isFollowNose() {
        return followNose;
    }

    public void setFollowNose(boolean followNose) {
        // The flag is only stored for isFollowNose; the visible effect is the background swap
        // below, applied at once.
        this.followNose = followNose;
        if (followNose) {
            setBackgroundResource(R.drawable.bg_compass_nose);
        } else {
            setBackgroundResource(R.drawable.bg_compass_non);
        }
    }
}
