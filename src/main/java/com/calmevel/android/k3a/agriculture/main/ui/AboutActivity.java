/*
 * Screen showing the app version under a toolbar whose navigation button closes it.
 * AboutActivity_ViewBinding assigns the views, and its click listeners forward both rows to
 * onClick. The comment row starts CommentActivity with a "url" extra. The check-update row calls
 * TUpdate.check, whose callbacks show a wait dialog when the check starts and hide it when the
 * check ends with an update, no update or an error.
 */
package com.calmevel.android.k3a.agriculture.main.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseActivity;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.tupdate.TUpdate;
import com.calmevel.android.k3a.tupdate.callback.UpdateCheckCB;
import com.calmevel.android.k3a.tupdate.model.Update;
import com.calmevel.android.k3a.utils.OSUtil;

public class AboutActivity extends BaseActivity{

    @BindView(R.id.ll_check_update)
    LinearLayout mLlCheckUpdate;

    @BindView(com.calmevel.android.k3aPlus.R.id.tvVersion)
    TextView tvVersion;
    @BindView(com.luck.picture.lib.R.id.toolbar)
    Toolbar toolbar;

    private void onNavigationBack(View view) {
        finish();
    }


    @Override
    public void initData() {
        super.initData();
        // Prefixes the version name, so "1.2.0" shows as "v1.2.0".
        tvVersion.setText("v" + OSUtil.getVersionName());
    }

    @Override
    public void initView() {
        super.initView();
        // The method reference fits View.OnClickListener; tapping the navigation icon finishes
        // this activity.
        toolbar.setNavigationOnClickListener(this::onNavigationBack);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_app;
    }


    @OnClick({R.id.llComment, R.id.ll_check_update})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llComment:
                final Intent intent = new Intent(this,
                        CommentActivity.class);
                String url = "https://a.app.qq.com/o/simple.jsp?pkgname=com.calmevel.android.k3aPlus";
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.ll_check_update:
                // Only noUpdate gives feedback beyond closing the dialog; onUserCancel and
                // onCheckIgnore have empty bodies.
                TUpdate.check(new UpdateCheckCB() {
                    @Override
                    public void hasUpdate(Update update) {
                        hideWaitDialog();
                    }

                    @Override
                    public void noUpdate() {
                        hideWaitDialog();
                        BaseApp.toastShort(R.string.this_is_the_lastest_verion);
                    }

                    @Override
                    public void onCheckError(Throwable throwable) {
                        hideWaitDialog();
                    }

                    @Override
                    public void onUserCancel() {

                    }

                    @Override
                    public void onCheckStart() {
                        showWaitDialog(R.string.update_checking);
                    }

                    @Override
                    public void onCheckIgnore(Update update) {

                    }
                });
                break;
        }
    }


}
