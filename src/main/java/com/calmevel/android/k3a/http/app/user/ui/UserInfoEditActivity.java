/*
 * Lets the signed-in user edit nickname, phone, company, address and gender. initView creates the
 * presenter and asks for the current profile. loadSuccess has two cases. An EditUserInfo result
 * fills the form and copies nickname and phone into the stored login info. Any other result is
 * taken as the reply to a save, and the values from the last confirm tap are written into the
 * login info instead. onClick checks the fields in a fixed order, submits them and shows a wait
 * dialog, which loadSuccess or showToast later hides.
 */
package com.calmevel.android.k3a.http.app.user.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseActivity;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.http.app.user.present.UserPresenterImpl;
import com.calmevel.android.k3a.http.app.user.view.IUserView;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;
import com.calmevel.android.k3a.utils.StringUtils;

import io.reactivex.disposables.Disposable;

public class UserInfoEditActivity extends BaseActivity implements IUserView {
    @BindView(R.id.etPhone)
    EditText etPhone;

    @BindView(R.id.tv_confirm)
    TextView tv_confirm;

    @BindView(com.luck.picture.lib.R.id.toolbar)
    Toolbar mToolBar;

    @BindView(R.id.etNickName)
    EditText etNickName;

    @BindView(R.id.et_company)
    EditText etCompany;

    @BindView(R.id.etAddress)
    EditText etAddress;

    @BindView(R.id.rb_male)
    RadioButton rbMale;

    @BindView(R.id.rb_female)
    RadioButton rbFemale;

    private UserPresenterImpl presenter;

    /**
     * Filled on each confirm tap before editUserinfo is called; loadSuccess later writes the
     * nickname and phone into the login info. Before the first tap they are still null.
     */
    private String savedNickname;

    private String savedPhone;

    private String savedCompany;

    private String savedAddress;

    /**
     * Returns RESULT_OK whether or not anything was saved, like onBackPressed, so the caller
     * cannot tell a save from a cancel by the result code.
     */
    private void closeWithResult(View view) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_user_edit;
    }

    @Override
    public void addRxSubscription(Disposable subscribe) {
        addSubscription(subscribe);
    }

    @Override
    public void initView() {
        super.initView();
        mToolBar.setNavigationOnClickListener(view -> closeWithResult(view));
        // The presenter gets this activity as its IUserView, so the reply to getUserinfo comes
        // back through loadSuccess or showToast.
        presenter = new UserPresenterImpl(this, getContext());
        presenter.getUserinfo();

    }

    @Override
    public void loadSuccess(Object data) {
        // Only the profile fetch yields EditUserInfo; every other data value falls to the else
        // branch as the reply to a save.
        if (data instanceof UserInfo.EditUserInfo) {
            hideWaitDialog();
            UserInfo.EditUserInfo user = (UserInfo.EditUserInfo) data;
            UserInfo loginInfo = AppPrefs.getInstance().getLoginInfo();
            // With no stored login info, nothing is written and the form keeps its layout
            // defaults.
            if (loginInfo != null) {
                loginInfo.setNickname(user.getNickname());
                loginInfo.setPhone(user.getPhone());
                AppPrefs.getInstance().setLoginInfo(loginInfo);
                // The phone is read back from loginInfo, which was just set from user.getPhone(),
                // so it is the fetched phone.
                String phone = loginInfo.getPhone();
                String nickname = user.getNickname();
                String unitname = user.getUnitname();
                String address = user.getAddress();
                // Any sex value other than 1, including 0, checks the female button.
                if (user.getSex() == 1) {
                    rbMale.setChecked(true);
                } else {
                    rbFemale.setChecked(true);
                }
                // A null field leaves its edit text as it is, so the text "null" is never shown.
                if (unitname != null) {
                    etCompany.setText(unitname);
                }
                if (nickname != null) {
                    etNickName.setText(nickname);
                }
                if (phone != null) {
                    etPhone.setText(phone);
                }
                if (address != null) {
                    etAddress.setText(address);
                }
            }
        } else {
            hideWaitDialog();
            UserInfo loginInfo = AppPrefs.getInstance().getLoginInfo();
            if (loginInfo != null) {
                loginInfo.setNickname(savedNickname);
                loginInfo.setPhone(savedPhone);
                AppPrefs.getInstance().setLoginInfo(loginInfo);
            }
        }

    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

    @OnClick({R.id.tv_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                // Trimmed first, so an entry of only spaces counts as empty below.
                savedNickname = etNickName.getText().toString().trim();
                savedCompany = etCompany.getText().toString().trim();
                savedPhone = etPhone.getText().toString().trim();
                savedAddress = etAddress.getText().toString().trim();
                // The checks run in this order: address, nickname, company, phone, then phone
                // format. Only the first failure is shown, so an empty address and an empty
                // nickname together show just the address message.
                if (TextUtils.isEmpty(savedAddress)) {
                    BaseApp.toastShort(BaseApp.getResString(R.string.info_address));
                } else if (TextUtils.isEmpty(savedNickname)) {
                    BaseApp.toastShort(BaseApp.getResString(R.string.info_nickname));
                } else if (TextUtils.isEmpty(savedCompany)) {
                    BaseApp.toastShort(BaseApp.getResString(R.string.info_company));
                } else if (TextUtils.isEmpty(savedPhone)) {
                    BaseApp.toastShort(BaseApp.getResString(R.string.info_phone));
                } else if (!StringUtils.isPhone(savedPhone)) {
                    BaseApp.toastShort(BaseApp.getResString(R.string.input_contract_phone_right));
                } else {
                    // Female maps to 0. Anything else maps to 1, including neither button checked.
                    // This mirrors the sex == 1 test in loadSuccess.
                    int gender = rbFemale.isChecked() ? 0 : 1;
                    presenter.editUserinfo(gender, savedNickname, savedPhone, savedAddress, savedCompany);
                    // The dialog is hidden by loadSuccess or by showToast.
                    showWaitDialog();
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void showToast(String msg) {
        hideWaitDialog();
        BaseApp.toastShort(msg);
    }
}
