/*
 * Supplies the shared base for the app's screens. On creation an activity registers with
 * AppManager and pulls the shared APiData, BaseApp, drone and AppPrefs singletons. It then
 * inflates the layout from getLayoutId, binds views with ButterKnife and runs initView before
 * initData. It wraps its context with MultiLanguageService, takes API connect events only between
 * onStart and onStop, and disposes collected RxJava subscriptions on destroy. It also offers a
 * login check with expiry, one reusable wait dialog and toasts. Its drone toggles choose between
 * the device dialog and the remote-not-bound prompt.
 */
package com.calmevel.android.k3a.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.dialogs.DeviceDialog;
import com.calmevel.android.k3a.http.app.user.ui.LoginActivity;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;
import com.calmevel.android.k3a.tupdate.util.Utils;
import com.calmevel.android.k3a.utils.DataUtils;
import com.calmevel.android.k3a.utils.MultiLanguageService;
import com.calmevel.android.k3a.view.dialog.CommonToast;
import com.calmevel.android.k3a.view.dialog.DialogHelper;
import com.calmevel.android.k3a.view.dialog.WaitDialog;
import com.raltatix.android.client.Drone;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;

import timber.log.Timber;

/**
 * Activity基类
 */
public abstract class BaseActivity extends CheckPermissionsActivity implements BaseApp.ApiListener{
    protected APiData aPiData;
    protected AppPrefs mAppPrefs;


    /**
     * Connection type handed to the device dialog. toggle sets it, and later dialogs reuse it.
     */
    private int connectType = 0;
    /**
     * Replaced in onCreate by BaseApp's shared drone, so code running after onCreate sees that
     * instance.
     */
    public Drone drone = new Drone(BaseApp.context());
    public BaseApp dpApp;
    private boolean dialogAllowed;
    private WaitDialog waitDialog;
    private CompositeDisposable disposables;


    private final Runnable showDeviceDialogTask = () -> showDeviceDialog();


    private void showDeviceDialog() {
        // Skips the dialog when the drone is already connected or the activity is finishing.
        if (!this.drone.isConnected() && !isFinishing()) {
            DeviceDialog deviceDialog = new DeviceDialog();
            deviceDialog.setConnectType(connectType);
            deviceDialog.show(getSupportFragmentManager(), "deviceDialog");
        }
    }

