/*
 * Binds a task panel's text buttons, divider lines, setting components and layout groups to the
 * panel's fields, and attaches click handlers to thirteen views that all forward to the panel's
 * one onClick method. The constructor looks each view up under source, failing if any is missing
 * or of the wrong type, and keeps its own reference to every clickable view. unbind nulls the
 * panel fields, then uses those kept references to remove each click listener, so it has to run
 * after the constructor and at most once. Calling it again throws because the target has already
 * been cleared.
 */
package com.calmevel.android.k3a.agriculture.task.mods;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.task.ui.BarrierMarginComp;
import com.calmevel.android.k3a.agriculture.task.ui.CmdComp;
import com.calmevel.android.k3a.agriculture.task.ui.CorrectionGroundComp;
import com.calmevel.android.k3a.agriculture.task.ui.RouteTypeComp;
import com.calmevel.android.k3a.agriculture.task.ui.WorkMarginComp;
import com.calmevel.android.k3a.agriculture.task.ui.ZoneMarginComp;
import com.calmevel.android.k3a.view.SimpleColorSpinner;
import com.calmevel.android.k3a.view.StandardRouteRangeBar;
import com.calmevel.android.k3a.view.touchbar.RouteDirectionCtrl;

public class TaskMod_ViewBinding implements Unbinder {
    private TaskMod target;

    /**
     * The thirteen view fields below hold the clickable views apart from the panel's own fields,
     * because unbind nulls the panel fields first and four of these views have no panel field at
     * all. They are needed to detach the listeners afterwards.
     */
    private View tvHelpView;
    private View tvCancelView;
    private View tvSplitRouteView;
    private View tvCorrectionView;
    private View tvSendPointView;
    private View tvCancelAbView;
    private View tvCorrectionAbView;
    private View tvStartAbView;
    private View tvPauseView;
    private View tvEndView;
    private View ivCloseSplitView;
    private View ivSplitCompleteView;
    private View tvBackHelpView;

    /**
     * The panel is passed as both target and source, so it has to be a View itself, and every
     * lookup searches its own child views.
     */
    public TaskMod_ViewBinding(TaskMod mod) {
        this(mod, mod);
    }

