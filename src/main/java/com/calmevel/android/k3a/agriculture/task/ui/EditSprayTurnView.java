/*
 * Runs a settings panel for spraying or seeding. A mode spinner (spMode) switches between a pump
 * PWM layout, a fixed-dose layout and a start/full link layout, and a second spinner (linkSpinner)
 * picks a stored SeedEntity or starts a new one. setViewForEditType must be called after
 * construction: it fills the sliders, sets sprayType (7 is handled as seeding, 8 as a nozzle) and
 * wires every click and SeekBar listener. Slider drags and dialog entries refresh the labels and
 * report through OnValueEditedListener, while the buttons insert, update or delete SeedEntity rows
 * and report through OnTurnCheckListener. Calibration data set by setK is kept as JSON in
 * seedDataJson, saved with the entity and sent to the vehicle by sendSeedSpeed.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.gson.reflect.TypeToken;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.http.modle.entity.SeedEntity;
import com.calmevel.android.k3a.http.util.BuildApi;
import com.calmevel.android.k3a.http.util.JsonUtil;
import com.calmevel.android.k3a.tts.BDSpeaker;
import com.calmevel.android.k3a.utils.FloatFormat;
import com.calmevel.android.k3a.utils.StringUtil;
import com.calmevel.android.k3a.utils.UnitUtils;
import com.calmevel.android.k3a.view.WhiteColorSpinner;
import com.calmevel.android.k3a.view.dialog.EditDialog;
import com.calmevel.android.k3a.view.dialog.UniDialog;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.services.android.lib.model.AbstractCommandListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.britevel.services.android.impl.communication.model.Global;
import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * 设置播撒参数(包括手动设置和播种设置)
 */
