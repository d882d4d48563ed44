/*
 * Editor for one numeric setting: a title with a unit suffix, an EditText, down and up buttons,
 * and an optional bottom line. Bounds and step come from XML attributes or from setLimit. Each
 * button press or IME DONE parses the text, clamps it into [minValue, maxValue], rewrites the
 * field with one decimal and reports the value with this view's id to IConfigListener. For the ids
 * listed in setUnit, that method converts a value into display units and getValue converts the
 * edited text back, so callers seed the field with setUnit and read it with getValue.
 */
package com.calmevel.android.k3a.view.simple;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.calmevel.android.k3a.utils.UnitUtils;
import com.calmevel.android.k3aPlus.R;

import java.util.Locale;

public class ConfigView extends ConstraintLayout {
    private final Context context;
    private final TextView valueText;
    private final TextView bottomTitleText;
    private final TextView descTitleText;

    private final EditText valueEdit;
    private final String titleText;
    private final String unit;
    /**
     * Defaults are 0, 10 and 0.1 when the attributes are absent. setLimit replaces all three but
     * does not re-clamp text that is already shown.
     */
    private float minValue;
    private float maxValue;
    private float step;

    private IConfigListener listener;

    public ConfigView(Context context) {
        this(context, null);
    }

    public ConfigView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, com.calmevel.android.k3a.R.layout.osd_config_view2, this);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.calmevel.android.k3a.R.styleable.ConfigView);
        titleText = typedArray.getString(5);
        unit = typedArray.getString(6);
        minValue = typedArray.getFloat(2, 0f);
        maxValue = typedArray.getFloat(1, 10f);
        step = typedArray.getFloat(7, 0.1f);
        // Index 4 defaults to true, so the bottom group shows unless it is turned off. Index 3
        // defaults to false, so both bottom texts start hidden.
        boolean needGroup = typedArray.getBoolean(4, true);
        boolean showCount = typedArray.getBoolean(3, false);
        CharSequence bottomTitle = typedArray.getString(0);

        typedArray.recycle();

        valueText = view.findViewById(com.calmevel.android.k3a.R.id.title);
        bottomTitleText = view.findViewById(com.calmevel.android.k3a.R.id.tvDesc);
        descTitleText = view.findViewById(com.calmevel.android.k3a.R.id.tvDescTitle);
        if (bottomTitle != null) {
            descTitleText.setText(bottomTitle);
        }
        Group bottomGroup = view.findViewById(com.calmevel.android.k3a.R.id.bottomGroup);
        bottomGroup.setVisibility(needGroup ? View.VISIBLE : View.GONE);
        bottomTitleText.setVisibility(showCount ? View.VISIBLE : View.GONE);
        descTitleText.setVisibility(showCount ? View.VISIBLE : View.GONE);
        // The title from index 5 and the unit from index 6 build the initial heading. The unit is
        // wrapped in parentheses and its part is drawn smaller and colored by setContent.
        setContent(titleText, String.format("(%s)", unit), ContextCompat.getColor(context, com.calmevel.android.k3a.R.color.ground_normal));
        ImageView downImg = view.findViewById(com.calmevel.android.k3a.R.id.valueDownIcon);
        ImageView upImg = view.findViewById(com.calmevel.android.k3a.R.id.valueUpIcon);
        valueEdit = view.findViewById(com.calmevel.android.k3a.R.id.valueEdit);
        downImg.setOnClickListener(this::decreaseValue);
        upImg.setOnClickListener(this::increaseValue);
        valueEdit.setOnEditorActionListener(this::onEditorAction);
    }

    /**
     * Adds step to the current text and clamps the result. For example, "9.95" with step 0.1 and
     * max 10 gives 10.0. Empty text does nothing. The listener gets the clamped float, while the
     * field shows it rounded to one decimal.
     */
    private void increaseValue(View view) {
        String trim = valueEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(trim)) {
            float value = Float.parseFloat(trim) + step;
            if (value > maxValue) {
                value = maxValue;
            }
            if (value < minValue) {
                value = minValue;
            }
            setShownValue(value);
            if (listener != null) {
                listener.onConfig(value, getId());
            }
        }
    }

    /**
     * Handles only IME_ACTION_DONE. Text that is not a number is ignored and left as typed. Every
     * path returns false, which leaves the action unconsumed, so the default DONE handling still
     * runs.
     */
    private boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE) {
            String trim = valueEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(trim)) {
                float value;
                try {
                    value = Float.parseFloat(trim);
                } catch (NumberFormatException e) {
                    return false;
                }
                if (value > maxValue) {
                    value = maxValue;
                }
                if (value < minValue) {
                    value = minValue;
                }
                setShownValue(value);
                if (listener != null) {
                    listener.onConfig(value, getId());
                }
            }
        }
        return false;
    }


    /**
     * Works like increaseValue but subtracts step before clamping. For example, "0.05" with step
     * 0.1 and min 0 gives 0.0.
     */
    private void decreaseValue(View view) {
        String trim = valueEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(trim)) {
            float value = Float.parseFloat(trim) - step;
            if (value < minValue) {
                value = minValue;
            }
            if (value > maxValue) {
                value = maxValue;
            }
            setShownValue(value);
            if (listener != null) {
                listener.onConfig(value, getId());
            }
        }
    }

    /**
     * The given title is not stored, so a later setUnitTitle, setUnit or setEtValue brings back
     * the title from the attributes.
     */
    public void setTitle(String title) {
        setContent(title, String.format("(%s)", unit), ContextCompat.getColor(context, com.calmevel.android.k3a.R.color.ground_normal));
    }

    /**
     * Keeps the title from the attributes and replaces only the unit in parentheses.
     */
    public void setUnitTitle(String title) {
        setContent(titleText, String.format("(%s)", title), ContextCompat.getColor(context, com.calmevel.android.k3a.R.color.ground_normal));
    }

    /**
     * Two decimals with US digits, so 1.5f and "m" give "1.50m". The text is seen only while the
     * bottom text is visible.
     */
    public void setBottomData(float height, String unit) {
        bottomTitleText.setText(String.format(Locale.US, "%.2f%s", height, unit));
    }


    public void setConfigValueListener(IConfigListener listener) {
        this.listener = listener;
    }


    /**
     * 设置标题文字，副内容使用较小字号并着色
     */
    public void setContent(String mainContent, String subContent, int subContentColor) {
        // Sizes the two parts by where they sit in the joined string. For example, "Height" +
        // "(m)" gives "Height(m)" with start 0 and end 6: characters 0–5 are 14 dp, and 6–8 are 12
        // dp in subContentColor. indexOf finds the first match, so a subContent that also appears
        // inside mainContent makes the split fall at that earlier place.
        StringBuilder builder = new StringBuilder();
        builder.append(mainContent).append(subContent);
        int start = builder.indexOf(mainContent);
        int end = builder.indexOf(subContent);
        // If either part is not found, the previous heading stays untouched.
        if (start == -1 || end == -1) return;
        SpannableString spannableString = new SpannableString(builder.toString());
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(14, true);
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(12, true);
        spannableString.setSpan(span1, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span2, end, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(subContentColor), end, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        valueText.setText(spannableString);
    }

    /**
     * For the listed ids, the value goes through UnitUtils.convertMToFootSimple: the pair's first
     * element becomes the shown number and its second becomes the unit in the heading. cgSpeed
     * uses convertMToMPH2Simple the same way, and any other id is shown unchanged. Returns the
     * number before one-decimal formatting, and does not notify the listener.
     */
    public float setUnit(float value) {
        if (getId() == R.id.re_ab_space
                || getId() == com.calmevel.android.k3a.R.id.cgInterSpace
                || getId() == com.calmevel.android.k3a.R.id.cgObstacle
                || getId() == com.calmevel.android.k3a.R.id.cgRadarTop
                || getId() == R.id.cgRadar
                || getId() == R.id.mEtRadius
                || getId() == R.id.et_alt) {
            Pair<String, String> pair = UnitUtils.convertMToFootSimple(value);
            value = Float.parseFloat(pair.first);
            setContent(titleText, String.format("(%s)", pair.second), ContextCompat.getColor(context, com.calmevel.android.k3a.R.color.ground_normal));
        } else if (getId() == R.id.cgSpeed) {
            Pair<String, String> pair = UnitUtils.convertMToMPH2Simple(value);
            value = Float.parseFloat(pair.first);
            setContent(titleText, String.format("(%s)", pair.second), ContextCompat.getColor(context, com.calmevel.android.k3a.R.color.ground_normal));
        }
        valueEdit.setText(String.format(Locale.US, "%.1f", value));
        return value;
    }

    /**
     * Formats with one decimal and US digits and never calls the listener, so updates made from
     * code are not echoed back.
     */
    public void setShownValue(float value) {
        valueEdit.setText(String.format(Locale.US, "%.1f", value));
    }

    public EditText getValueEdit() {
        return valueEdit;
    }

    /**
     * Reverses setUnit: the same ids go through convertFtToM, and cgSpeed goes through
     * convertMPHToSec, so an id added to one list must be added to the other. Empty text returns
     * 0, and other ids return the parsed text as it is.
     */
    public float getValue() {
        String trim = valueEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(trim)) {
            float value = Float.parseFloat(trim);
            if (getId() == R.id.re_ab_space
                    || getId() == com.calmevel.android.k3a.R.id.cgInterSpace
                    || getId() == com.calmevel.android.k3a.R.id.cgObstacle
                    || getId() == com.calmevel.android.k3a.R.id.cgRadarTop
                    || getId() == R.id.cgRadar
                    || getId() == R.id.mEtRadius
                    || getId() == R.id.et_alt) {
                value = UnitUtils.convertFtToM(value, false);
            } else if (getId() == R.id.cgSpeed) {
                value = (float) UnitUtils.convertMPHToSec(value, false);
            }
            return value;
        }
        return 0;
    }

    /**
     * Sets the raw text with no clamping, formatting or listener call, then rebuilds the heading
     * with the given unit.
     */
    public void setEtValue(String et, String unit) {
        valueEdit.setText(et);
        setContent(titleText, String.format("(%s)", unit), ContextCompat.getColor(context, com.calmevel.android.k3a.R.color.ground_normal));
    }


    public interface IConfigListener {
        void onConfig(float value, int id);
    }

    /**
     * Affects only later clamping by the buttons and by DONE. setShownValue and setEtValue never
     * clamp.
     */
    public void setLimit(float minHeight, float maxHeight, float stepHeight) {
        this.minValue = minHeight;
        this.maxValue = maxHeight;
        this.step = stepHeight;
    }

    /**
     * 隐藏和显示下面的低栏参数
     *
     * @param e 是否显示和隐藏
     */
    public void showDesc(boolean e) {
        if (e) {
            bottomTitleText.setVisibility(View.VISIBLE);
            descTitleText.setVisibility(View.VISIBLE);
        } else {
            bottomTitleText.setVisibility(View.GONE);
            descTitleText.setVisibility(View.GONE);
        }
    }

    /**
     * 更新喷洒流量
     */
    public void setSpeedDesc(float speed, float width, float height) {
        // Before the product below, width goes through convertHecTareToMu, height through
        // convertFtToM and speed through convertMPHToSec.
        double mu = UnitUtils.convertHecTareToMu(width, false);
        float convertFtToM = UnitUtils.convertFtToM(height, false);
        double convertMSToMin = UnitUtils.convertMPHToSec(speed, false);
        double rate = mu * convertMSToMin;
        //（喷洒流量L/min）=（每亩喷洒量）×（作业速度）×（喷洒幅宽）× 0.09
        float desc = (float) (rate * convertFtToM * 0.09f);
        // Shows the result with two decimals and "L/min" appended.
        bottomTitleText.setText(String.format(Locale.US, "%.2fL/min", desc));
    }

    public TextView getTvTitle() {
        return valueText;
    }
}
