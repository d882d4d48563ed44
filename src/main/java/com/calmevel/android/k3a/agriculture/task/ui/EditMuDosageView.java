/*
 * Shows a panel for picking a nozzle model and editing a per-area dosage, a spray width and a
 * flight speed, and keeps the three consistent with the chosen nozzle's flow limits. The dosage is
 * typed into an edit field. Width and speed each have a slider, plus and minus buttons and a
 * tap-to-type dialog, and these paths write the shared fields sprayWidth, workSpeed and muDosage.
 * updateMuDosageRange bounds the dosage from the nozzle flow and the width. updateSpeedRange then
 * bounds the speed from the flow, dosage and width, and resizes the speed slider and the shown
 * spraying rate. Values pushed in through the FormFcc setters reach the screen only after
 * refreshView, and edits are reported through OnValueEditedListener, which the host has to set.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.task.mode.MuDosageInitialStateModel;
import com.calmevel.android.k3a.agriculture.task.mode.NozzleTypeInfo;
import com.calmevel.android.k3a.agriculture.task.mode.TXGPumpParams;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.utils.DensityUtil;
import com.calmevel.android.k3a.view.dialog.EditDialog;
import com.calmevel.android.k3a.view.dialog.OnBtnClickL;
import com.calmevel.android.k3a.view.dialog.SingleChooseDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class EditMuDosageView extends RelativeLayout {

    @BindView(R.id.tv_select)
    TextView mTvSelect;
    @BindView(R.id.iv_arrow_down)
    ImageView mIvArrowDown;
    @BindView(R.id.tv_mu_dose)
    TextView mTvMuDose;
    @BindView(R.id.et_input)
    EditText mEtInput;
    @BindView(R.id.rl_sprayer_model)
    RelativeLayout mRlSprayerModel;
    @BindView(R.id.tv_unit)
    TextView mTvUnit;
    @BindView(R.id.tv_edit_title)
    TextView mTvEditTitle;
    @BindView(R.id.tv_value)
    TextView mTvValue;
    @BindView(R.id.sb_value)
    SeekBar mSbValue;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;
    @BindView(R.id.view_blank_region)
    View mViewBlankRegion;
    @BindView(R.id.cl_view)
    ConstraintLayout mClView;
    @BindView(R.id.iv_spray_width_subtract)
    ImageView mIvSprayWidthSubtract;
    @BindView(R.id.iv_spray_width_add)
    ImageView mIvSprayWidthAdd;
    @BindView(R.id.tv_fs_unit)
    TextView mTvFsUnit;
    @BindView(R.id.tv_fs_edit_title)
    TextView mTvFsEditTitle;
    @BindView(R.id.tv_fs_value)
    TextView mTvFsValue;
    @BindView(R.id.sb_fs_value)
    SeekBar mSbFsValue;
    @BindView(R.id.iv_speed_subtract)
    ImageView mIvSpeedSubtract;
    @BindView(R.id.iv_speed_add)
    ImageView mIvSpeedAdd;
    @BindView(R.id.tv_sprayer_model)
    TextView mTvSprayerModel;
    @BindView(R.id.rl_dose)
    RelativeLayout mRlDose;
    @BindView(R.id.tv_text)
    TextView mTvText;
    @BindView(R.id.tv_spraying_speed)
    TextView mTvSprayingSpeed;
    /**
     * Current dosage. It stays 1 until a valid value is typed or pushed in, and a typed value
     * below minMuDosage leaves it unchanged.
     */
    float muDosage = 1;
    List<NozzleTypeInfo.PumpParamsBean> nozzleList = new ArrayList<>();
    /**
     * Dosage bounds written only by updateMuDosageRange. Both stay 0 until a nozzle is selected.
     */
    float maxMuDosage, minMuDosage;
    int sprayingSpeed;
    /**
     * Set when the width or dosage changes, so that the next updateSpeedRange moves workSpeed to
     * the new maximum speed. updateSpeedRange clears it.
     */
    boolean pendingReset = false;
    /**
     * Built lazily by showNozzleDialog and dropped by setNozzleList, so the next open rebuilds it
     * from the new list.
     */
    SingleChooseDialog nozzleDialog;
    NozzleTypeInfo.PumpParamsBean selectedParams;
    /**
     * Type code passed back through onValueEdited. showEditDialog treats 3 as width and 2 as
     * speed.
     */
    int sprayWidthType;
    float sprayWidth;
    float workSpeed;
    /**
     * Flight speed bounds. They are 1 and 10 until a nozzle is selected, after which
     * updateSpeedRange recomputes them to one decimal within 1 to 10.
     */
    float maxSpraySpeed = 10;
    /**
     * Fixed speed bounds used by updateMuDosageRange: the lowest speed gives the highest dosage
     * and the highest speed gives the lowest dosage.
     */
    float maxFlowFactor = 10;
    float minSpraySpeed = 1;
    float minFlowFactor = 1;
    int flightSpeedType;
    /**
     * Number of 0.1 steps on the speed slider above minSpraySpeed. With the default bounds, 90
     * covers 1.0 to 10.0.
     */
    int speedSliderMax = 90;
    OnValueEditedListener valueEditedListener;
    /**
     * Snapshot of nozzle name, width, dosage and speed, filled by saveInitialState.
     */
    MuDosageInitialStateModel model;

    /**
     * Each constructor inflates and binds the layout through initView.
     */
    public EditMuDosageView(Context context) {
        super(context);
        initView();
    }

    public EditMuDosageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditMuDosageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Recomputes the dosage range and clamps an out-of-range dosage by writing the bound into the
     * edit field with a toast, then recomputes the speed range. The write runs the text watcher
     * synchronously, and the watcher stores the bound in muDosage. pendingReset is set after that
     * write, so the final updateSpeedRange still moves workSpeed to the maximum. Returns true only
     * when the dosage was already inside the range.
     */
    public Boolean isMuDosageLegal() {
        boolean isLegal = false;
        updateMuDosageRange();
        if (muDosage > maxMuDosage) {
            setETMuDosage("max");
            pendingReset = true;
        } else if (muDosage < minMuDosage) {
            setETMuDosage("min");
            pendingReset = true;
        } else
            isLegal = true;
        updateSpeedRange();
        return isLegal;
    }

    private void updateSpeedRange() {
        if (selectedParams != null) {
            // Converts nozzle flow into flight speed for the current dosage and width as flow /
            // (dosage * 1000 / 667 * width). Example: with flow limits 30 and 60, dosage 2 and
            // width 5, the divisor is about 14.99, giving about 2.001 and 4.002.
            float maxFlightSpeed = selectedParams.getMaxFlowSpeed() / (muDosage * 1000 / 667 * sprayWidth);
            float minFlightSpeed = selectedParams.getMinFlowSpeed() / (muDosage * 1000 / 667 * sprayWidth);
            // Each limit is clamped to 1 to 10 on its own.
            if (maxFlightSpeed > 10)
                maxFlightSpeed = 10;
            else if (maxFlightSpeed < 1)
                maxFlightSpeed = 1;
            if (minFlightSpeed > 10)
                minFlightSpeed = 10;
            else if (minFlightSpeed < 1)
                minFlightSpeed = 1;
            // Rounds inward to one decimal, so the slider ends never pass the computed limits. For
            // example, 4.002 floors to 4.0 and 2.001 ceils to 2.1.
            maxSpraySpeed = (float) (Math.floor(maxFlightSpeed * 10) / 10);
            minSpraySpeed = (float) (Math.ceil(minFlightSpeed * 10) / 10);
            // After a width or dosage change the speed jumps to the new maximum; otherwise the
            // current workSpeed is kept.
            if (pendingReset) {
                workSpeed = maxSpraySpeed;
                pendingReset = false;
            }
            updateSprayingSpeed(workSpeed);
            showDecimalSpeed(workSpeed, mTvFsValue);
            //滑条的最大值则为当前选择喷头型号的速度区间的最大值减最小值
            speedSliderMax = (int) (new BigDecimal(Float.toString(maxSpraySpeed))
                    .subtract(new BigDecimal(Float.toString(minSpraySpeed)))
                    .floatValue() * 10);

            // Applies the new slider size. With 4.0 and 2.1, the decimal subtraction through
            // Float.toString gives exactly 1.9, so the slider has 19 steps of 0.1.
            setViewForFlightSpeed(flightSpeedType, workSpeed, speedSliderMax);
        }
    }

    private void updateMuDosageRange() {
        if (selectedParams != null) {
            // Computes each dosage bound as flow * 667 / (speed * width) / 1000, rounded inward to
            // two decimals. Example: min flow 30 at speed 1 with width 5 gives 4.002, floored to
            // 4.00; max flow 60 at speed 10 gives 0.8004, ceiled to 0.81. Without a selected
            // nozzle the previous bounds stay.
            maxMuDosage = (float) (Math.floor(selectedParams.getMinFlowSpeed() * 667 / (minFlowFactor * sprayWidth) / 1000 * 100) / 100);
            minMuDosage = (float) (Math.ceil(selectedParams.getMaxFlowSpeed() * 667 / (maxFlowFactor * sprayWidth) / 1000 * 100) / 100);
        }
    }

    /**
     * Steps the width by 0.1, up for type 0 and down for any other type, within 1 to 15. The sum
     * goes through decimal strings, so 2.9 plus 0.1 gives exactly 3.0. At a bound the method
     * returns with no change.
     */
    private void adjustSprayWidth(int type) {
        //range:1-15,increment:0.1
        BigDecimal decimalSprayWidth = new BigDecimal(Float.toString(sprayWidth));
        BigDecimal decimalValue = new BigDecimal(Float.toString(0.1f));
        if (type == 0) {
            if (sprayWidth < 15)
                sprayWidth = decimalSprayWidth.add(decimalValue).floatValue();
            else
                return;
        } else {
            if (sprayWidth > 1)
                sprayWidth = decimalSprayWidth.subtract(decimalValue).floatValue();
            else
                return;
        }
        // Moving the slider fires its listener, which rechecks the dosage and speed limits and
        // updates the buttons.
        setViewForFlightSpacing(sprayWidthType, sprayWidth);
    }

    private void updateSprayWidthButtons() {
        //range:1-15
        if (sprayWidth == 15) {
            mIvSprayWidthAdd.setImageResource(R.drawable.icon_add_unchecked);
            mIvSprayWidthAdd.setEnabled(false);
        } else if (sprayWidth == 1) {
            mIvSprayWidthSubtract.setImageResource(R.drawable.icon_subtract_unchecked);
            mIvSprayWidthSubtract.setEnabled(false);
        }
        if (sprayWidth < 15) {
            mIvSprayWidthAdd.setImageResource(R.drawable.icon_add_checked);
            mIvSprayWidthAdd.setEnabled(true);
        }
        if (sprayWidth > 1) {
            mIvSprayWidthSubtract.setImageResource(R.drawable.icon_subtract_checked);
            mIvSprayWidthSubtract.setEnabled(true);
        }
    }

    private void updateSprayingSpeed(float workSpeed) {
        if (selectedParams != null) {
            // Spraying rate shown to the user, truncated to an integer: dosage * 1000 / 667 *
            // width * speed * 60. Example: dosage 2, width 5 and speed 3 give about 2698.65, shown
            // as 2698. Nothing changes until a nozzle is chosen.
            sprayingSpeed = (int) (muDosage * 1000 / 667 * sprayWidth * workSpeed * 60);
            mTvSprayingSpeed.setText(sprayingSpeed + BaseApp.getResString(R.string.spraying_speed_explain));
        }
    }

    private String[] getItems() {
        // Joins the names with commas and splits them again. split drops the empty entry left by
        // the trailing comma.
        String items = "";
        for (NozzleTypeInfo.PumpParamsBean item : nozzleList) {
            items += item.getNozzleName() + ",";
        }
        return items.split(",");
    }

    private void setSprayWidthButtonsEnabled(boolean isMissionState) {
        // With true the buttons follow the current width. With false both are greyed and disabled.
        if (isMissionState) {
            updateSprayWidthButtons();
        } else {
            mIvSprayWidthAdd.setImageResource(R.drawable.icon_add_unchecked);
            mIvSprayWidthAdd.setEnabled(false);
            mIvSprayWidthSubtract.setImageResource(R.drawable.icon_subtract_unchecked);
            mIvSprayWidthSubtract.setEnabled(false);
        }
    }

    private void showDecimal(float value, TextView view) {
        DecimalFormat df = new DecimalFormat("0.0");
        view.setText(df.format(value));
    }

    private void showDecimalSpeed(float value, TextView view) {
        DecimalFormat df = new DecimalFormat("0.0");
        view.setText(df.format(value));
    }

    private void showNozzleDialog() {
        // The dialog is built at the first open after each setNozzleList. Its items and visible
        // count come from nozzleList as it was at that open.
        if (nozzleDialog == null) {
            nozzleDialog = new SingleChooseDialog(getContext());
            nozzleDialog.setVisibleNum(nozzleList.size());
            nozzleDialog.setItemHeight(DensityUtil.dip2px(getContext(), 50));
            nozzleDialog.setContent(getItems());
            nozzleDialog.setItemClickListener(new SingleChooseDialog.ItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    // Choosing a nozzle changes the flow limits, so the dosage is rechecked and
                    // the speed range recomputed before the dialog closes.
                    mTvSelect.setText(nozzleList.get(pos).getNozzleName());
                    selectedParams = nozzleList.get(pos);
                    isMuDosageLegal();
                    nozzleDialog.dismiss();
                }
            });
            // Runs on any dismissal, including the one after an item click.
            nozzleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 箭头向下
                    rotateArrow(false);
                }
            });
        }
        nozzleDialog.show();
    }

    private void setETMuDosage(String legal) {
        // Does nothing while the model label still shows the please-select text. Otherwise it
        // writes the bound as the float's string, such as "4.0", which reruns the text watcher.
        // "max" selects the upper bound and any other argument the lower.
        if (mTvSelect.getText().toString().equals(BaseApp.getResString(R.string.please_select)))
            return;
        switch (legal) {
            case "max":
                mEtInput.setText("" + maxMuDosage);
                // Only the max branch moves the cursor to the end of the text.
                mEtInput.setSelection(mEtInput.getText().length());
                BaseApp.toast(BaseApp.getResString(R.string.mu_dosage_oversize));
                break;
            default:
                mEtInput.setText("" + (minMuDosage));
                BaseApp.toast(BaseApp.getResString(R.string.mu_dosage_too_small));
                break;
        }

    }

    private void showEditDialog(float value, int type, SeekBar seekBar) {
        // Refuses while the model label shows its placeholder text. Otherwise it opens a numeric
        // dialog prefilled with the value rounded half-up to one decimal. Type 3 edits the width
        // and type 2 the speed.
        if (mTvSelect.getText().toString().equals("请选择")) {
            BaseApp.toast(BaseApp.getResString(R.string.please_select_model));
            return;
        }

        final EditDialog dialog = new EditDialog(getContext());
        String title = null;
        if (type == 3)
            title = getContext().getResources().getString(R.string.spraw_width);
        else if (type == 2)
            title = getContext().getResources().getString(R.string.flight_speed);
        final String dialogTitle = title;
        BigDecimal decimal = new BigDecimal(value);
        // new BigDecimal(float) takes the float's exact binary value, and rounding works on that
        // value.
        float roundedValue = decimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        dialog.title(title)
                .style(1)
                .titleTextColor(getResources().getColor(R.color.app_colorPrimary))
                .titleTextSize(18);
        dialog.inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        dialog.editContent(roundedValue + "");
        dialog.maxLength(8);
        dialog.btnText(getContext().getString(R.string.cancle), getContext().getString(R.string.confirm));
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }

        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                String content = dialog.getEditContent();
                // Empty or unparsable input keeps the dialog open and shows a prompt.
                if (TextUtils.isEmpty(content)) {
                    BaseApp.toastShort(getContext().getString(R.string.please_input) + dialogTitle);
                    return;
                }

                BigDecimal bigDecimal;
                try {
                    bigDecimal = new BigDecimal(Double.parseDouble(content));
                } catch (NumberFormatException e) {
                    BaseApp.toastShort(getContext().getString(R.string.please_input) + dialogTitle);
                    return;
                }
                if (type == 3) {
                    float newWidth = bigDecimal.floatValue();
                    // The width must be 1 to 15. The slider is then set to width * 10 - 10, so 3.5
                    // gives 25, and its listener rechecks dosage and speed.
                    if (newWidth > 15 || newWidth < 1) {
                        BaseApp.toastShort(dialogTitle + getContext().getString(R.string.flight_div_limit));
                        return;
                    }
                    sprayWidth = newWidth;
                    seekBar.setProgress((int) (sprayWidth * 10 - 10));
                } else if (type == 2) {
                    // The speed must lie within the current min and max spray speed, and the
                    // message shows both to one decimal. Progress is counted from the minimum, so
                    // 2.6 with a minimum of 2.1 gives 5.
                    if (bigDecimal.floatValue() > maxSpraySpeed || bigDecimal.floatValue() < minSpraySpeed) {
                        DecimalFormat df = new DecimalFormat("0.0");

                        BaseApp.toastShort(dialogTitle + "必须在" + df.format(minSpraySpeed) + "~"
                                + df.format(maxSpraySpeed) + "之间");
                        return;
                    }
                    workSpeed = bigDecimal.floatValue();
                    seekBar.setProgress((int) (workSpeed * 10 - minSpraySpeed * 10));
                }
                dialog.dismiss();
                // The listener gets the type and the stored value after the dialog closes.
                if (valueEditedListener != null)
                    valueEditedListener.onValueEdited(type, type == 3 ? sprayWidth : workSpeed);
            }
        });

        dialog.show();
    }

    /**
     * Turns the arrow 180 degrees about its centre over 500 ms. fillAfter keeps the final angle in
     * place.
     */
    private void rotateArrow(boolean isOpen) {
        RotateAnimation rotate;
        if (isOpen) {
            rotate = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotate = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        rotate.setDuration(500);
        rotate.setFillAfter(true);
        mIvArrowDown.startAnimation(rotate);
    }

    /**
     * Uses the same 0.1 decimal stepping as adjustSprayWidth, bounded by the current min and max
     * spray speed. setViewForFlightSpeed then moves the slider, and the slider's listener
     * refreshes the rate and the buttons.
     */
    private void adjustFlightSpeed(int type) {
        BigDecimal decimalWorkSpeed = new BigDecimal(Float.toString(workSpeed));
        BigDecimal decimalValue = new BigDecimal(Float.toString(0.1f));
        if (type == 0) {
            if (workSpeed < maxSpraySpeed)
                workSpeed = decimalWorkSpeed.add(decimalValue).floatValue();
            else
                return;
        } else {
            if (workSpeed > minSpraySpeed)
                workSpeed = decimalWorkSpeed.subtract(decimalValue).floatValue();
            else
                return;
        }
        setViewForFlightSpeed(flightSpeedType, workSpeed, speedSliderMax);
    }

    private void initView() {
        // The layout has to be inflated before ButterKnife binds the fields, and binding has to
        // come before setListeners uses them.
        inflate(getContext(), R.layout.view_mu_dosage, this);
        ButterKnife.bind(this);
        setListeners();
        model = new MuDosageInitialStateModel();
    }

    private void updateSpeedButtons() {
        // Follows the same pattern as the width buttons, with the bounds minSpraySpeed and
        // maxSpraySpeed.
        if (workSpeed == maxSpraySpeed) {
            mIvSpeedAdd.setImageResource(R.drawable.icon_add_unchecked);
            mIvSpeedAdd.setEnabled(false);
        } else if (workSpeed == minSpraySpeed) {
            mIvSpeedSubtract.setImageResource(R.drawable.icon_subtract_unchecked);
            mIvSpeedSubtract.setEnabled(false);
        }
        if (workSpeed < maxSpraySpeed) {
            mIvSpeedAdd.setImageResource(R.drawable.icon_add_checked);
            mIvSpeedAdd.setEnabled(true);
        }
        if (workSpeed > minSpraySpeed) {
            mIvSpeedSubtract.setImageResource(R.drawable.icon_subtract_checked);
            mIvSpeedSubtract.setEnabled(true);
        }
    }

    private void setListeners() {
        // Clickable, so taps on the panel are consumed by it.
        mClView.setClickable(true);
        mViewBlankRegion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The legality check runs first and may clamp the dosage. Dismissal goes ahead
                // when the dosage was already valid or no model is chosen. A listener must be set.
                if (isMuDosageLegal() || mTvSelect.getText().toString().equals(BaseApp.getResString(R.string.please_select)))
                    valueEditedListener.onPopupDisMiss();
            }
        });
        mTvValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(sprayWidth, sprayWidthType, mSbValue);
            }
        });
        mTvFsValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(workSpeed, flightSpeedType, mSbFsValue);
            }
        });
        mRlSprayerModel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty nozzle list a toast is shown instead of the dialog.
                if (nozzleList.size() == 0) {
                    BaseApp.toast(BaseApp.getResString(R.string.no_sprinkler));
                    return;
                }
                showNozzleDialog();
                rotateArrow(true);

            }
        });
        mSbValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 to 140 maps to a width of 1.0 to 15.0, so 25 gives 3.5. Each change
                // sets pendingReset, so the speed moves to the new maximum.
                float value = (float) (progress + 10) / 10;
                sprayWidth = value;
                showDecimal(value, mTvValue);
                pendingReset = true;
                isMuDosageLegal();
                updateSprayWidthButtons();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Rewriting the text with the stored dosage runs the watcher, which replaces a
                // typed value that was left below the minimum.
                mEtInput.setText(muDosage + "");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float value = (float) (seekBar.getProgress() + 10) / 10;
                showDecimal(value, mTvValue);
                // Only the end of a drag notifies the listener, and it does so before the fields
                // are recomputed.
                if (valueEditedListener != null)
                    valueEditedListener.onValueEdited(sprayWidthType, value);
                sprayWidth = value;
                pendingReset = true;
                isMuDosageLegal();
                updateSprayWidthButtons();
            }
        });

        mSbFsValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress counts 0.1 steps above minSpraySpeed, so 5 with a minimum of 2.1 gives
                // 2.6.
                float value = (progress + minSpraySpeed * 10) / 10;
                workSpeed = value;
                showDecimalSpeed(workSpeed, mTvFsValue);
                updateSprayingSpeed(workSpeed);
                updateSpeedButtons();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mEtInput.setText(muDosage + "");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //clamp the speed to 1-10
                float value = (seekBar.getProgress() + minSpraySpeed * 10) / 10;
                if (value > 10)
                    value = 10;
                else if (value < 1)
                    value = 1;
                workSpeed = value;
                showDecimalSpeed(workSpeed, mTvFsValue);
                if (valueEditedListener != null)
                    valueEditedListener.onValueEdited(flightSpeedType, value);
                updateSprayingSpeed(workSpeed);
                updateSpeedButtons();
            }
        });
        mTvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwarded with no check, so a listener must be set.
                valueEditedListener.onConfirm();
            }
        });
        mEtInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a model the field is made non-focusable, so no keyboard opens. With a
                // model, focus is restored.
                if (selectedParams == null) {
                    BaseApp.toast(BaseApp.getResString(R.string.please_select_model));
                    mEtInput.setFocusable(false);
                    mEtInput.setFocusableInTouchMode(false);
                    mEtInput.requestFocus();

                } else {
                    mEtInput.setFocusable(true);
                    mEtInput.setFocusableInTouchMode(true);
                    mEtInput.requestFocus();
                }
            }
        });
        mEtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning false lets the default Done handling continue after the validation.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    isMuDosageLegal();
                }
                return false;
            }
        });

        //编辑框亩施药量的变化能引起飞行速度范围的变化
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // The range is recomputed first, so the comparison below uses the current
                    // width and nozzle.
                    updateMuDosageRange();

                    // An empty string or a lone "." is skipped, but the speed is still recomputed.
                    // Parse failures such as "-" are caught and printed.
                    if (editable.toString().equals("") || editable.toString().equals(".")) {

                    } else {
                        float temp = Float.parseFloat(editable.toString());
                        // An in-range value is stored. A value above the maximum is rewritten to
                        // the bound, which re-enters this watcher. A value below the minimum only
                        // gets a toast, and muDosage keeps its old value.
                        if (temp <= maxMuDosage && temp >= minMuDosage)
                            muDosage = temp;
                        else if (temp > maxMuDosage) {
                            setETMuDosage("max");
                        } else if (temp < minMuDosage) {
                            BaseApp.toast(BaseApp.getResString(R.string.set_mu_dosage_too_small));
                        }
                    }
                    // Every text change moves the speed to the new maximum.
                    pendingReset = true;
                    updateSpeedRange();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    public float getMuDosage() {
        return muDosage;
    }

    public float getWorkSpeed() {
        return workSpeed;
    }

    public float getSprayWidth() {
        return sprayWidth;
    }

    public float getMaxSparySpeed() {
        return maxSpraySpeed;
    }

    public float getMinSparySpeed() {
        return minSpraySpeed;
    }

    public String getNozzleName() {
        // Returns the label text, which may still be the placeholder.
        return mTvSelect.getText().toString();
    }

    public NozzleTypeInfo.PumpParamsBean getParamsBean() {
        return selectedParams;
    }

    public MuDosageInitialStateModel getModel() {
        return model;
    }

    public void setMuDosageFormFcc(float muDosageFormFcc) {
        // The FormFcc setters only store the value; the views show it after refreshView.
        muDosage = muDosageFormFcc;

    }
    public void setWorkSpeedFormFcc(float workSpeed) {
        this.workSpeed = workSpeed;

    }
    public void setSprayWidthFormFcc(float sprayWidthFormFcc) {
        sprayWidth = sprayWidthFormFcc;

    }

    public void setPumpParamsFormFcc(TXGPumpParams pumpParamsFormFcc) {
        // Selects the list entry whose four speed and flow values equal the given ones. The last
        // match wins, and no match leaves the selection as it was, so setNozzleList has to run
        // first.
        for (NozzleTypeInfo.PumpParamsBean item : nozzleList) {
            if ((item.getMaxSparySpeed() == pumpParamsFormFcc.getMaxSparySpeed()) && (item.getMaxFlowSpeed() == pumpParamsFormFcc.getMaxFlowSpeed())
                    && (item.getMinSparySpeed() == pumpParamsFormFcc.getMinSparySpeed()) && (item.getMinFlowSpeed() == pumpParamsFormFcc.getMinFlowSpeed())
            ) {
                selectedParams = item;
            }
        }
    }

    public void setNozzleList(List<NozzleTypeInfo.PumpParamsBean> paramsBeans) {
        // Keeps the caller's list and clears the dialog, so the next open rebuilds its items.
        this.nozzleList = paramsBeans;
        nozzleDialog = null;
    }

    /**
     * 初始化不同飞行间距显示的数据
     */
    public void setViewForFlightSpacing(int type, float value) {
        sprayWidth = value;
        sprayWidthType = type;
        // 140 steps of 0.1 above 1.0 reach 15.0. setProgress fires the slider listener when the
        // progress changes, and the listener rechecks dosage and speed.
        mSbValue.setMax(140);
        final String contentText = getContext().getResources().getString(R.string.spraw_width);
        mTvUnit.setText(R.string.m);
        showDecimal(value, mTvValue);
        mSbValue.setProgress((int) (value * 10 - 10));
        mTvEditTitle.setText(contentText);
    }

    /**
     * 初始化设置飞行速度
     */
    public void setViewForFlightSpeed(int type, float value, int max) {

        workSpeed = value;
        flightSpeedType = type;
        // Progress is measured from minSpraySpeed, so the speed bounds have to reflect the current
        // nozzle before this call.
        mSbFsValue.setMax(max);
        final String contentText = getContext().getResources().getString(R.string.flight_speed);
        mTvFsUnit.setText(R.string.speed_unit);
        showDecimalSpeed(value, mTvFsValue);
        mSbFsValue.setProgress((int) (value * 10 - minSpraySpeed * 10));
        mTvFsEditTitle.setText(contentText);

    }

    public void saveInitialState() {
        // Records the current values in model so the host can compare against them later.
        model.setNozzleName(mTvSelect.getText().toString());
        model.setSprayWidth(sprayWidth);
        model.setMuDosage(muDosage);
        model.setWorkSpeed(workSpeed);
    }

    /**
     * @param isSlide 是否可手动调节飞行间距
     */
    public void isSlide(boolean isSlide) {
        // Enables or disables the width slider, and the width buttons follow through
        // setSprayWidthButtonsEnabled.
        if (isSlide) {
            mSbValue.setClickable(true);
            mSbValue.setEnabled(true);
            mSbValue.setSelected(true);
            mSbValue.setFocusable(true);
        } else {
            mSbValue.setClickable(false);
            mSbValue.setEnabled(false);
            mSbValue.setSelected(false);
            mSbValue.setFocusable(false);
        }
        setSprayWidthButtonsEnabled(isSlide);
    }

    public void setOnValueEditedListener(OnValueEditedListener listener) {
        this.valueEditedListener = listener;
    }

    @OnClick({R.id.iv_spray_width_subtract, R.id.iv_spray_width_add, R.id.iv_speed_subtract,
            R.id.iv_speed_add})
    public void onViewClicked(View view) {
        // Type 1 steps down and type 0 steps up.
        switch (view.getId()) {
            case R.id.iv_spray_width_subtract:
                adjustSprayWidth(1);
                break;
            case R.id.iv_spray_width_add:
                adjustSprayWidth(0);
                break;
            case R.id.iv_speed_subtract:
                adjustFlightSpeed(1);
                break;
            case R.id.iv_speed_add:
                adjustFlightSpeed(0);
                break;
        }
    }

    public void refreshView(boolean needInit, float workSpeedFormFccFormat) {
        // Rewriting the dosage text runs the watcher, which recomputes the ranges and may move
        // workSpeed to the maximum. The given speed is applied afterwards, so it wins.
        mEtInput.setText(muDosage + "");
        if(selectedParams!=null)
        mTvSelect.setText(selectedParams.getNozzleName());
        setViewForFlightSpacing(sprayWidthType, sprayWidth);
        setViewForFlightSpeed(flightSpeedType, workSpeedFormFccFormat, speedSliderMax);
        if (needInit)
            saveInitialState();
    }

    /**
     * onValueEdited gets sprayWidthType or flightSpeedType with the new value. onPopupDisMiss
     * comes from an allowed tap on the blank region, and onConfirm from the confirm button.
     */
    public interface OnValueEditedListener {
        void onValueEdited(int type, float value);

        void onPopupDisMiss();

        void onConfirm();

    }
}
