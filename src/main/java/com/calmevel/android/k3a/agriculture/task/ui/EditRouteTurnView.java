/*
 * A panel with a radar switch and a ConfigView value editor. Turning the switch on shows the
 * editor and turning it off hides it; both changes are reported to an OnTurnCheckListener. Values
 * entered in the editor pass through UnitUtils.convertFtToM and are handed to an
 * OnValueEditedListener, together with the edit type saved by setViewForEditType.
 * setViewForEditType sets the editor's unit, limits and hint, so it belongs before the editor is
 * used.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.utils.UnitUtils;
import com.calmevel.android.k3a.view.simple.ConfigView;

public class EditRouteTurnView extends RelativeLayout implements ConfigView.IConfigListener {

	@BindView(R.id.tb_radar_control) SwitchCompat radarControlTb;

	@BindView(R.id.cgRadarTop) ConfigView cgRadar;

	float unit;

	int editType;

	OnTurnCheckListener turnCheckListener;

	OnValueEditedListener valueEditedListener;

	public EditRouteTurnView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.view_edit_route_turn, this);
		// Binding has to follow inflation, because both @BindView fields are found inside the
		// inflated layout.
		ButterKnife.bind(this);

		cgRadar.setConfigValueListener(this);
		radarControlTb.setOnCheckedChangeListener(this::onRadarControlChecked);
	}

	private void onRadarControlChecked(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			cgRadar.setVisibility(VISIBLE);
		} else {
			cgRadar.setVisibility(GONE);
		}
		if (turnCheckListener != null) {
			turnCheckListener.onTurnChecked(isChecked);
		}
	}

	@Override
	public void onConfig(float value, int id) {
		// Only the cgRadarTop editor is handled; callbacks with any other id are ignored.
		switch (id) {
			case R.id.cgRadarTop :
				float val = UnitUtils.convertFtToM(value, false);
				if (valueEditedListener != null) {
					// editType stays 0 until setViewForEditType stores one.
					valueEditedListener.onValueEdited(editType, val);
				}
				break;
		}
	}

	public void setOnTurnCheckListener(OnTurnCheckListener turnCheckListener) {
		this.turnCheckListener = turnCheckListener;
	}

	public void setOnValueEditedListener(OnValueEditedListener valueEditedListener) {
		this.valueEditedListener = valueEditedListener;
	}

	/**
	 * setChecked calls onRadarControlChecked only when the checked state actually changes, and
	 * that call also notifies turnCheckListener. The explicit setVisibility calls keep the
	 * editor's visibility correct when the switch was already in the requested state. Types other
	 * than 0 and 1 change nothing.
	 */
	public void setTurnType(int type) {
		if (type == 0) {
			cgRadar.setVisibility(GONE);
			radarControlTb.setChecked(false);
		} else if (type == 1) {
			radarControlTb.setChecked(true);

			cgRadar.setVisibility(VISIBLE);
		}
	}

	public void setViewForEditType(int type, float unit) {
		this.unit = unit;
		this.editType = type;
		// The limits 1 to 10 and the 0.1 step go through convertFtToM with the flag set to true
		// before they are applied to the editor.
		float min = UnitUtils.convertFtToM(1, true);
		float max = UnitUtils.convertFtToM(10, true);
		float step = UnitUtils.convertFtToM(0.1f, true);
		cgRadar.setUnit(unit);
		cgRadar.getValueEdit().setHint(UnitUtils.convertMToFootHint3(1f, 10f));
		cgRadar.setLimit(min, max, step);
	}

	public EditRouteTurnView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public EditRouteTurnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public interface OnTurnCheckListener {
		void onTurnChecked(boolean check);
	}

	public interface OnValueEditedListener {
		void onValueEdited(int editType, float value);
	}
}
