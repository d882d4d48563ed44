/*
 * Shows a fault-report dialog that taps outside cannot close. Its title is a warning message, and
 * its hint text is chosen by matching that message against warning string resources. Callers set
 * logMessage, content and level through the setters before the dialog is built;
 * onSaveInstanceState stores the three values and onCreateDialog restores them, so a recreated
 * fragment shows the same text. The done button and the title bar's close button dismiss the
 * dialog, and the upload button opens UserPageActivity on a repair upload page.
 */
package com.calmevel.android.k3a.dialogs.cmds;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.ui.UserPageActivity;
import com.calmevel.android.k3a.view.MainTabTitleBar;

import org.britevel.services.android.impl.communication.model.Global;

/**
 * 故障上报弹窗
 */

public class DialogWarn extends DialogFragment {

    /**
     * Shown as the title and matched against the warning resources; it must be non-null when
     * onCreateDialog runs, because the hint chain calls equals on it.
     */
    private String logMessage;
    /**
     * Equal to "bt rent", this replaces whatever hint the message chain chose.
     */
    private String content;
    /**
     * Carried across the instance-state save and restore together with the other two values.
     */
    private String level;

    public String getContent() {
        return content;
    }

    public String getLevel() {
        return level;
    }

    public String getLogMessage() {
        return logMessage;
    }


    @BindView(R.id.fragment_title)
    MainTabTitleBar fragmentTitle;
    @BindView(R.id.textTitle)
    TextView textTitle;
    @BindView(R.id.textTip)
    TextView textTip;