    /**
     * target is final so each anonymous listener below can capture it. Each of the thirteen
     * listeners calls target.onClick with the clicked view, and that view is the only thing
     * telling the clicks apart.
     */
    public TaskMod_ViewBinding(final TaskMod target, View source) {
        this.target = target;

        View view;
        // findRequiredView checks only that the view exists. castView then checks the type, so a
        // tv_help that is not a TextView fails here with the field named in the message.
        view = Utils.findRequiredView(source, R.id.tv_help, "field 'mTvHelp' and method 'onClick'");
        target.mTvHelp = Utils.castView(view, R.id.tv_help, "field 'mTvHelp'", TextView.class);
        tvHelpView = view;
        // Each debounced listener drops a click that comes in right after an earlier debounced
        // click, so quick double taps do not reach onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The divider lines are bound as plain View with no type check, because only a View is
        // required.
        target.mLineHelp = Utils.findRequiredView(source, R.id.line_help, "field 'mLineHelp'");
        target.mLineBackHelp = Utils.findRequiredView(source, R.id.line_back_help, "field 'mLineBackHelp'");
        // The components from here to llPartThird are bound by type alone, with no listener, so
        // the panel can read and change them but clicks on them do not reach onClick through this
        // class.
        target.cmdComp = Utils.findRequiredViewAsType(source, R.id.cmd_view, "field 'cmdComp'", CmdComp.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.simple_spinner, "field 'spinner'", SimpleColorSpinner.class);
        target.rightPanel = Utils.findRequiredViewAsType(source, R.id.right_panel, "field 'rightPanel'", LinearLayout.class);
        target.correctionGroundComp = Utils.findRequiredViewAsType(source, R.id.comp_correction, "field 'correctionGroundComp'", CorrectionGroundComp.class);
        target.zoneMarginComp = Utils.findRequiredViewAsType(source, R.id.comp_zone_margin, "field 'zoneMarginComp'", ZoneMarginComp.class);
        target.barrierMarginComp = Utils.findRequiredViewAsType(source, R.id.comp_barrier_margin, "field 'barrierMarginComp'", BarrierMarginComp.class);
        target.workMarginComp = Utils.findRequiredViewAsType(source, R.id.comp_work_margin, "field 'workMarginComp'", WorkMarginComp.class);
        target.routeTypeComp = Utils.findRequiredViewAsType(source, R.id.comp_route_type, "field 'routeTypeComp'", RouteTypeComp.class);
        target.llCorrect = Utils.findRequiredViewAsType(source, R.id.ll_correct, "field 'llCorrect'", RelativeLayout.class);
        target.llPartOne = Utils.findRequiredViewAsType(source, R.id.llPartOne, "field 'llPartOne'", LinearLayout.class);
        target.llPartTwo = Utils.findRequiredViewAsType(source, R.id.llPartTwo, "field 'llPartTwo'", LinearLayout.class);
        target.llPartForth = Utils.findRequiredViewAsType(source, R.id.llPartForth, "field 'llPartForth'", LinearLayout.class);
        target.llPartThird = Utils.findRequiredViewAsType(source, R.id.llPartThird, "field 'llPartThird'", LinearLayout.class);
        // This id comes from the k3aPlus package's R class instead of the one imported, so the
        // layout under source must contain a view with that id.
        view = Utils.findRequiredView(source, com.calmevel.android.k3aPlus.R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
        target.tvCancel = Utils.castView(view, com.calmevel.android.k3aPlus.R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        tvCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_split_route, "field 'tv_split_route' and method 'onClick'");
        target.tv_split_route = Utils.castView(view, R.id.tv_split_route, "field 'tv_split_route'", TextView.class);
        tvSplitRouteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The divider lines are bound between the buttons they sit beside. The order of lookups
        // does not affect the result, since each one searches source separately.
        target.line_split_route = Utils.findRequiredView(source, R.id.line_split_route, "field 'line_split_route'");
        view = Utils.findRequiredView(source, R.id.tv_correction, "field 'tvCorrection' and method 'onClick'");
        target.tvCorrection = Utils.castView(view, R.id.tv_correction, "field 'tvCorrection'", TextView.class);
        tvCorrectionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.line_correct = Utils.findRequiredView(source, R.id.line_correct, "field 'line_correct'");
        view = Utils.findRequiredView(source, R.id.tv_send_point, "field 'tv_send_point' and method 'onClick'");
        target.tv_send_point = Utils.castView(view, R.id.tv_send_point, "field 'tv_send_point'", TextView.class);
        tvSendPointView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel_ab, "field 'tvCancelAb' and method 'onClick'");
        target.tvCancelAb = Utils.castView(view, R.id.tv_cancel_ab, "field 'tvCancelAb'", TextView.class);
        tvCancelAbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_correction_ab, "field 'tvCorrectionAb' and method 'onClick'");
        target.tvCorrectionAb = Utils.castView(view, R.id.tv_correction_ab, "field 'tvCorrectionAb'", TextView.class);
        tvCorrectionAbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.line_correctAb = Utils.findRequiredView(source, R.id.line_correct_ab, "field 'line_correctAb'");
        view = Utils.findRequiredView(source, R.id.tv_start_ab, "field 'tvStartAb' and method 'onClick'");
        target.tvStartAb = Utils.castView(view, R.id.tv_start_ab, "field 'tvStartAb'", TextView.class);
        tvStartAbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // routeDirectionCtrl, sb_range and recy_range are bound by type only and get no click
        // listener here.
        target.routeDirectionCtrl = Utils.findRequiredViewAsType(source, R.id.view_route_direction_ctrl, "field 'routeDirectionCtrl'", RouteDirectionCtrl.class);
        view = Utils.findRequiredView(source, R.id.tv_pause, "field 'tv_pause' and method 'onClick'");
        target.tv_pause = Utils.castView(view, R.id.tv_pause, "field 'tv_pause'", TextView.class);
        tvPauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.sb_range = Utils.findRequiredViewAsType(source, R.id.sb_range, "field 'sb_range'", StandardRouteRangeBar.class);
        target.recy_range = Utils.findRequiredViewAsType(source, R.id.recy_range, "field 'recy_range'", LinearLayout.class);
        // tv_end and the three views after it have no panel field. The message names only the
        // method, and the view is kept only so unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.tv_end, "method 'onClick'");
        tvEndView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close_split, "method 'onClick'");
        ivCloseSplitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_split_complete, "method 'onClick'");
        ivSplitCompleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // tv_back_help is the last clickable view bound, and unbind detaches its listener last.
        view = Utils.findRequiredView(source, R.id.tv_back_help, "method 'onClick'");
        tvBackHelpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * The panel fields are cleared before the listeners. Until the listeners are detached, a click
     * would still call target.onClick through the captured reference, even though the panel's view
     * fields are already null.
     */
    @Override
    public void unbind() {
        TaskMod target = this.target;
        // Reading this.target into a local and nulling the field first makes a second call throw
        // here. Otherwise it would go on to the kept view fields, which are already null, and fail
        // there.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All thirty panel fields set in the constructor are nulled, so the panel holds no view
        // references after unbind.
        target.mTvHelp = null;
        target.mLineHelp = null;
        target.mLineBackHelp = null;
        target.cmdComp = null;
        target.spinner = null;
        target.rightPanel = null;
        target.correctionGroundComp = null;
        target.zoneMarginComp = null;
        target.barrierMarginComp = null;
        target.workMarginComp = null;
        target.routeTypeComp = null;
        target.llCorrect = null;
        target.llPartOne = null;
        target.llPartTwo = null;
        target.llPartForth = null;
        target.llPartThird = null;
        target.tvCancel = null;
        target.tv_split_route = null;
        target.line_split_route = null;
        target.tvCorrection = null;
        target.line_correct = null;
        target.tv_send_point = null;
        target.tvCancelAb = null;
        target.tvCorrectionAb = null;
        target.line_correctAb = null;
        target.tvStartAb = null;
        target.routeDirectionCtrl = null;
        target.tv_pause = null;
        target.sb_range = null;
        target.recy_range = null;

        // Setting each listener to null releases the anonymous listener and, with it, the captured
        // panel. Nulling the kept field then drops this binding's own reference to the view.
        tvHelpView.setOnClickListener(null);
        tvHelpView = null;
        tvCancelView.setOnClickListener(null);
        tvCancelView = null;
        tvSplitRouteView.setOnClickListener(null);
        tvSplitRouteView = null;
        tvCorrectionView.setOnClickListener(null);
        tvCorrectionView = null;
        tvSendPointView.setOnClickListener(null);
        tvSendPointView = null;
        tvCancelAbView.setOnClickListener(null);
        tvCancelAbView = null;
        tvCorrectionAbView.setOnClickListener(null);
        tvCorrectionAbView = null;
        tvStartAbView.setOnClickListener(null);
        tvStartAbView = null;
        tvPauseView.setOnClickListener(null);
        tvPauseView = null;
        tvEndView.setOnClickListener(null);
        tvEndView = null;
        ivCloseSplitView.setOnClickListener(null);
        ivCloseSplitView = null;
        ivSplitCompleteView.setOnClickListener(null);
        ivSplitCompleteView = null;
        tvBackHelpView.setOnClickListener(null);
        tvBackHelpView = null;
    }
}
