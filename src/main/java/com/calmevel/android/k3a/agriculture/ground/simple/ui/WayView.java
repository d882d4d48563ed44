/*
 * Hosts a waypoint settings panel: three ConfigView editors (spaceConfig, interSpaceConfig,
 * obstacleConfig), two tab bars, and cancel, confirm, next and previous buttons, all of which
 * report to one IWaySetListener. The constructor sets each editor's limits and hint once through
 * UnitUtils. Edits come back through onConfig and go on to waySetResults, and the set* methods
 * push metre values back into the editors as a pair of display strings. Tab changes on tabSettings
 * become onAdvance(position), and the tabInter bar toggles the waypoint group and onChooseAll.
 * setConfigListener must be called before user input, otherwise every event is ignored.
 */
package com.calmevel.android.k3a.agriculture.ground.simple.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.tabs.TabLayout;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.ground.simple.IWaySetListener;
import com.calmevel.android.k3a.utils.UnitUtils;
import com.calmevel.android.k3a.view.simple.ConfigView;

public class WayView extends FrameLayout implements ConfigView.IConfigListener {

    private final ConfigView spaceConfig;
    private final ConfigView interSpaceConfig;
    private final ConfigView obstacleConfig;
    private final Group interGroup;
    /**
     * Public so callers can read or change the selected tab; setVisible also selects tabs here,
     * which fires the onAdvance listener below.
     */
    public TabLayout tabSettings;
    /**
     * Public and also assigned through setConfigListener; every callback in this class checks it
     * for null, so events before it is set are lost.
     */
    public IWaySetListener mListener;

    public WayView(@NonNull Context context) {
        this(context, null);
    }