    /**
     * 弹窗显示遥头没有绑定
     */
    private void showRemoteNotBindDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        // With no remote serial known, the message is the plain string; otherwise the serial is
        // appended right after it.
        if (aPiData.getRcSn() == null) {
            builder.setMessage(getString(R.string.remote_not_bind));
        } else
            builder.setMessage(getString(R.string.remote_not_bind) + aPiData.getRcSn());
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
        });
        builder.show();
    }

    /**
     *       Subscription 处理
     */
    public void addSubscription(Disposable disposable) {
        // Created lazily on first use. onDestroy disposes it, after which RxJava's
        // CompositeDisposable disposes anything added at once.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * 保留 uiMode，其余配置沿用基础 Context 的配置
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            // getBaseContext() is the context returned by changeContextLocale in
            // attachBaseContext. Copying its configuration keeps that locale, while the incoming
            // uiMode is restored afterwards.
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * 多语言切换
     */
    @Override
    protected void attachBaseContext(Context base) {
        MultiLanguageService languageService = MultiLanguageService.INSTANCE;
        Context context = languageService.changeContextLocale(base);
        super.attachBaseContext(context);
    }

    /**
     * @return 判断用户是否登陆，失效时间内免登陆
     */
    public boolean checkLogin() {
        boolean login = mAppPrefs.isLogin();
        // 172800000 ms is 48 hours. A login saved 49 hours ago is cleared and reported as logged
        // out. Needs onCreate to have set mAppPrefs first.
        if (login && System.currentTimeMillis() - mAppPrefs.getLoginTime() > 172800000L) {
            mAppPrefs.clearUserAccount();
            return false;
        }
        return login;
    }

    /**
     * @return 判断是否登陆，未登录时启动 LoginActivity
     */
    public boolean checkLoginRedirect() {
        boolean result = checkLogin();
        if (!result) {
            // The login screen is started on top, and this activity is not finished here.
            startActivity(new Intent(this, LoginActivity.class));
        }
        return result;
    }

    public void closeBle() {
        // Closes the BLE connection only when Global marks the external device as on.
        if (Global.isExtralDeviceOn)
            dpApp.getBleManager().closeConnection();
    }

    public void hideWaitDialog() {
        if (dialogAllowed && this.waitDialog != null) {
            try {
                this.waitDialog.dismiss();
                // Clearing the reference makes the next showWaitDialog build a fresh dialog. If
                // dismiss throws, the old reference is kept.
                this.waitDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void initData() {
        try {
            // Stores this app's version code on the shared APiData. If the package lookup fails,
            // the earlier value stays.
            int versionCode = Utils.getApkVersion(BaseApp.context());
            aPiData.setAppVersion(versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        UserInfo userInfo = AppPrefs.getInstance().getLoginInfo();
        if (userInfo != null) {
            String userName = userInfo.getUserName();
            if (userName == null)
                userName = "0";
            aPiData.setUserName(userName);
        } else {
            aPiData.setUserName("0");
        }
    }

    protected abstract int getLayoutId();

    @Override
    public void onApiConnected() {
        Timber.e("onApiConnected");

    }

    @Override
    public void onApiDisconnected() {
        Timber.e("onApiDisconnected");
    }

    /**
     * 是否登录
     */
    protected boolean isLogin() {
        return AppPrefs.getInstance().isLogin();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        aPiData = APiData.getInstance();
        dpApp = BaseApp.getInstance();
        drone = dpApp.getDrone();
        mAppPrefs = AppPrefs.getInstance();
        dialogAllowed = true;
        StatusBarUtil.setLightMode(this);
        // Order matters: the layout must exist before ButterKnife binds views. initView runs
        // before initData, so subclasses such as BaseListActivity set up bound views before data
        // is requested.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        AppManager.getInstance().finishActivity(this);
    }

    protected void onResume() {
        super.onResume();
        this.dialogAllowed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the API callbacks arrive only while the activity
        // is started.
        dpApp.addApiListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dpApp.removeApiListener(this);
    }


    protected void setH() {
        // Forces landscape only when Build.MODEL equals this exact string; other devices keep
        // their configured orientation.
        if (Build.MODEL.equals("msm8953 for arm64")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//改变成横屏
        }
    }


    public void initView() {
    }

    /**
     * 吐司
     */
    public void showToast(int resId, int ic, int mode) {
        showToast(getString(resId), ic, mode);
    }

    public WaitDialog showWaitDialog() {
        return showWaitDialog(R.string.loading);
    }

    protected void startActivity(Context context, Class<?> clz) {
        startActivity(new Intent(context, clz));
    }

    public void toggle(int type) {
        connectType = type;
        // When the remote is enabled, the serial link is closed first. Then the drone is
        // disconnected if connected, or the device dialog is shown, and BLE is closed either way.
        // Otherwise BaseApp is asked for the serial number and the user is told the remote is not
        // bound.
        if (DataUtils.INSTANCE.isRcEnable()) {
            BaseApp.getInstance().closeSerial();
            if (this.drone != null && this.drone.isConnected()) {
                this.dpApp.disconnectFromDrone();
            } else {
                DeviceDialog deviceDialog = new DeviceDialog();
                deviceDialog.setConnectType(connectType);
                deviceDialog.show(getSupportFragmentManager(), "deviceDialog");
            }
            closeBle();
        } else {
            BaseApp.getInstance().requestSn();
            showRemoteNotBindDialog();
        }
    }

    public void toggleDroneConnection() {
        // Reads the drone from BaseApp on each call rather than from the field, then flips its
        // connection through BaseApp.
        final Drone drone = dpApp.getDrone();
        if (drone != null && drone.isConnected()) {
            dpApp.disconnectFromDrone();
        } else {
            dpApp.connectToDrone();
        }

    }

    public void showToast(String msg, int ic, int mode) {
        final CommonToast toast = new CommonToast(this);
        toast.setMessage(msg);
        toast.setMessageIc(ic);
        toast.setLayoutGravity(mode);
        toast.show();
    }

    public WaitDialog showWaitDialog(int textId) {
        return showWaitDialog(getString(textId));
    }

    public WaitDialog showWaitDialog(String message) {
        // Returns null while dialogs are not allowed or when DialogHelper gives none, so callers
        // must handle null.
        if (!dialogAllowed) {
            return null;
        }
        // One dialog is kept per activity; later calls only change its message and show it again.
        if (this.waitDialog == null) {
            this.waitDialog = DialogHelper.getWaitDialog(this, message);
        }
        if (waitDialog != null) {
            this.waitDialog.setMessage(message);
            this.waitDialog.show();
        }
        return this.waitDialog;
    }

    protected Context getContext() {
        return this;
    }
}
