/*
 * Hosts the report popup: a title, a help icon, a confirm button and a frame that shows either the
 * summary view or the formula view. initView creates both child views once, and the frame swaps
 * between them. The help icon switches the frame to the formula view, and confirm tells the
 * listener which page was showing, passing the edited total when it was the summary.
 * setOnConfirmListener must be called before confirm is tapped, because the listener is called
 * without a null check.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseApp;

/**
 * 作业报文上传页面
 */
public class WorkReportView extends LinearLayout {

    @BindView(R.id.frame_layout)
    FrameLayout mFrameLayout;
    @BindView(R.id.iv_help)
    ImageView mIvHelp;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;
    @BindView(com.calmevel.android.k3aPlus.R.id.tv_title)
    TextView mTvTitle;

    WorkReportTopOffView topOffView;
    WorkCalculateFormulaView formulaView;

    OnConfirmListener listener;

    public WorkReportView(Context context) {
        super(context);
        initView();
    }

    public WorkReportView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WorkReportView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_report, this);
        ButterKnife.bind(this);
        // The child views must exist before showTopOffView adds the summary to the frame.
        createChildViews();
        showTopOffView();
    }

    private void showTopOffView() {
        mFrameLayout.removeAllViews();
        mFrameLayout.addView(topOffView);
    }

    private void createChildViews() {
        topOffView = new WorkReportTopOffView(getContext());
        formulaView = new WorkCalculateFormulaView(getContext());
    }

    /**
     * Resets the frame and title to the summary page but does not change the help icon's
     * visibility.
     */
    public void refreshView() {
        mFrameLayout.removeAllViews();
        mFrameLayout.addView(topOffView);
        mTvTitle.setText(BaseApp.getResString(R.string.work_report));
    }

    @OnClick({R.id.iv_help, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_help:
                mFrameLayout.removeAllViews();
                mFrameLayout.addView(formulaView);
                mTvTitle.setText(BaseApp.getResString(R.string.work_report_formula));
                mIvHelp.setVisibility(GONE);
                break;
            case R.id.tv_confirm:
                //已经是topoff 界面
                if (mFrameLayout.getChildAt(0) == topOffView) {
                    //获取总的喷洒量
                    String sprayTotalDose = topOffView.getSprayTotalDose();
                    // Type 0 carries the trimmed text from the summary's total field.
                    listener.onPopupConfirm(0, sprayTotalDose);
                } else {//如果是公式界面
                    // From the formula page, type 3 is sent without a total; 3 is also the value
                    // of WorkReportTopOffView.VIEW_TYPE_HELP.
                    listener.onPopupConfirm(3, null);
                }
                // The help icon reappears after confirm on either page, even when setViewData hid
                // it for a non-zero type. The frame is not switched back here.
                mIvHelp.setVisibility(VISIBLE);
                break;
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public void setViewData(int type, WorkReportModel model) {
        topOffView.setViewData(type, model);
        // Only type 0, VIEW_TYPE_TOP_OFF, keeps the help icon, so forced-end reports cannot open
        // the formula page.
        if (type != 0) {
            mIvHelp.setVisibility(GONE);
        }
    }

    public interface OnConfirmListener {
        void onPopupConfirm(int type, String sprayTotalDose);
    }
}
