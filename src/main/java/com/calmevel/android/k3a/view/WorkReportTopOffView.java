/*
 * Shows the summary rows of one work report: user, crop, worked area, total sprayed liquid,
 * completion percentage, flight time and per-area dosage. Each constructor inflates the layout and
 * binds the views, so the fields are ready before setViewData is called. setViewData stores a view
 * type and a model, and when the model is non-null fillData hides rows according to that type and
 * then writes formatted values. The total field is an EditText, and the two getters read back
 * whatever text is currently shown, so the parent receives a total the user may have edited.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.utils.CommonUtil;
import com.calmevel.android.k3a.utils.StringUtil;
import com.calmevel.android.k3a.utils.UnitUtils;

import java.text.DecimalFormat;

/**
 * 飞行报文界面顶层view
 */

public class WorkReportTopOffView extends LinearLayout {

    /**
     * Only FORCED_END and AB_POINT_FORCED_END hide rows in fillData; TOP_OFF and HELP leave the
     * full layout. Rows are only ever set to GONE and never made visible again, so calling
     * setViewData again with a different type keeps rows hidden by an earlier call.
     */
    public static final int VIEW_TYPE_TOP_OFF = 0;
    public static final int VIEW_TYPE_FORCED_END = 1;
    public static final int VIEW_TYPE_AB_POINT_FORCED_END = 2;
    public static final int VIEW_TYPE_HELP = 3;
    @BindView(R.id.rl_complete_progress)
    RelativeLayout mRlCompleteProgress;
    @BindView(R.id.rl_fly_time)
    RelativeLayout mRlFlyTime;
    @BindView(R.id.rl_ground_area)
    RelativeLayout mRlGroundArea;
    @BindView(R.id.rl_ob_area)
    RelativeLayout mRlObArea;
    @BindView(R.id.rl_spray_dosage)
    RelativeLayout mRlSprayDosage;
    @BindView(R.id.rl_total_spray_dosage)
    RelativeLayout mRlTotalSprayDosage;
    @BindView(R.id.rl_work_area)
    RelativeLayout mRlWorkArea;
    @BindView(R.id.tv_complete_progress)
    TextView mTvCompleteProgress;
    @BindView(R.id.tv_fly_time)
    TextView mTvFlyTime;
    @BindView(com.calmevel.android.k3aPlus.R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.et_crop_name)
    TextView mEtCropName;
    @BindView(R.id.tv_spray_dosage)
    TextView mTvSprayDosage;
    @BindView(R.id.tv_total_spray_dosage)
    EditText mTvTotalSprayDosage;
    @BindView(R.id.tv_work_area)
    TextView mTvWorkArea;
    @BindView(R.id.tv_L)
    TextView tv_L;
    @BindView(com.calmevel.android.k3aPlus.R.id.view_line)
    View mViewLine;


    /**
     * Stays null until setViewData supplies a model; fillData reads it without a null check and
     * runs only behind that call's guard.
     */
    WorkReportModel model;

    int viewType;

    public WorkReportTopOffView(Context context) {
        super(context);
        initView();
    }

