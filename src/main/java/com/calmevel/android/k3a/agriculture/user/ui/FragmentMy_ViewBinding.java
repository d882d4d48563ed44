/*
 * Binds the profile screen of a FragmentMy: the name, level, certification and account-update text
 * views plus the avatar and certification card go into the fragment's fields, and nine clickable
 * views all forward debounced clicks to the same target.onClick(View). Each clickable view is also
 * kept in this binding so unbind can remove its listener. unbind clears the fragment's fields and
 * those listeners, and throws if called a second time.
 */
package com.calmevel.android.k3a.agriculture.user.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.view.CardUserView;

public class FragmentMy_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value is how a repeated unbind is
     * detected.
     */
    private FragmentMy target;

    /**
     * Views that carry a click listener, held so unbind can detach it; the anonymous listeners
     * capture the fragment, so leaving them attached would keep it reachable from the views.
     */
    private View certificationView;
    private View ivAvatar;
    private View qordView;
    private View setView;
    private View infoView;
    private View accountView;
    private View userGuideView;
    private View recordView;
    private View userWarnView;

    public FragmentMy_ViewBinding(FragmentMy target, View source) {
        this.target = target;

        View result;
        // The description names both the field and the method because this one view feeds the
        // llCertification field and the click handler; Utils puts it in the exception when the id
        // is absent.
        result = Utils.findRequiredView(source, R.id.llCertification, "field 'llCertification' and method 'onClick'");
        // castView fails if the layout declares llCertification as something other than a
        // CardUserView.
        target.llCertification = Utils.castView(result, R.id.llCertification, "field 'llCertification'", CardUserView.class);
        certificationView = result;
        result.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // tvName and ivAvatar are looked up through com.calmevel.android.k3aPlus.R ids rather than
        // com.calmevel.android.k3a.R, so the inflated layout must carry views under those ids.
        target.tvName = Utils.findRequiredViewAsType(source, com.calmevel.android.k3aPlus.R.id.tvName, "field 'tvName'", TextView.class);
        target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tvLevel, "field 'tvLevel'", TextView.class);
        target.tvCertification = Utils.findRequiredViewAsType(source, R.id.tvCertification, "field 'tvCertification'", TextView.class);
        result = Utils.findRequiredView(source, com.calmevel.android.k3aPlus.R.id.ivAvatar, "field 'ivAvatar' and method 'onClick'");
        // Same find-then-cast pattern as llCertification: the raw view keeps the listener while
        // the typed SimpleDraweeView goes to the fragment.
        target.ivAvatar = Utils.castView(result, com.calmevel.android.k3aPlus.R.id.ivAvatar, "field 'ivAvatar'", SimpleDraweeView.class);
        ivAvatar = result;
        result.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvAccountUpdate = Utils.findRequiredViewAsType(source, R.id.tvAccountUpdate, "field 'tvAccountUpdate'", TextView.class);
        // From here on the views are click targets only; no fragment field receives them, so this
        // binding's own fields are the references unbind later uses.
        result = Utils.findRequiredView(source, R.id.llQord, "method 'onClick'");
        qordView = result;
        result.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        result = Utils.findRequiredView(source, R.id.llSet, "method 'onClick'");
        setView = result;
        result.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        result = Utils.findRequiredView(source, R.id.llInfo, "method 'onClick'");
        infoView = result;
        result.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        result = Utils.findRequiredView(source, R.id.llAccount, "method 'onClick'");
        accountView = result;
        result.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        result = Utils.findRequiredView(source, R.id.llUserGuide, "method 'onClick'");
        userGuideView = result;
        result.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        result = Utils.findRequiredView(source, R.id.llRecord, "method 'onClick'");
        recordView = result;
        result.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        result = Utils.findRequiredView(source, R.id.llUserWarn, "method 'onClick'");
        userWarnView = result;
        result.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        FragmentMy target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these lets the fragment drop its view references, and the listener removals
        // below break the link from the views back to the fragment.
        target.llCertification = null;
        target.tvName = null;
        target.tvLevel = null;
        target.tvCertification = null;
        target.ivAvatar = null;
        target.tvAccountUpdate = null;
        certificationView.setOnClickListener(null);
        certificationView = null;
        ivAvatar.setOnClickListener(null);
        ivAvatar = null;
        qordView.setOnClickListener(null);
        qordView = null;
        setView.setOnClickListener(null);
        setView = null;
        infoView.setOnClickListener(null);
        infoView = null;
        accountView.setOnClickListener(null);
        accountView = null;
        userGuideView.setOnClickListener(null);
        userGuideView = null;
        recordView.setOnClickListener(null);
        recordView = null;
        userWarnView.setOnClickListener(null);
        userWarnView = null;
    }
}