    public WayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.dlg_waypoint_config, this);
        spaceConfig = findViewById(com.calmevel.android.k3aPlus.R.id.re_ab_space);
        spaceConfig.getValueEdit().setHint(UnitUtils.convertMToFootHint3(1.0f, 50.0f));

        // Each editor's limits are its given bounds passed through UnitUtils.convertFtToM with
        // true. The space editor takes 1 to 50 with a 0.1 step, and the same step value is reused
        // for the other two editors.
        final float minSpaceValue = UnitUtils.convertFtToM(1.0f, true);
        final float maxSpaceValue = UnitUtils.convertFtToM(50.0f, true);
        final float stepSpaceValue = UnitUtils.convertFtToM(0.1f, true);
        spaceConfig.setLimit(minSpaceValue, maxSpaceValue, stepSpaceValue);

        interSpaceConfig = findViewById(R.id.cgInterSpace);
        // The inter spacing editor is the only one with a negative lower bound, -0.5, and its hint
        // is built from the same -0.5 and 10 bounds.
        interSpaceConfig.setLimit(UnitUtils.convertFtToM(-0.5f, true),
                UnitUtils.convertFtToM(10.0f, true),
                stepSpaceValue);

        interSpaceConfig.getValueEdit().setHint(UnitUtils.convertMToFootHint4(-0.5f, 10.0f));
        obstacleConfig = findViewById(R.id.cgObstacle);
        obstacleConfig.setLimit(UnitUtils.convertFtToM(0.0f, true),
                UnitUtils.convertFtToM(5.0f, true),
                stepSpaceValue);
        obstacleConfig.getValueEdit().setHint(UnitUtils.convertMToFootHint4(0.0f, 5.0f));
        final TabLayout tab = findViewById(R.id.tabInter);
        final TextView next = findViewById(R.id.tvNext);
        final TextView last = findViewById(R.id.tvLast);
        final TextView cancel = findViewById(R.id.tv1);
        final TextView confirm = findViewById(R.id.tv3);
        final Group wayPointGroup = findViewById(R.id.waygp);
        interGroup = findViewById(R.id.gpInter);
        tabSettings = findViewById(R.id.tabSettings);
        spaceConfig.setConfigValueListener(this);
        interSpaceConfig.setConfigValueListener(this);
        obstacleConfig.setConfigValueListener(this);
        // Only onTabSelected acts, so tapping the tab that is already selected sends nothing; the
        // tab index goes unchanged to onAdvance.
        tabSettings.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int position = tab.getPosition();
                if (mListener != null)
                    mListener.onAdvance(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        cancel.setOnClickListener(this::onCancelClick);

        confirm.setOnClickListener(this::onConfirmClick);

        next.setOnClickListener(this::onNextClick);
        last.setOnClickListener(this::onPreviousClick);

        // On tabInter, index 0 hides the waypoint group and reports onChooseAll(true); any other
        // index shows the group and reports onChooseAll(false).
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int position = tab.getPosition();
                if (position == 0) {
                    wayPointGroup.setVisibility(View.GONE);
                    if (mListener != null)
                        mListener.onChooseAll(true);
                } else {
                    wayPointGroup.setVisibility(View.VISIBLE);
                    if (mListener != null)
                        mListener.onChooseAll(false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void onCancelClick(View v) {
        if (mListener != null)
            mListener.onWayCancel();
    }

    /**
     * Asks the listener for the previous value and writes it into the inter spacing editor through
     * String.format("%s"), so 1.5f shows as "1.5"; with no listener the text is left unchanged.
     */
    private void onPreviousClick(View view) {
        if (mListener != null) {
            final float previous = mListener.onPrevious();
            interSpaceConfig.getValueEdit()
                    .setText(String.format("%s", previous));
        }

    }

    private void onConfirmClick(View v) {
        if (mListener != null)
            mListener.onWayConfirm();
    }

    /**
     * Same as onPreviousClick, but the value comes from onNext.
     */
    private void onNextClick(View view) {
        if (mListener != null) {
            final float next = mListener.onNext();
            interSpaceConfig.getValueEdit()
                    .setText(String.format("%s", next));
        }
    }

    /**
     * All three editors report here because the constructor registered this view with each of
     * them; value and type go unchanged to waySetResults.
     */
    @Override
    public void onConfig(float value, int type) {
        if (mListener != null)
            mListener.waySetResults(value, type);
    }

    /**
     * Converts the metre value with UnitUtils.convertMToFootSimple and hands both strings of the
     * pair to the obstacle editor; setConInteger and setConSpace do the same for the inter spacing
     * and space editors.
     */
    public void setCgObstacle(float value) {
        Pair<String, String> footSimple = UnitUtils.convertMToFootSimple(value);
        obstacleConfig.setEtValue(footSimple.first, footSimple.second);
    }

    public void setConInteger(float value) {
        Pair<String, String> footSimple = UnitUtils.convertMToFootSimple(value);
        interSpaceConfig.setEtValue(footSimple.first, footSimple.second);
    }

    public void setConSpace(float value) {
        Pair<String, String> footSimple = UnitUtils.convertMToFootSimple(value);
        spaceConfig.setEtValue(footSimple.first, footSimple.second);
    }


    public void setConfigListener(IWaySetListener listener) {
        mListener = listener;
    }

    public void setInterVisible(boolean visible) {
        if (visible) {
            interGroup.setVisibility(VISIBLE);
        } else {
            interGroup.setVisibility(GONE);
        }
    }

    /**
     * Showing selects tab 0 and hiding selects tab 1. When that changes the selection, the
     * tabSettings listener also sends onAdvance(0) or onAdvance(1); selecting the tab that is
     * already selected sends nothing. The layout must provide at least two tabs, because getTabAt
     * returns null for a missing index and select would then throw.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            setVisibility(VISIBLE);
            TabLayout.Tab tab = tabSettings.getTabAt(0);
            tab.select();
        } else {
            setVisibility(GONE);
            TabLayout.Tab tab = tabSettings.getTabAt(1);
            tab.select();
        }
    }
}