    public WorkReportTopOffView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WorkReportTopOffView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * The layout must be inflated into this view before binding, because the generated binder
     * looks up each id under this view and throws if one is missing.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_work_report_top_off, this);
        ButterKnife.bind(this);

    }

    /**
     * One decimal with half-even rounding, so 1.25 shows as "1.2". Type 7 converts per-mu weight
     * and uses the kg-per-mu unit label; all other types use the per-area volume conversion and
     * label.
     */
    private void setSprayDosage(double sprayDosage, int sensorType) {
        if (sensorType == 7) {//按重量显示
            mTvSprayDosage.setText(new DecimalFormat("0.0").format(UnitUtils.convertKgToMu(sprayDosage, true)) + UnitUtils.getUnitMuKg());
        } else {//其他泵统一单位
            mTvSprayDosage.setText(new DecimalFormat("0.0").format(UnitUtils.convertHecTareToMu(sprayDosage, true)) + UnitUtils.getUnitMuPer());
        }
    }

    private void fillData() {
        //根据是否具备亩用量设置功能来隐藏某些显示项
        if (!BaseApp.getResBoolean(R.bool.module_ability_routeSettingLiquidDosage)) {
            mRlSprayDosage.setVisibility(GONE);
        }
        if (viewType == VIEW_TYPE_FORCED_END) {//强制结束
            mRlGroundArea.setVisibility(GONE);
            mRlObArea.setVisibility(GONE);
            mRlCompleteProgress.setVisibility(GONE);
        } else if (viewType == VIEW_TYPE_AB_POINT_FORCED_END) {//AB点强制结束
            mRlGroundArea.setVisibility(GONE);
            mViewLine.setVisibility(GONE);
            mRlSprayDosage.setVisibility(GONE);
            mRlObArea.setVisibility(GONE);
            mRlCompleteProgress.setVisibility(GONE);
        }

        mTvUserName.setText(model.getUsername());//设置用户
        String cropName = model.getCropName();
        // A crop name that is null, empty or only whitespace falls back to the localized "other"
        // string, and getCropName later returns that fallback text.
        if (!StringUtil.isTrimBlank(cropName)) {
            mEtCropName.setText(cropName);
        } else {
            mEtCropName.setText(BaseApp.getResString(R.string.other));
        }
        mTvWorkArea.setText(CommonUtil.getAreaFormat(model.getWorkArea()));//作业面积
        setTvTotalSprayDosage(model.getTotalFlowCap());//总计喷洒量
        //  完成进度"="实际作业面积"/（"作业总面积"-"其中，非作业地块面积"）×100%
        double areaWork = model.getGroundArea() - model.getObArea();
        if (areaWork > 0) {
            setTvCompleteProgress(model.getWorkArea() / areaWork * 100);//完成进度
        } else {
            setTvCompleteProgress(0.0);//完成进度
        }
        mTvFlyTime.setText(model.getFlyTime());//飞行时间
        setSprayDosage(model.getSprayDosage(), model.getPumpType());
    }

    /**
     * Values above 100 are capped, so working 12 out of 8 (150) shows "100.0%".
     */
    private void setTvCompleteProgress(double completeProgress) {
        if (completeProgress > 100) {
            completeProgress = 100;
        }
        DecimalFormat dt = new DecimalFormat("0.0");
        mTvCompleteProgress.setText(dt.format(completeProgress) + "%");
    }

    /**
     * The stored total is converted by UnitUtils before two-decimal formatting, and the unit label
     * is set next to it. getSprayTotalDose therefore returns this converted text and not the
     * model's raw number.
     */
    private void setTvTotalSprayDosage(float totalSprayDosage) {//保留2位小数
        DecimalFormat dt = new DecimalFormat("0.00");
        mTvTotalSprayDosage.setText("" + dt.format(UnitUtils.convertGalToL(totalSprayDosage, true)));//喷洒的液体数量
        tv_L.setText(UnitUtils.getUnitL());
    }

    /**
     * Returns the trimmed text currently shown, which is the model's crop or the "other" fallback.
     */
    public String getCropName() {
        return mEtCropName.getText().toString().trim();
    }

    /**
     * Reads the EditText at call time, so any user edit since fillData is included. Text that was
     * cleared comes back as an empty string.
     */
    public String getSprayTotalDose() {
        return mTvTotalSprayDosage.getText().toString().trim();
    }

    /**
     * 设置view 数据
     *
     * @param viewType 当前view 显示状态
     * @param model    model对象
     */
    public void setViewData(int viewType, WorkReportModel model) {
        // Both fields are assigned before fillData reads them. A null model stores null and leaves
        // the previously shown values in place.
        this.viewType = viewType;
        this.model = model;
        if (model != null) {
            fillData();
        }
    }
}
