/*
 * Changes the user's password. onClick reads the old, new and repeated passwords and stops at the
 * first empty one. It then checks that the two new entries match and that they pass RegexUtil, and
 * only after that calls updatePass and shows a wait dialog. On success the activities that
 * AppManager tracks are closed and the login screen opens. A failure message comes through
 * showToast, which also hides the dialog.
 */
package com.calmevel.android.k3a.http.app.user.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.AppManager;
import com.calmevel.android.k3a.base.BaseActivity;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.http.app.user.present.UserPresenterImpl;
import com.calmevel.android.k3a.http.app.user.view.IUserView;
import com.calmevel.android.k3a.utils.RegexUtil;
import com.calmevel.android.k3a.view.PowerfulEditText;

import io.reactivex.disposables.Disposable;

public class UserPaswordSetActivity extends BaseActivity implements IUserView {
    /**
     * Whatever the ids suggest, et_cur_psw holds the new password and et_new_psw holds its repeat,
     * going by the order onClick reads them.
     */
    @BindView(R.id.et_cur_psw)
    PowerfulEditText mEtSetPwd;

    @BindView(R.id.et_old_psw)
    PowerfulEditText mEtOldPwd;

    @BindView(R.id.et_new_psw)
    PowerfulEditText mEtComfirmPwd;

    @BindView(com.luck.picture.lib.R.id.toolbar)
    Toolbar toolbar;

    private UserPresenterImpl presenter;

    private void onNavigationBack(View view) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_setting_password;
    }

    @Override
    public void addRxSubscription(Disposable subscribe) {
        addSubscription(subscribe);
    }

    @Override
    public void initView() {
        super.initView();
        toolbar.setNavigationOnClickListener(view -> onNavigationBack(view));
        // Passes the activity both as the view callback and as the context.
        presenter = new UserPresenterImpl(this,this);
    }

    @OnClick({R.id.tv_commit})
    public void onClick(View view) {
        //确认密码
        String olPwd = mEtOldPwd.getText().toString().trim();
        if (TextUtils.isEmpty(olPwd)) {
            BaseApp.toastShort(R.string.please_input_orginal_pwd);
            return;
        }
        String setPwd = mEtSetPwd.getText().toString().trim();
        if (TextUtils.isEmpty(setPwd)) {
            BaseApp.toastShort(R.string.please_input_login_pwd);
            return;
        }
        String reSetPwd = mEtComfirmPwd.getText().toString().trim();
        if (TextUtils.isEmpty(reSetPwd)) {
            BaseApp.toastShort(R.string.please_input_password_again);
            return;
        }
        // The match is checked before the format, so "abc" against "abd" reports a mismatch
        // whether or not either fits the pattern.
        if (!setPwd.equals(reSetPwd)) {
            BaseApp.toastShort(R.string.pwd_not_match);
        } else if (!RegexUtil.regexPassword(setPwd)
                || !RegexUtil.regexPassword(reSetPwd)) {
            // Uses a long toast, unlike the other checks, to give more time to read the password
            // rules.
            BaseApp.toastLong(R.string.pwd_limit);
        } else {
            // Both the new password and its repeat are sent along with the old one.
            presenter.updatePass(olPwd,setPwd,reSetPwd);
            showWaitDialog();
        }
    }
    @Override
    public void loadSuccess(Object data) {
        hideWaitDialog();
        BaseApp.toastShort(R.string.set_success);
        // Every activity AppManager tracks is closed before LoginActivity starts, so no screen
        // from before the change is left on the back stack.
        AppManager.getInstance().finishAllActivity();
        startActivity(UserPaswordSetActivity.this, LoginActivity.class);
    }

    @Override
    public void showToast(String msg) {
        hideWaitDialog();
        BaseApp.toastShort(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
