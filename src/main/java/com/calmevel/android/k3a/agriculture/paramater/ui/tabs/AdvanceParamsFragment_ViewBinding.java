/*
 * Connects the fragment's annotated fields and click handler to the inflated layout. The
 * constructor looks up each view by id, casts it to the field's type, assigns it on the target,
 * and routes clicks on six views to the fragment's onClick. References to the clickable views are
 * kept so that unbind can detach their listeners. unbind clears every field and listener it set
 * and may run only once per instance; a second call throws.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.view.ObservableScrollView;
import com.xw.repo.BubbleSeekBar;

public class AdvanceParamsFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
     */
    private AdvanceParamsFragment target;

    /**
     * Clickable views are kept only so that unbind can remove their listeners.
     */
    private View tvReadParamsView;
    private View imgVBaseView;
    private View imgVControlView;
    private View imgVSensitiveView;
    private View tvSaveParamsView;
    private View tvReadAgainView;

    public AdvanceParamsFragment_ViewBinding(AdvanceParamsFragment target, View source) {
        this.target = target;

        // The required-view lookups fail with an error that names the quoted description when the
        // id is missing from the layout or the view has another type.
        target.vibrationBubble = Utils.findRequiredViewAsType(source, R.id.vibrationBubble, "field 'vibrationBubble'", BubbleSeekBar.class);
        target.linearReadWrite = Utils.findRequiredViewAsType(source, com.calmevel.android.k3aPlus.R.id.linear_read_write, "field 'linearReadWrite'", LinearLayout.class);
        View view;
        // tv_read_params is both a field and a click target, so it is found once, cast for the
        // field, and given a listener.
        view = Utils.findRequiredView(source, com.calmevel.android.k3aPlus.R.id.tv_read_params, "field 'tvReadParams' and method 'onClick'");
        target.tvReadParams = Utils.castView(view, com.calmevel.android.k3aPlus.R.id.tv_read_params, "field 'tvReadParams'", TextView.class);
        tvReadParamsView = view;
        // DebouncingOnClickListener ignores further clicks on these listeners until it re-enables
        // itself on the next main-thread post, so a fast double tap yields one onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.obs_scroll_view, "field 'scrollView'", ObservableScrollView.class);
        target.rb_sport = Utils.findRequiredViewAsType(source, R.id.rb_sport, "field 'rb_sport'", RadioButton.class);
        target.rb_balance = Utils.findRequiredViewAsType(source, R.id.rb_balance, "field 'rb_balance'", RadioButton.class);
        target.rb_vibrate = Utils.findRequiredViewAsType(source, R.id.rb_vibrate, "field 'rb_vibrate'", RadioButton.class);
        target.tb_factory_mode = Utils.findRequiredViewAsType(source, R.id.tb_factory_mode, "field 'tb_factory_mode'", ToggleButton.class);
        target.tbRoute = Utils.findRequiredViewAsType(source, R.id.tb_route, "field 'tbRoute'", ToggleButton.class);
        target.tbRouteProtect = Utils.findRequiredViewAsType(source, R.id.tb_route_protect, "field 'tbRouteProtect'", ToggleButton.class);
        target.tbCompass = Utils.findRequiredViewAsType(source, R.id.tb_compass_correct, "field 'tbCompass'", ToggleButton.class);
        target.etTurnSpeed = Utils.findRequiredViewAsType(source, R.id.et_turn_speed, "field 'etTurnSpeed'", EditText.class);
        target.etRouteRadius = Utils.findRequiredViewAsType(source, R.id.et_route_radius, "field 'etRouteRadius'", EditText.class);
        target.et_rtk_angle = Utils.findRequiredViewAsType(source, R.id.et_rtk_angle, "field 'et_rtk_angle'", EditText.class);
        // These views have no field; only their listener is wired, and each forwards to the same
        // onClick, which switches on the view id.
        view = Utils.findRequiredView(source, R.id.img_v_base, "method 'onClick'");
        imgVBaseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_v_control, "method 'onClick'");
        imgVControlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_v_sensitive, "method 'onClick'");
        imgVSensitiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.calmevel.android.k3aPlus.R.id.tv_save_params, "method 'onClick'");
        tvSaveParamsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.calmevel.android.k3aPlus.R.id.tv_read_again, "method 'onClick'");
        tvReadAgainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AdvanceParamsFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to views of the destroyed layout.
        target.vibrationBubble = null;
        target.linearReadWrite = null;
        target.tvReadParams = null;
        target.scrollView = null;
        target.rb_sport = null;
        target.rb_balance = null;
        target.rb_vibrate = null;
        target.tb_factory_mode = null;
        target.tbRoute = null;
        target.tbRouteProtect = null;
        target.tbCompass = null;
        target.etTurnSpeed = null;
        target.etRouteRadius = null;
        target.et_rtk_angle = null;

        // Each listener is removed before its view reference is dropped, so the views no longer
        // call back into the fragment.
        tvReadParamsView.setOnClickListener(null);
        tvReadParamsView = null;
        imgVBaseView.setOnClickListener(null);
        imgVBaseView = null;
        imgVControlView.setOnClickListener(null);
        imgVControlView = null;
        imgVSensitiveView.setOnClickListener(null);
        imgVSensitiveView = null;
        tvSaveParamsView.setOnClickListener(null);
        tvSaveParamsView = null;
        tvReadAgainView.setOnClickListener(null);
        tvReadAgainView = null;
    }
}