    /**
     * Both buttons share one handler that switches on the view id; any other id does nothing.
     */
    @OnClick({R.id.bnDone, R.id.bnUploadLog})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bnDone:
                dismiss();
                break;
            case R.id.bnUploadLog:
                uploadLog();
                break;
        }
    }

    /**
     * Builds the page address from Global.serBackUp plus a fixed path and passes it as the "url"
     * extra; the dialog stays open while the page is shown.
     */
    private void uploadLog() {
        Intent intent = new Intent(getContext(), UserPageActivity.class);
        intent.putExtra("url", Global.serBackUp + "/ffh5/repair/upload");
        startActivity(intent);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A non-null bundle means the fragment is being recreated and the setters have not run
        // again, so the saved values fill the fields before anything reads them.
        if (savedInstanceState != null) {
            logMessage = savedInstanceState.getString("logMessage");
            content = savedInstanceState.getString("content");
            level = savedInstanceState.getString("level");
        }
        FragmentActivity activity = getActivity();
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.faq_frag_detail);
        // Outside taps do not close this dialog; the done and close buttons dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogAnim);
        dialogWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_cmd));
        // Binds fragmentTitle, textTitle and textTip, which the lines below use at once.
        ButterKnife.bind(this, dialog);
        // The title bar's close button dismisses the dialog, the same as the done button.
        fragmentTitle.setCloseButtonClickListener(this::onCloseClick);
        textTitle.setText(logMessage);

        // choose the hint text that matches the warning message
        if (logMessage.equals(getString(R.string.warn14)) || logMessage.equals(getString(R.string.warn15))
                || logMessage.equals(getString(R.string.warn16)) || logMessage.equals(getString(R.string.warn17))
                || logMessage.equals(getString(R.string.warn104)) || logMessage.equals(getString(R.string.warn103))
                || logMessage.equals(getString(R.string.warn85)) || logMessage.equals(getString(R.string.warn125))) {
            // Each branch joins a reason-specific prefix and the shared suffix report_warn2 with
            // "%s%s"; for example, a message equal to warn20 yields report_warn3 followed by
            // report_warn2. Branches are tested in order and the first match wins, so a message
            // listed in two groups takes the earlier one. With no match, textTip keeps the
            // layout's own text.
            textTip.setText(String.format("%s%s", getString(R.string.report_warn1), getString(R.string.report_warn2)));
        } else if (logMessage.equals(getString(R.string.warn20)) || logMessage.equals(getString(R.string.warn82))
                || logMessage.equals(getString(R.string.warn115)) || logMessage.equals(getString(R.string.warn91))
                || logMessage.equals(getString(R.string.warn71))) {
            textTip.setText(String.format("%s%s", getString(R.string.report_warn3), getString(R.string.report_warn2)));
        } else if (logMessage.equals(getString(R.string.warn18)) || logMessage.equals(getString(R.string.warn19))
                || logMessage.equals(getString(R.string.warn21)) || logMessage.equals(getString(R.string.warn22))
                || logMessage.equals(getString(R.string.warn69)) || logMessage.equals(getString(R.string.warn70))
                || logMessage.equals(getString(R.string.warn109)) || logMessage.equals(getString(R.string.warn113))
                || logMessage.equals(getString(R.string.warn105)) || logMessage.equals(getString(R.string.warn107))
                || logMessage.equals(getString(R.string.warn29)) || logMessage.equals(getString(R.string.warn75))
                || logMessage.equals(getString(R.string.warn106))) {
            textTip.setText(String.format("%s%s", getString(R.string.report_warn4), getString(R.string.report_warn2)));
        } else if (logMessage.equals(getString(R.string.warn43)) || logMessage.equals(getString(R.string.warn102))) {
            textTip.setText(String.format("%s%s", getString(R.string.report_warn5), getString(R.string.report_warn2)));
        } else if (logMessage.equals(getString(R.string.warn114)) || logMessage.equals(getString(R.string.warn8))) {
            textTip.setText(String.format("%s%s", getString(R.string.report_warn6), getString(R.string.report_warn2)));
        } else if (logMessage.equals(getString(R.string.warn112)) || logMessage.equals(getString(R.string.warn72))) {
            textTip.setText(String.format("%s%s", getString(R.string.report_warn7), getString(R.string.report_warn2)));
        } else if (logMessage.equals(getString(R.string.warn87))) {
            textTip.setText(String.format("%s%s", getString(R.string.report_warn8), getString(R.string.report_warn2)));
        } else if (logMessage.equals(getString(R.string.warn13)) || logMessage.equals(getString(R.string.warn23))) {
            textTip.setText(String.format("%s%s", getString(R.string.report_warn9), getString(R.string.report_warn2)));
        } else if (logMessage.equals(getString(R.string.warn66))) {
            textTip.setText(String.format("%s%s", getString(R.string.report_warn10), getString(R.string.report_warn2)));
        } else if (logMessage.equals(getString(R.string.warn40))) {
            textTip.setText(String.format("%s%s", getString(R.string.report_warn11), getString(R.string.report_warn2)));
        } else if (logMessage.equals(getString(R.string.warn31)) || logMessage.equals(getString(R.string.warn60))) {
            textTip.setText(String.format("%s%s", getString(R.string.report_warn12), getString(R.string.report_warn2)));
        } else if (logMessage.equals(getString(R.string.warn33))) {
            textTip.setText(String.format("%s%s", getString(R.string.report_warn13), getString(R.string.report_warn2)));
        } else if (logMessage.equals(getString(R.string.warn34)) || logMessage.equals(getString(R.string.warn61))
                || logMessage.equals(getString(R.string.warn29))) {
            // Only this branch shows its text without the report_warn2 suffix.
            textTip.setText(getString(R.string.report_warn14));
        } else if (logMessage.equals(getString(R.string.warn35))) {
            textTip.setText(String.format("%s%s", getString(R.string.report_warn15), getString(R.string.report_warn2)));
        } else if (logMessage.equals(getString(R.string.warn81))) {
            textTip.setText(String.format("%s%s", getString(R.string.report_warn16), getString(R.string.report_warn2)));
        } else if (logMessage.equals(getString(R.string.warn74))) {
            textTip.setText(String.format("%s%s", getString(R.string.report_warn17), getString(R.string.report_warn2)));
        }

        // Runs after the message chain, so content "bt rent" replaces any hint already set; a null
        // content skips it.
        if (content != null && content.equals("bt rent")) {
            textTip.setText(String.format("%s%s", getString(R.string.report_warn39), getString(R.string.report_warn2)));
        }
        return dialog;
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match the reads in onCreateDialog; a renamed key there would bring back null after
        // recreation.
        outState.putString("logMessage", logMessage);
        outState.putString("content", content);
        outState.putString("level", level);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Setters must run before the dialog is built; later changes do not reach views that are
     * already filled.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLogMessage(String logMessage) {
        this.logMessage = logMessage;
    }
}