public class EditSprayTurnView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * Dose slider: progress p stands for (p + 2) / 10, so progress 0 is 0.2. The maximum chosen in
     * showSprayLayout sets the top value.
     */
    @BindView(R.id.sb_value)
    SeekBar mSbValue;
    @BindView(R.id.btn_edit)
    TextView mTvEdit;
    @BindView(R.id.tv_edit_pwm_title)
    TextView tvPwmTitle;

    @BindView(R.id.tv_spray_type)
    TextView tv_spray_type;

    @BindView(R.id.ll_disc_speed)
    LinearLayout llDiscSpeed;
    @BindView(R.id.tv_disc_unit)
    TextView tvDiscUnit;
    /**
     * Disc slider. Its progress is reported raw, but while seeding it is displayed as progress /
     * 100 * 900 * 1.22, so progress 50 shows 549.
     */
    @BindView(R.id.sb_disc_value)
    SeekBar mSbDiscValue;
    @BindView(R.id.tv_disc_value)
    TextView mTvDiscValue;
    @BindView(R.id.llSprayLink)
    LinearLayout llSprayLink;
    @BindView(R.id.ll_spray_start)
    LinearLayout llSprayStart;
    @BindView(R.id.ll_spray)
    LinearLayout llSpray;
    @BindView(R.id.rec_seed_link)
    RelativeLayout recSeedLink;

    @BindView(R.id.ll_mode_seed)
    RelativeLayout llModeSeed;

    @BindView(R.id.llSpeed)
    LinearLayout llSpeed;
    /**
     * Speed slider: progress p stands for (p + 5) / 10 in the unit passed to setSpeed, so progress
     * 15 is 2.0.
     */
    @BindView(R.id.sb_speed_value)
    SeekBar mSbSpeed;
    @BindView(R.id.tv_speed_value)
    TextView mTvSpeed;
    @BindView(R.id.tv_speed_unit)
    TextView mTvSpeedUnit;

    @BindView(R.id.tv_edit_start_title)
    TextView mTvStart;
    @BindView(R.id.sb_start_value)
    SeekBar mSbStartValue;
    @BindView(R.id.tv_start_value)
    TextView mTvStartValue;
    @BindView(R.id.tv_edit_link_title)
    TextView mTvEnd;
    @BindView(R.id.sb_link_value)
    SeekBar mSbLinkValue;
    @BindView(R.id.tv_link_value)
    TextView mTvLinkValue;

    @BindView(R.id.ll_btn)
    LinearLayout llBtn;
    @BindView(R.id.btn_confirm)
    TextView mTvConfirm;
    //添加编辑和删除按钮
    @BindView(R.id.btn_delete)
    TextView mTvDelte;
    @BindView(R.id.btn_calc)
    TextView btnCalc;

    @BindView(R.id.tv_value)
    TextView mTvValue;
    @BindView(R.id.tv_unit)
    TextView tv_unit;

    @BindView(R.id.ll_spray_pwm)
    LinearLayout llSprayPwm;
    @BindView(R.id.sb_pwm_value)
    SeekBar mSbPumpValue;
    @BindView(R.id.tv_pwm_value)
    TextView mTvPwmValue;

    @BindView(R.id.simple_spinner)
    WhiteColorSpinner spMode;

    /**
     * Stored-seed picker. Position 0 is the create entry, and position i maps to row i - 1 of the
     * DAO's loadAll().
     */
    @BindView(R.id.link_spinner)
    WhiteColorSpinner linkSpinner;
    @BindView(R.id.tv_newworkname)
    EditText etNewWorkName;

    @BindView(R.id.iv_show_img)
    ImageView ivShowImg;

    private boolean usUnits;
    //传入的数据编号
    private int editType;
    /**
     * onClick calls this listener without a null check, so it must be set before the calc, cancel,
     * confirm, delete or edit buttons can be pressed.
     */
    OnTurnCheckListener turnCheckListener;
    //传入的数据回调
    OnValueEditedListener valueEditedListener;
    //最终编辑的数值
    private float editedValue;
    /**
     * Copied from values[5] in setViewForEditType and compared exactly against 7 and 8. Any other
     * value takes the generic branches that hide the disc and seed rows.
     */
    private float sprayType;

    /**
     * Working value of the disc-speed dialog, kept in slider units 0..100. It is written to the
     * slider only on confirm.
     */
    private int dialogValue;
    /**
     * The SeedEntity chosen in linkSpinner, or null while the create entry is selected.
     * getSeedEntity writes the form back into this object.
     */
    private SeedEntity currentSeed;
    //首次选择事件不处理，之后的选择才刷新布局
    private boolean spinnerReady;

    /**
     * Calibration data as a JSON list of shorts. It is replaced by setK or by the selected entity
     * and is saved with the entity.
     */
    private String seedDataJson;

    /**
     * Every constructor inflates the layout and binds the views through initView, so the bound
     * fields can be used as soon as construction returns.
     */
    public EditSprayTurnView(Context context) {
        super(context);
        initView();
    }

    public EditSprayTurnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditSprayTurnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Layout for mode position 0. It hides the link, start and dose rows and the seed rows, keeps
     * the disc row only for types 7 and 8, and titles the slider as open size for seeding and as
     * pump PWM otherwise.
     */
    private void showPwmLayout() {
        llSprayLink.setVisibility(GONE);
        llSprayStart.setVisibility(GONE);
        llSpray.setVisibility(GONE);
        llSprayPwm.setVisibility(VISIBLE);
        setSeedLayoutVisibility(GONE, GONE);
        if (sprayType == 8.0F) { // 喷头
            llDiscSpeed.setVisibility(VISIBLE);
            tvPwmTitle.setText(R.string.pump_pwm);
        } else if (sprayType == 7.0F) {// 播种
            llDiscSpeed.setVisibility(VISIBLE);
            tvPwmTitle.setText(R.string.open_size);
        } else {
            llDiscSpeed.setVisibility(GONE);
            tvPwmTitle.setText(R.string.pump_pwm);
        }
        mSbPumpValue.setMax(100);
    }

    /**
     * The first argument applies to the three seed rows (link, mode, speed), the second to the
     * button row, so a caller can show or hide them separately.
     */
    private void setSeedLayoutVisibility(int visibility, int mLineSend) {
        recSeedLink.setVisibility(visibility);
        llModeSeed.setVisibility(visibility);
        llSpeed.setVisibility(visibility);
        llBtn.setVisibility(mLineSend);
    }

    //绘制曲线图
    private void drawSeedChart(LineChart chart, List<Short> datas) {
        // Sets up a non-interactive filled line chart of the calibration values: no zooming, no
        // tap or drag highlighting and no legend.
        chart.setNoDataText("没有获取到数据哦~");//没有数据时显示的文字
        chart.setNoDataTextColor(Color.parseColor("#089E23"));//显示文字颜色
        chart.setScaleEnabled(false);//禁止缩放
        chart.setHighlightPerTapEnabled(false);//禁止点击高亮
        chart.getDescription().setEnabled(true);
        chart.getDescription().setText("仓口");
        chart.setDrawBorders(false);
        chart.getLegend().setEnabled(false);//是否显示图例示意说明
        chart.setHighlightPerDragEnabled(false);//禁止拖拽高亮
        chart.setExtraBottomOffset(2f);//添加下部偏移、用于显示横坐标
        chart.setDrawGridBackground(true);
        XAxis xAxis = chart.getXAxis();//X轴坐标
        List<String> labels = new ArrayList<>();
        labels.add("0");
        // i doubles each pass (25, 50, 100) and stops once past 100, so the labels are "0", "25",
        // "50", "100". IndexAxisValueFormatter maps them to x positions 0 to 3.
        for (int i = 25, j = 2; i <= 100; ) {
            labels.add(i + "");
            i = i * j;
        }
        String[] labelArray = labels.toArray(new String[0]);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(labelArray));
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(12);
        YAxis axisLeft = chart.getAxisLeft();//Y轴坐标
        axisLeft.setAxisMinimum(0);
        axisLeft.setEnabled(true);//启用左侧Y轴
        axisLeft.enableGridDashedLine(10, 10, 0);//设置虚线
        YAxis yAxis = chart.getAxisRight();
        yAxis.setEnabled(false);//不绘制右侧Y轴
        List<Entry> values = new ArrayList<>();
        // A fixed point at (0, 0) comes first, so data item k is plotted at x = k + 1 and the
        // curve always starts at the origin.
        values.add(new Entry(0, 0));
        for (int i = 0; i < datas.size(); i++) {
            values.add(new Entry(i + 1, datas.get(i)));
        }
        LineDataSet lineDataSet = new LineDataSet(values, "");//线条名字
        lineDataSet.setColor(Color.parseColor("#089E23"));//线条颜色
        lineDataSet.setLineWidth(1f);//线的宽度
        lineDataSet.setDrawCircles(true);//是否在转折处画圆形
        lineDataSet.setCircleColor(Color.parseColor("#089E23"));//圆形颜色
        lineDataSet.setCircleHoleColor(Color.parseColor("#089E23"));//圆形中间圆的颜色
        lineDataSet.setDrawFilled(true);//是否把所绘制线与轴之间区域填充颜色
        lineDataSet.setFillColor(Color.parseColor("#089E23"));//填充色颜色类型
        LineData lineData = new LineData(lineDataSet);
        lineData.setDrawValues(false);//设置是否显示数值
        chart.setData(lineData);
    }

    /**
     * ButterKnife routes clicks on these six bound ids here. Every action except showing the chart
     * and confirming is skipped while Global.isCalcSeed is set.
     */
    @OnClick({R.id.iv_show_img, R.id.btn_confirm, R.id.btn_cancel, R.id.btn_edit, R.id.btn_calc, R.id.btn_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_show_img:
                // Building the entity also copies the form fields into currentSeed when one is
                // selected. Opening the chart therefore changes that in-memory object even though
                // nothing is saved.
                SeedEntity seedEntity = getSeedEntity();
                String data = seedEntity.getData();
                // A null or blank data string opens no dialog, which is the case for a new entity
                // whose data was reset to empty.
                if (StringUtil.isNotTrimBlank(data)) {
                    List<Short> datas = JsonUtil.json2Any(data, new TypeToken<List<Short>>() {
                    }.getType());
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    View view1 = LayoutInflater.from(getContext()).inflate(R.layout.chart_line, null);
                    LineChart lineChart = view1.findViewById(R.id.line_chart);
                    drawSeedChart(lineChart, datas);
                    builder.setView(view1);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
            case R.id.btn_calc:
                // When Global.isCalcSeed is clear, the cali_fail_tip2 text is shown and spoken,
                // and then the listener is asked to start calibration.
                if (!Global.isCalcSeed) {
                    BaseApp.toastLong(getResources().getString(R.string.cali_fail_tip2));
                    BDSpeaker.getInstance().push(getResources().getString(R.string.cali_fail_tip2), 3);
                    turnCheckListener.calcStart();
                }

                break;
            case R.id.btn_cancel:
                if (!Global.isCalcSeed) {
                    turnCheckListener.onCancel();
                }

                break;

            case R.id.btn_confirm:
                // The confirm button is visible only for the create entry, so this inserts a new
                // row built from the form. It then asks the host to close, without a guard on
                // Global.isCalcSeed.
                SeedEntity seedEntity1 = getSeedEntity();
                BuildApi.getDbAPI().getSeedEntityDao().insert(seedEntity1);
                turnCheckListener.onCancel();
                break;
            case R.id.btn_delete:
                if (!Global.isCalcSeed) {
                    SeedEntity seedEntity3 = getSeedEntity();
                    BuildApi.getDbAPI().getSeedEntityDao().delete(seedEntity3);
                    // The saved picker position goes back to 0 so that initView does not later
                    // restore an index that may no longer exist.
                    AppPrefs.getInstance().saveSeed(0);
                    turnCheckListener.onCancel();
                }

                break;

            case R.id.btn_edit:
                if (!Global.isCalcSeed) {
                    SeedEntity seedEntity2 = getSeedEntity();
                    // The selected row is updated and its picker position saved. The panel closes
                    // only if sendSeedSpeed reaches its onSuccess callback.
                    BuildApi.getDbAPI().getSeedEntityDao().update(seedEntity2);

                    int currentItem = linkSpinner.getSelectedItemPosition();
                    AppPrefs.getInstance().saveSeed(currentItem);
                    sendSeedSpeed();
                }
                break;
        }

    }

    /**
     * 将数据上传到飞控
     */
    private void sendSeedSpeed() {
        // With no JSON, or JSON that parses to null, nothing is sent and the panel stays open.
        if (seedDataJson != null) {
            List<Short> datas = JsonUtil.json2Any(seedDataJson, new TypeToken<List<Short>>() {
            }.getType());
            if (datas != null) {
                // The vehicle call takes a fixed 20-element array. Positions after the parsed list
                // stay zero, so a 5-value list sends 5 values followed by 15 zeros.
                short[] seedSpeeds = new short[20];
                for (int i = 0; i < datas.size(); i++) {
                    seedSpeeds[i] = datas.get(i);
                }
                // Errors are only logged and timeouts are ignored. In both cases the panel is not
                // closed.
                VehicleApi.getApi(BaseApp.getInstance().getDrone()).setSeedSpeed(seedSpeeds, new AbstractCommandListener() {
                    @Override
                    public void onSuccess() {
                        turnCheckListener.onCancel();
                    }

                    @Override
                    public void onError(int i) {
                        Timber.d("onError");
                    }

                    @Override
                    public void onTimeout() {
                    }
                });
            }
        }
    }

    private void initView() {
        // The layout must be inflated into this view before ButterKnife.bind, or the @BindView
        // lookups find nothing.
        RelativeLayout.inflate(getContext(), R.layout.view_edit_spray_turn, this);
        ButterKnife.bind(this);
        usUnits = AppPrefs.getInstance().getUsUnits();

        String[] pumpTypes = getContext().getResources().getStringArray(R.array.PumpTypes);
        // Starts with the pump labels. setViewForEditType later adds the seed or pump array to
        // match sprayType.
        spMode.addData(pumpTypes);

        spMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner delivers one selection callback when first attached, and that one is
                // skipped. Later picks switch the layout (2 link/start, 1 dose, 0 PWM) and notify
                // the listener with the position.
                if (spinnerReady) {
                    switch (i) {
                        case 2:
                            showLinkStartLayout();
                            break;
                        case 1:
                            showSprayLayout();
                            break;
                        case 0:
                            showPwmLayout();
                            break;
                    }
                    if (turnCheckListener != null) {
                        turnCheckListener.onTurnChecked(i);
                    }
                }
                spinnerReady = true;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Builds the picker entries: the create label first, then one name per stored row in
        // loadAll() order.
        List<SeedEntity> datas = BuildApi.getDbAPI().getSeedEntityDao().loadAll();
        List<String> result = new ArrayList<>();
        result.add(getResources().getString(R.string.create));
        if (datas != null && datas.size() > 0) {
            for (SeedEntity data : datas) {
                result.add(data.getName());
            }
        }

        String[] array = result.toArray(new String[0]);
        linkSpinner.addData(array);
        linkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The create entry clears the name and selection, shows only the confirm button
                // and hides delete, chart, edit and calibration.
                if (i == 0) {
                    etNewWorkName.setText("");
                    mTvConfirm.setVisibility(View.VISIBLE);
                    mTvDelte.setVisibility(View.GONE);
                    ivShowImg.setVisibility(View.GONE);
                    mTvEdit.setVisibility(View.GONE);
                    currentSeed = null;
                    btnCalc.setVisibility(View.GONE);
                } else {
                    // Reloads the rows and indexes them with i - 1. This relies on loadAll()
                    // returning the same order used when the picker was filled.
                    List<SeedEntity> datas = BuildApi.getDbAPI().getSeedEntityDao().loadAll();
                    currentSeed = datas.get(i - 1);
                    etNewWorkName.setText(currentSeed.getName());
                    // The stored dose is converted with convertKgToMu(..., true) for display, and
                    // getSeedEntity reverses this with false when saving.
                    mTvValue.setText("" + FloatFormat.f1(UnitUtils.convertKgToMu(currentSeed.getDose(), true)));
                    mSbDiscValue.setProgress((int) currentSeed.getWheelSpeed());
                    mSbSpeed.setProgress((int) currentSeed.getSpeed());
                    mSbStartValue.setProgress((int) currentSeed.getStart());
                    mSbLinkValue.setProgress((int) currentSeed.getEnd());
                    // The entity's calibration data replaces seedDataJson, so the chart, save and
                    // send actions all use the selected row's data.
                    seedDataJson = currentSeed.getData();
                    mTvConfirm.setVisibility(View.GONE);
                    mTvDelte.setVisibility(View.VISIBLE);
                    ivShowImg.setVisibility(View.VISIBLE);
                    mTvEdit.setVisibility(View.VISIBLE);
                    btnCalc.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Restores the last saved picker position, which the edit and delete buttons keep up to
        // date.
        int currentSeed = AppPrefs.getInstance().getSeed();
        linkSpinner.setSelection(currentSeed);
    }

    /**
     * 编辑起始值
     */
    private void onStartValueClick(View view) {
        // Uses the editType given to setViewForEditType. With type 4, the title and the range
        // check follow the current spMode position.
        showEditDialog(mTvStartValue.getText().toString(), editType);
    }

    /**
     * 编辑全量值
     */
    private void onLinkValueClick(View view) {
        // Code 5 is the full-spray value, which applyDialogInput accepts only in mode position 2.
        showEditDialog(mTvLinkValue.getText().toString(), 5);
    }

    /**
     * 编辑亩用量
     */
    private void onValueClick(View view) {
        showEditDialog(mTvValue.getText().toString(), editType);
    }

    /**
     * 编辑PWM值
     *
     * @param v view
     */
    private void onPwmValueClick(View v) {
        showEditDialog(mTvPwmValue.getText().toString(), editType);
    }

    /**
     * 圆盘转速编辑
     */
    private void onDiscValueClick(View v) {
        // Seeding opens the step dialog with the raw slider progress, a nozzle opens a typed entry
        // with code 6, and any other type opens nothing.
        if (sprayType == 7.0F) { //播种设置转速
            showSpeedDialog(mSbDiscValue.getProgress(), mTvDiscValue.getText().toString());
        } else if (sprayType == 8.0F) { //喷头输入数值
            showEditDialog(mTvDiscValue.getText().toString(), 6);
        }
    }

    /**
     * 点击弹窗编辑速度
     */
    private void onSpeedClick(View view) {
        // Code 7 makes applyDialogInput read the entry as speed, convert it with convertMPHToSec
        // and check it in that unit.
        showEditDialog(mTvSpeed.getText().toString(), 7);
    }

    private void showSpeedDialog(int currentSpeed, String tvDiscValue) {
        // Starts from the slider progress, not the displayed number, so +/- steps move in slider
        // units.
        dialogValue = currentSpeed;
        UniDialog uniDialog = new UniDialog(getContext(), R.layout.dialog_set_speed);
        uniDialog.setCanceledOnTouchOutside(true);
        uniDialog.setCancelable(true);
        TextView tvSpeed = uniDialog.findViewById(R.id.txt_setting_altitude);
        tvSpeed.setText(tvDiscValue);
        TextView tvCancel = uniDialog.findViewById(R.id.dialog_tv_comfirm_cancel);
        TextView tvOk = uniDialog.findViewById(R.id.dialog_tv_confirm_ok);

        ImageView ivLess = uniDialog.findViewById(R.id.iv_less);
        ImageView ivPlus = uniDialog.findViewById(R.id.iv_plus);

        tvCancel.setOnClickListener(v -> uniDialog.dismiss());
        // OK writes dialogValue to the slider and reports it, + and - step it with clamping, and
        // cancel discards it.
        tvOk.setOnClickListener(v -> confirmDialogValue(uniDialog, v));
        ivPlus.setOnClickListener(v -> increaseValue(tvSpeed, v));
        ivLess.setOnClickListener(v -> decreaseValue(tvSpeed, v));
        uniDialog.showDialog();
    }

    /**
     * 确认编辑后的值
     */
    private void confirmDialogValue(UniDialog uniDialog, View v) {
        // The raw progress is reported with code 6 and the current mode, not the displayed number:
        // progress 50 is sent as 50 while the label showed 549.
        mSbDiscValue.setProgress(dialogValue);
        uniDialog.dismiss();
        if (valueEditedListener != null) {
            int currentItem = spMode.getSelectedItemPosition();
            valueEditedListener.onValueEdited(6, dialogValue, currentItem);
        }
    }

    private void decreaseValue(TextView tvSpeed, View view) {
        // Clamped at 0, matching the lower end of the disc slider.
        dialogValue -= 1;
        if (dialogValue < 0) {
            dialogValue = 0;
        }
        // 10.98 equals 900 * 1.22 / 100, so the dialog label agrees with onProgressChanged: step
        // value 50 shows 549 in both places.
        tvSpeed.setText((int) (dialogValue * 10.98) + "");
    }

    private void increaseValue(TextView tvSpeed, View view) {
        dialogValue += 1;
        // Clamped at 100, the top of the disc slider's range.
        if (dialogValue > 100) {
            dialogValue = 100;
        }
        tvSpeed.setText((int) (dialogValue * 10.98) + "");
    }

    private void showEditDialog(String title, int type) {
        EditDialog editDialog = new EditDialog(getContext());
        String dialogTitle = null;
        // Code 4 has three meanings that follow spMode: start value in position 2, dose in
        // position 1, and open size or pump PWM in position 0.
        if (type == 4) {
            int currentItem = spMode.getSelectedItemPosition();
            if (currentItem == 2) {
                dialogTitle = getContext().getResources().getString(R.string.start_spray);
            } else if (currentItem == 1) {
                dialogTitle = getContext().getResources().getString(R.string.mu_dosage);
            } else if (currentItem == 0) {
                if (sprayType == 7.0F) { //播种流量
                    dialogTitle = BaseApp.getResString(R.string.open_size);
                } else { //喷头流量
                    dialogTitle = getContext().getResources().getString(R.string.pump_pwm);
                }
            }

        } else if (type == 5) {
            dialogTitle = getContext().getResources().getString(R.string.full_spray);
        } else if (type == 6) {
            dialogTitle = BaseApp.getResString(R.string.disc_speed);
        } else if (type == 7) {
            dialogTitle = BaseApp.getResString(R.string.auto_speed);
        }

        editDialog.title(dialogTitle)
                .style(1)
                .titleTextColor(getResources().getColor(R.color.app_colorPrimary))
                .titleTextSize(18);
        // 仅输入数字
        editDialog.setKeyListener(new DigitsKeyListener(false, true));
        // The argument named title actually carries the current label text, which is put in the
        // entry box so the user edits the existing value.
        editDialog.editContent(title);
        editDialog.maxLength(8);
        editDialog.btnText(getContext().getString(R.string.cancle), getContext().getString(R.string.confirm));
        // The title is copied to an effectively final local so the confirm lambda can use it in
        // its messages.
        String finalDialogTitle = dialogTitle;
        // Cancel just closes the dialog. Confirm runs applyDialogInput, which closes it only when
        // the input is accepted.
        editDialog.setOnBtnClickL(() -> editDialog.dismiss(),
                () -> applyDialogInput(editDialog, finalDialogTitle, type));
        editDialog.show();
    }

    private void applyDialogInput(EditDialog editDialog, String dialogTitle, int type) {
        String content = editDialog.getEditContent();
        // Empty input shows a prompt naming the field and leaves the dialog open.
        if (TextUtils.isEmpty(content)) {
            BaseApp.toastShort(getContext().getString(R.string.please_input) + dialogTitle);
            return;
        }
        try {
            // A non-numeric entry throws here and is caught below as an input error. The
            // BigDecimal only wraps the parsed double.
            double editedValue = Double.parseDouble(content);
            BigDecimal value = new BigDecimal(editedValue);
            int currentItem = spMode.getSelectedItemPosition();
            if (type == 4) {
                this.editedValue = value.floatValue();
                // 手动设置“开始”参数
                if (currentItem == 2) {
                    this.editedValue = value.floatValue();
                    // Start value must lie in 1..100. Out-of-range input returns early, so the
                    // dialog stays open for correction.
                    if (this.editedValue < 1 || this.editedValue > 100) {
                        BaseApp.toastShort(dialogTitle + getContext().getString(R.string.spray_limit));
                        return;
                    }
                    mSbStartValue.setProgress((int) (this.editedValue));
                } else if (currentItem == 1) {
                    // 输入亩用量，校验范围后换算并重设显示
                    double min;
                    double max;
                    // Seeding bounds of 0 and 30 go through the same display conversion as the
                    // shown dose, so the check runs in displayed units. The accepted value is
                    // converted back before it is stored and reported.
                    if (sprayType == 7.0F) { // 播种设置，单位为kg/mu
                        min = UnitUtils.convertKgToMu(0, true);
                        max = UnitUtils.convertKgToMu(30, true);
                        if (this.editedValue < min || this.editedValue > max) {
                            BaseApp.toastShort(dialogTitle + getContext().getString(R.string.mu_limit, min, max));
                            return;
                        }
                        this.editedValue = (float) UnitUtils.convertKgToMu(this.editedValue, false);
                    } else { // 喷头设置,单位为L/mu
                        // Nozzle bounds 0.2 and 10 are converted for display in the same way, and
                        // the accepted value is converted back with false.
                        min = UnitUtils.convertHecTareToMu(0.2f, true);
                        max = UnitUtils.convertHecTareToMu(10, true);
                        if (this.editedValue < min || this.editedValue > max) {
                            BaseApp.toastShort(dialogTitle + getContext().getString(R.string.mu_limit, min, max));
                            return;
                        }
                        this.editedValue = (float) UnitUtils.convertHecTareToMu(this.editedValue, false);

                    }
                    // Only the label is refreshed here; the dose slider keeps its earlier
                    // position.
                    setSpray(this.editedValue);
                } else if (currentItem == 0) {
                    this.editedValue = value.floatValue();
                    // PWM or open size must lie in 1..100 and sets the pump slider, whose maximum
                    // showPwmLayout sets to 100.
                    if (this.editedValue < 1 || this.editedValue > 100) {
                        BaseApp.toastShort(dialogTitle + getContext().getString(R.string.spray_limit));
                        return;
                    }
                    mSbPumpValue.setProgress((int) this.editedValue);
                }
            } else if (type == 5) {
                if (currentItem == 2) {
                    this.editedValue = value.floatValue();
                    if (this.editedValue < 1 || this.editedValue > 100) {
                        BaseApp.toastShort(dialogTitle + getContext().getString(R.string.spray_limit));
                        return;
                    }
                    // Writing the slider refreshes its label through onProgressChanged once
                    // setViewForEditType has attached the listener.
                    mSbLinkValue.setProgress((int) this.editedValue);
                }
            } else if (type == 6) {
                // 输入圆盘转速，点击确认后重设SeekBar
                if (currentItem == 2 || currentItem == 1 || currentItem == 0) {
                    this.editedValue = value.floatValue();
                    // Disc speed accepts 0..100 in every mode, matching the slider range used by
                    // the step dialog.
                    if (this.editedValue < 0 || this.editedValue > 100) {
                        BaseApp.toastShort(dialogTitle + getContext().getString(R.string.spray_limit));
                        return;
                    }
                    mSbDiscValue.setProgress((int) this.editedValue);
                }
            } else if (type == 7) {
                //新输入的速度被SeekBar的最大值和最小值限制
                // The input is in the display unit (MPH with US units) and is checked and kept in m/s.
                this.editedValue = (float) UnitUtils.convertMPHToSec(value.doubleValue(), false);
                // The check runs after conversion, so the 0.5..10 bounds apply in the converted
                // unit rather than in the typed one.
                if (this.editedValue < 0.5 || this.editedValue > 10) {
                    BaseApp.toastShort(dialogTitle + getContext().getString(R.string.input_range_error));
                    return;
                }
                // Inverse of (p + 5) / 10: a speed of 2.0 gives progress 15, and the range 0.5..10
                // gives 0..95.
                mSbSpeed.setProgress((int) (this.editedValue * 10 - 5));
            }
            // Reached only for accepted input, so the listener never sees a value that failed its
            // range check.
            editDialog.dismiss();
            if (valueEditedListener != null) {
                valueEditedListener.onValueEdited(type, this.editedValue, currentItem);
            }
        } catch (Exception e) {
            // Any failure inside the block, including a listener exception, is turned into the
            // generic input-error toast.
            e.printStackTrace();
            BaseApp.toastShort(getContext().getString(R.string.input_error));
        }

    }

    public void setCalcProgress(int progress) {
        // Shows the calibration progress on the calc button itself, e.g. 40 shows "40%".
        // setCalcEnd later restores or replaces the text.
        btnCalc.setText(progress + "%");
    }

    public void setCalcEnd(boolean success) {
        if (success) {
            // 已选择已有的配置时保存
            if (mTvEdit.getVisibility() == VISIBLE) {
                SeedEntity seedEntity = getSeedEntity();
                BuildApi.getDbAPI().getSeedEntityDao().update(seedEntity);
            }
            btnCalc.setText(getContext().getString(R.string.flow_calibration));
            BDSpeaker.getInstance().push(getResources().getString(R.string.cali_end), 3);
            // The toasts are posted to the button's message queue instead of being shown inline.
            btnCalc.post(() -> showCalibrationEnd());
        } else {
            btnCalc.setText(getResources().getString(R.string.cali_fail));
            btnCalc.post(() -> showCalibrationFail());
            BDSpeaker.getInstance().push(getResources().getString(R.string.cali_fail_tip), 3);
        }
    }

    private void showCalibrationFail() {
        BaseApp.toastShort(getResources().getString(R.string.cali_fail_tip));
    }

    private void showCalibrationEnd() {
        BaseApp.toastShort(getResources().getString(R.string.cali_end));
    }

    /**
     * Builds the entity from the form. It parses mTvValue as a double, so that label must hold a
     * plain number, and an empty name becomes a fixed placeholder. The selected entity is updated
     * in place; otherwise a new one is made.
     */
    @NotNull
    private SeedEntity getSeedEntity() {
        String name = etNewWorkName.getText().toString().trim();
        String s = mTvValue.getText().toString().trim();
        double value = UnitUtils.convertKgToMu(Double.parseDouble(s), false);
        int disSpeed = mSbDiscValue.getProgress();
        int speed = mSbSpeed.getProgress();
        int start = mSbStartValue.getProgress();
        int end = mSbLinkValue.getProgress();
        // The stored type is the linkSpinner position, not the spMode position.
        int type = linkSpinner.getSelectedItemPosition();
        if (name.isEmpty()) {
            name = "未知";
        }
        SeedEntity seedEntity;
        if (currentSeed != null) {
            currentSeed.setName(name);
            currentSeed.setDose(value);
            currentSeed.setWheelSpeed(disSpeed);
            currentSeed.setSpeed(speed);
            currentSeed.setStart(start);
            currentSeed.setEnd(end);
            currentSeed.setType(type);
            currentSeed.setData(seedDataJson);
            seedEntity = currentSeed;
        } else {
            // A new entity starts with empty calibration data, and seedDataJson is cleared too, so
            // data set by setK before this call is dropped.
            seedDataJson = "";
            // The first constructor argument is the current epoch time in seconds.
            seedEntity = new SeedEntity(System.currentTimeMillis() / 1000, name, value, disSpeed, speed, start, end, type, seedDataJson);
        }
        return seedEntity;
    }

    /**
     * 按编辑类型和喷洒方式设置布局和初始数值
     */
    public void setViewForEditType(int editType, int sprayForm, float... values) {
        // With editType 4, values must hold at least seven items: PWM, dose, start, full, disc,
        // spray type and speed, in that order. Other edit types only wire the listeners.
        this.editType = editType;
        if (editType == 4) {
            sprayType = values[5];
            String[] spinnerValues;
            if (sprayType == 7.0F) { //喷洒播种
                spinnerValues = getContext().getResources().getStringArray(R.array.SeedTypes);
                spMode.addData(spinnerValues);
                tv_spray_type.setText(getResources().getString(R.string.spray_seed));
                tvDiscUnit.setText(getResources().getString(R.string.rpm));
            } else { //喷洒喷头
                spinnerValues = getContext().getResources().getStringArray(R.array.PumpTypes);
                spMode.addData(spinnerValues);
                tv_spray_type.setText(getResources().getString(R.string.spray_type));
                tvDiscUnit.setText("%");
            }

            // 作业流程类型
            if (sprayForm == 2) {
                showLinkStartLayout();
            } else if (sprayForm == 1) {
                // Seeds editedValue with the dose, so an unchanged dose is still in place if it is
                // reported later.
                editedValue = values[1];
                showSprayLayout();
            } else if (sprayForm == 0) {
                showPwmLayout();
            }
            // Labels are set directly first, because the slider listeners are attached only at the
            // end of this method.
            setPwmSpray(values[0]);
            setSpray(values[1]);
            setStartSpray(values[2]);
            setFullSpray(values[3]);
            if (sprayType == 7.0F) { //播种
                // Same scaling as onProgressChanged: a stored disc value of 50 shows 549 while
                // seeding and 50 for a nozzle.
                setDiscSpray(values[4] / 100 * 900 * 1.22f);
            } else if (sprayType == 8.0F) { //喷头
                setDiscSpray(values[4]);
            }
            mSbPumpValue.setProgress((int) values[0]);
            // Inverse of (p + 2) / 10: a dose of 1.0 gives progress 8.
            mSbValue.setProgress((int) (values[1] * 10 - 2));
            mSbStartValue.setProgress((int) values[2]);
            mSbLinkValue.setProgress((int) values[3]);
            mSbDiscValue.setProgress((int) values[4]);

            // values[6] is the speed times 100: 200 gives progress 200 / 10 - 5 = 15 and a shown
            // speed of 2.0.
            float v = values[6] / 10 - 5f;
            mSbSpeed.setProgress((int) v);
            setSpeed(values[6] / 100);
        }

        // Each label opens the entry dialog for its field. They are wired here rather than in
        // initView, so taps do nothing until this method runs.
        mTvValue.setOnClickListener(this::onValueClick); //编辑播撒量
        mTvLinkValue.setOnClickListener(this::onLinkValueClick);
        mTvStartValue.setOnClickListener(this::onStartValueClick);
        mTvPwmValue.setOnClickListener(this::onPwmValueClick);
        mTvDiscValue.setOnClickListener(this::onDiscValueClick);
        mTvSpeed.setOnClickListener(this::onSpeedClick);

        // This view handles all six sliders itself and tells them apart by id in the callbacks
        // below.
        mSbLinkValue.setOnSeekBarChangeListener(this);
        mSbStartValue.setOnSeekBarChangeListener(this);
        mSbPumpValue.setOnSeekBarChangeListener(this);
        mSbDiscValue.setOnSeekBarChangeListener(this);
        mSbSpeed.setOnSeekBarChangeListener(this);
        mSbValue.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Refreshes only the labels on every change, whether from the user or from code. Values
        // are reported to the listener only when a drag ends.
        switch (seekBar.getId()) {
            case R.id.sb_disc_value:
                progress = mSbDiscValue.getProgress();
                float v = 0f;
                if (sprayType == 7.0F) { //播种
                    // Seeding scales 0..100 progress by 900 * 1.22 / 100, e.g. 100 shows 1098.
                    // Other types that are not 8 show 0.
                    v = progress / 100f * 900 * 1.22f;
                } else if (sprayType == 8.0F) { //喷头
                    v = progress;
                }
                setDiscSpray(v);
                break;
            case R.id.sb_pwm_value:
                progress = mSbPumpValue.getProgress();
                setPwmSpray(progress);
                break;
            case R.id.sb_value:
                progress = mSbValue.getProgress();
                // Also keeps editedValue in step with the dose slider.
                editedValue = (progress + 2) / 10f;
                setSpray(editedValue);
                break;
            case R.id.sb_start_value:
                progress = mSbStartValue.getProgress();
                setStartSpray(progress);
                break;
            case R.id.sb_link_value:
                progress = mSbLinkValue.getProgress();
                setFullSpray(progress);
                break;
            case R.id.sb_speed_value:
                progress = mSbSpeed.getProgress();
                // Progress 0 shows 0.5 and progress 15 shows 2.0 after the unit conversion in
                // setSpeed.
                float v1 = (progress + 5) / 10f;
                setSpeed(v1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // When a drag ends, the value is reported with a fixed code and mode: link 5 with 2, start
        // 4 with 2, PWM 5 with 0, dose editType with 1, disc 6 with the spinner position, and
        // speed 7 with 2.
        int seekBarId = seekBar.getId();
        int progress = seekBar.getProgress();
        float value;
        switch (seekBarId) {
            case R.id.sb_link_value:
                value = (float) progress;
                if (valueEditedListener != null) {
                    valueEditedListener.onValueEdited(5, value, 2);
                }
                break;
            case R.id.sb_start_value: //开始
                value = (float) progress;
                if (valueEditedListener != null) {
                    valueEditedListener.onValueEdited(4, value, 2);
                }
                break;
            case R.id.sb_pwm_value: //开启尺寸
                value = (float) progress;
                if (valueEditedListener != null) {
                    valueEditedListener.onValueEdited(5, value, 0);
                }
                break;
            case R.id.sb_value: //播撒量
                // The decoded dose is reported as it is, without the unit conversion done for
                // typed input.
                value = (progress + 2) / 10f;
                if (valueEditedListener != null) {
                    valueEditedListener.onValueEdited(editType, value, 1);
                }
                break;
            case R.id.sb_disc_value: //圆盘转速
                value = (float) progress;
                if (valueEditedListener != null) {
                    int currentItem = spMode.getSelectedItemPosition();
                    valueEditedListener.onValueEdited(6, value, currentItem);
                }
                break;
            case R.id.sb_speed_value:
                // The decoded speed is reported with code 7, the same code typed speed input uses.
                value = (progress + 5) / 10f;
                if (valueEditedListener != null) {
                    valueEditedListener.onValueEdited(7, value, 2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置速度数值及单位
     */
    private void setSpeed(float v1) {
        // convertMToMPHNew returns the display text and its unit label as a pair, so both
        // TextViews change together.
        Pair<String, String> pair = UnitUtils.convertMToMPHNew(v1);
        mTvSpeed.setText(pair.first);
        mTvSpeedUnit.setText(pair.second);
    }

    /**
     * 设置PWM百分比
     */
    private void setPwmSpray(float progress) {
        // The value is truncated to an int and formatted with Locale.US, so digits stay ASCII
        // whatever the device locale.
        mTvPwmValue.setText(String.format(Locale.US, "%d", (int) progress));
    }

    /**
     * 设置圆盘转速
     *
     * @param progress sb
     */
    private void setDiscSpray(float progress) {
        // Receives an already scaled value and truncates it, e.g. 549.0 shows "549".
        mTvDiscValue.setText(String.format(Locale.US, "%d", (int) progress));
    }

    /**
     * set spray
     */
    private void setSpray(float progress) {
        // Seeding uses the convertKgToMu display conversion and its unit label; every other type
        // uses the hectare-based conversion and the per-mu unit label.
        if (sprayType == 7.0F) { //播种，单位kg/mu
            mTvValue.setText(FloatFormat.f1(UnitUtils.convertKgToMu(progress, true)));
            tv_unit.setText(UnitUtils.getUnitMuKg());
        } else {
            mTvValue.setText(FloatFormat.f1(UnitUtils.convertHecTareToMu(progress, true)));
            tv_unit.setText(UnitUtils.getUnitMuPer());
        }
    }

    private void setFullSpray(float progress) {
        mTvLinkValue.setText(String.format(Locale.US, "%d", (int) progress));
    }

    private void setStartSpray(float progress) {
        mTvStartValue.setText(String.format(Locale.US, "%d", (int) progress));
    }

    /**
     * 开始设置-命令喷洒-手动设置
     */
    private void showLinkStartLayout() {
        // Layout for mode position 2. Both sliders are capped at 100, and seeding also shows the
        // seed rows and the button row.
        llSprayPwm.setVisibility(GONE);
        llDiscSpeed.setVisibility(GONE);
        llSpray.setVisibility(GONE);
        llSprayLink.setVisibility(VISIBLE);
        llSprayStart.setVisibility(VISIBLE);
        mSbLinkValue.setMax(100);
        mSbStartValue.setMax(100);
        if (sprayType == 8.0F) { // 喷头
            setSeedLayoutVisibility(GONE, GONE);
            llDiscSpeed.setVisibility(VISIBLE);//显示圆盘

        } else if (sprayType == 7.0F) { // 播种
            setSeedLayoutVisibility(VISIBLE, VISIBLE);//显示圆盘和速度
            llDiscSpeed.setVisibility(VISIBLE);

        } else {// 其他
            setSeedLayoutVisibility(GONE, GONE);
            llDiscSpeed.setVisibility(GONE);
        }

    }

    /**
     * 开始设置-命令喷洒-固定速度喷洒
     */
    private void showSprayLayout() {
        // Layout for mode position 1. The slider maximum sets the dose range, and seeding also
        // shows the seed rows and the button row.
        llSprayLink.setVisibility(GONE);
        llSprayStart.setVisibility(GONE);
        llSprayPwm.setVisibility(GONE);
        llSpray.setVisibility(VISIBLE);
        tv_unit.setText(UnitUtils.getUnitMuPer());
        if (sprayType == 8.0F) { // 喷头
            // A maximum of 98 gives doses 0.2..10.0 through (p + 2) / 10.
            mSbValue.setMax(98);
            tv_unit.setText(UnitUtils.getUnitMuPer());
            llDiscSpeed.setVisibility(VISIBLE);
            setSeedLayoutVisibility(GONE, GONE);
        } else if (sprayType == 7.0F) { // 播种设置
            // 单位Kg/mu
            tv_unit.setText(UnitUtils.getUnitMuKg());
            // A maximum of 295 gives seeding doses 0.2..29.7.
            mSbValue.setMax(295);
            setSeedLayoutVisibility(VISIBLE, VISIBLE);
            llDiscSpeed.setVisibility(VISIBLE);

        } else { // 其他 单位L/mu
            setSeedLayoutVisibility(GONE, GONE);
            llDiscSpeed.setVisibility(GONE); //隐藏圆盘设置
            mSbValue.setMax(98);
            tv_unit.setText(UnitUtils.getUnitMuPer());
        }

    }

    public void setK(List<Short> datas) {
        // Stores the list as JSON for the chart, the save and the vehicle send. A later pick in
        // linkSpinner replaces it.
        seedDataJson = JsonUtil.toJson(datas);
    }

    public void setOnTurnCheckListener(OnTurnCheckListener onTurnCheckListener) {
        turnCheckListener = onTurnCheckListener;
    }

    public void setOnValueEditedListener(OnValueEditedListener valueEditedListener) {
        this.valueEditedListener = valueEditedListener;
    }

    public void setTurnType(int type) {
        // Selecting a position runs the spinner listener, which changes the layout only after the
        // first callback has been skipped.
        spMode.setSelection(type);
    }

    /**
     * calcStart is requested from the calc button, onCancel closes the panel after a save, delete
     * or successful send, and onTurnChecked reports a new mode position.
     */
    public interface OnTurnCheckListener {
        void onTurnChecked(int currentItem);

        void onCancel();

        void calcStart();
    }

    /**
     * turnType is the edit code (4, 5, 6 or 7, or editType for the dose slider), value is the
     * accepted number, and type is the mode position it belongs to.
     */
    public interface OnValueEditedListener {
        void onValueEdited(int turnType, float value, int type);
    }
}
