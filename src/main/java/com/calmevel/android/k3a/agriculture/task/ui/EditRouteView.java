/*
 * A titled seek bar that edits one value of type EDIT_TYPE_ALT or EDIT_TYPE_SPEED; tapping the
 * value text opens a numeric dialog for typed input. setViewForEditType chooses the type, fills
 * the title and unit, and maps the value onto the bar. Dragging updates the shown text and the
 * stored value, and the OnValueEditedListener is told when the drag stops or when a typed value is
 * accepted. Progress is an integer offset from the value: value*10 - 20 for EDIT_TYPE_ALT, and
 * value*10 - 6 for EDIT_TYPE_SPEED.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.view.dialog.EditDialog;
import com.calmevel.android.k3a.view.dialog.OnBtnClickL;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class EditRouteView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Only EDIT_TYPE_ALT and EDIT_TYPE_SPEED have branches in this class. With any other type the
	 * title stays null, and a bar change sets value to 0.
	 */
	public static final int EDIT_TYPE_ALT = 1;
	public static final int EDIT_TYPE_SPEED = 2;
	public static final int EDIT_TYPE_SPARY_WIDTH = 3;
	public static final int EDIT_TYPE_ZONE_MARGIN = 4;
	public static final int EDIT_TYPE_TURN_TYPE = 5;
	public static final int EDIT_TYPE_BARRIER_DISTANCE = 6;
	public static final int EDIT_TYPE_MU_DOSAGE = 7;
	@BindView(R.id.tv_edit_title) TextView mTvEditTitle;
	@BindView(R.id.tv_value) TextView mTvValue;
	@BindView(R.id.tv_unit) TextView mTvUnit;
	@BindView(R.id.sb_value) SeekBar mSbValue;
	OnValueEditedListener valueEditedListener;
	public EditRouteView(Context context) {
		super(context);
		initView();
	}

	public EditRouteView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public EditRouteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.view_edit_route, this);
		ButterKnife.bind(this);
	}

	/**
	 * Current value. It is set by setViewForEditType, by an accepted dialog entry and by every bar
	 * progress change.
	 */
	float value;

	int editType;

	private void onValueClick(View view) {
		showEditDialog(value, editType);
	}

	/**
	 * A typed value is checked against the type's range before the bar is moved. Only then is the
	 * dialog dismissed and the listener called.
	 */
	private void showEditDialog(float value, int editType) {
		EditDialog dialog = new EditDialog(getContext());

		String title = null;

		if (editType == EDIT_TYPE_ALT) {
			title = getContext().getResources().getString(R.string.flight_div);
		} else if (editType == EDIT_TYPE_SPEED) {
			title = getContext().getResources().getString(R.string.flight_mu);
		}

		dialog.title(title).style(1).titleTextColor(getResources().getColor(R.color.app_colorPrimary)).titleTextSize(18f);
		// Allows digits and a decimal point but no sign, so a negative number cannot be typed.
		// Input is capped at 8 characters below.
		dialog.setKeyListener(new DigitsKeyListener(false, true));
		dialog.editContent(String.valueOf(value));
		dialog.maxLength(8);
		dialog.btnText(getContext().getString(R.string.cancle), getContext().getString(R.string.confirm));
		String finalTitle = title;
		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				String content = dialog.getEditContent();
				if (TextUtils.isEmpty(content)) {
					BaseApp.toastShort(getContext().getString(R.string.please_input) + finalTitle);
					return;
				}
				try {
					// Double.parseDouble throws NumberFormatException on text such as a lone
					// point. The catch below turns that into an input-error toast and leaves the
					// dialog open.
					BigDecimal bd = new BigDecimal(Double.parseDouble(content));
					if (editType == EDIT_TYPE_ALT) {
						float input = bd.floatValue();
						// The range 2 to 20 is inclusive. For example, 5.5 gives progress 55 - 20
						// = 35.
						if (input > 20 || input < 2) {
							BaseApp.toastShort(finalTitle + getContext().getString(R.string.flight_div_limit));
							return;
						}
						EditRouteView.this.value = input;
						// If the progress changes, onProgressChanged recomputes value from the
						// bar. For example, 5.55 becomes progress 35, so value becomes 5.5.
						mSbValue.setProgress((int) (EditRouteView.this.value * 10 - 20));
					} else if (editType == EDIT_TYPE_SPEED) {
						float input = bd.floatValue();
						// The range 0.6 to 1.4 is inclusive. For example, 1.2 gives progress 12 -
						// 6 = 6.
						if (input > 1.4 || input < 0.6) {
							BaseApp.toastShort(finalTitle + getContext().getString(R.string.mu_limit, 0.6, 1.4));
							return;
						}
						EditRouteView.this.value = input;
						mSbValue.setProgress((int) (EditRouteView.this.value * 10 - 6));
					}

					// Reached for every type. Types other than the two above get no range check,
					// and their unchanged value is reported.
					dialog.dismiss();
					if (valueEditedListener != null) {
						valueEditedListener.onValueEdited(EditRouteView.this.editType, EditRouteView.this.value);
					}
				} catch (Exception e) {
					e.printStackTrace();
					BaseApp.toastShort(getContext().getString(R.string.input_error));
				}
			}
		});
		dialog.show();
	}

	private void setBarrierDistance(float distance) {
		mTvValue.setText(new DecimalFormat("0.0").format(distance));
	}

	private void setFlightHeight(float height) {
		mTvValue.setText(new DecimalFormat("0.0").format(height));
	}

	private void setFlightSparyWidth(float sparyWidth) {
		mTvValue.setText(new DecimalFormat("0.00").format(sparyWidth));
	}

	private void setFlightSpeed(float speed) {
		mTvValue.setText(new DecimalFormat("0.0").format(speed));
	}

	private void setFlightUnit(float unit) {
		mTvValue.setText(new DecimalFormat("0.00").format(unit));
	}

	private void setZoneMargin(float margin) {
		mTvValue.setText(new DecimalFormat("0.0").format(margin));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		float val = 0;
		int pregress = seekBar.getProgress();
		if (editType == EDIT_TYPE_ALT) {
			val = (pregress + 20) / 10f;
			setFlightSparyWidth(val);
		} else if (editType == EDIT_TYPE_SPEED) {
			val = (pregress + 6) / 10f;
			setFlightUnit(val);
		}
		this.value = val;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Computes the same value from the final progress. This is the only place where a drag
		// reaches valueEditedListener; value itself was already set in onProgressChanged.
		float val = 0;
		int pregress = seekBar.getProgress();
		if (editType == EDIT_TYPE_ALT) {
			val = (pregress + 20) / 10f;
			setFlightHeight(val);
		} else if (editType == EDIT_TYPE_SPEED) {
			val = (pregress + 6) / 10f;
			setFlightUnit(val);
		}

		if (valueEditedListener != null) {
			valueEditedListener.onValueEdited(editType, val);
		}
	}

	public void setOnValueEditedListener(OnValueEditedListener editedListener) {
		this.valueEditedListener = editedListener;
	}

	public void setViewForEditType(int editType, float value) {
		this.value = value;
		this.editType = editType;
		String title = null;
		if (editType == EDIT_TYPE_ALT) {
			// The max is set before the progress so the new progress is not clamped by an earlier
			// max. 180 steps cover 2.0 to 20.0.
			mSbValue.setMax(180);
			title = getContext().getResources().getString(R.string.flight_div);
			mTvUnit.setText(R.string.m);
			setFlightSparyWidth(value);
			mSbValue.setProgress((int) (value * 10 - 20));
		} else if (editType == EDIT_TYPE_SPEED) {
			title = getContext().getResources().getString(R.string.flight_mu);
			mTvUnit.setText(R.string.mu_unit);
			// 8 steps cover 0.6 to 1.4.
			mSbValue.setMax(8);
			setFlightHeight(value);
			mSbValue.setProgress((int) (value * 10 - 6));
		}
		mTvEditTitle.setText(title);
		// The listeners are attached after the setProgress above. On the first call that
		// setProgress therefore does not reach onProgressChanged, and value keeps the exact
		// argument.
		mTvValue.setOnClickListener(this::onValueClick);
		mSbValue.setOnSeekBarChangeListener(this);
	}

	public interface OnValueEditedListener {
		void onValueEdited(int editType, float value);
	}
}
