/*
 * Shows the details of one plane passed in through the launching Intent, and lets the user send
 * one of three changes through modal dialogs: bind a flight controller, replace the plane record,
 * or replace the host. initData reads the Plane extra and fills the labels, and its "type" extra
 * decides whether the switch-host or the bind-FC action is visible. initView creates the presenter
 * that each dialog's confirm handler calls. Each confirm handler checks the trimmed inputs, passes
 * them to the presenter and dismisses its dialog. loadSuccess then returns RESULT_OK to the caller
 * and closes the screen, while loadError does nothing.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseActivity;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.http.app.user.present.PlanePresenterImpl;
import com.calmevel.android.k3a.http.app.user.view.IPlaneView;
import com.calmevel.android.k3a.http.modle.entity.Plane;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;
import com.calmevel.android.k3a.utils.StringUtil;
import com.calmevel.android.k3a.view.dialog.UniDialog;
import com.raltatix.services.android.lib.drone.property.DroneStatus;

import io.reactivex.disposables.Disposable;

public class PlaneDetailActivity
        extends BaseActivity
        implements IPlaneView {
    @BindView(R.id.tvDroneName)
    TextView tvDroneName;
    @BindView(R.id.tvDroneType)
    TextView tvDroneType;
    @BindView(R.id.tvDroneNum)
    TextView tvDroneNum;
    @BindView(R.id.tvManufacture)
    TextView tvManufacture;
    @BindView(R.id.tvDroneSerial)
    TextView tvDroneSerial;
    @BindView(R.id.tvFcType)
    TextView tvFcType;
    @BindView(R.id.tvSwitchFc)
    TextView tvSwitchFc;
    @BindView(R.id.tvSwitchHost)
    TextView tvSwitchHost;
    @BindView(R.id.bind_fc)
    TextView tvBindFc;


    @BindView(com.luck.picture.lib.R.id.toolbar)
    Toolbar toolbar;

    /**
     * Created in initView; every confirm handler calls it, so the dialogs rely on initView having
     * run before any click.
     */
    private PlanePresenterImpl planePresenter;
    /**
     * Set from the "plane_detail" Intent extra in initData and passed to whichever dialog is
     * opened.
     */
    private Plane plane;
    /**
     * Each dialog is built anew every time it opens; these fields hold the latest instance so the
     * confirm and cancel handlers can dismiss it.
     */
    private UniDialog bindFcDialog;
    private UniDialog modifyPlaneDialog; // 更换飞机
    private UniDialog modifyHostDialog;  // 更换主机
    /**
     * Time of the last accepted switch-FC click, used by the 500 ms repeat guard in onClick.
     */
    private long lastSwitchFcClickTime = 0;
    /**
     * Shared by the bind-FC and switch-host buttons, so a tap on either within 500 ms of an
     * accepted tap on the other is also dropped.
     */
    private long lastClickTime = 0;

    private void showBindFcDialog(Plane plane) {
        bindFcDialog = new UniDialog(getContext(), R.layout.dialog_bind_fc);
        bindFcDialog.setCanceledOnTouchOutside(false);
        bindFcDialog.setCancelable(false);
        final EditText etNewDroneId = bindFcDialog.findViewById(R.id.et_new_drone_host);

        // When the drone field reports a connection, the new-id box is prefilled with the firmware
        // string from its status attribute; otherwise the user types it.
        if (drone != null && drone.isConnected()) {
            DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            String firmware = droneStatus.getFiremware();
            etNewDroneId.setText(firmware);
        }

        final EditText etPassword = bindFcDialog.findViewById(com.calmevel.android.k3aPlus.R.id.et_password);

        // Read when the dialog opens, so the confirm lambda sends the id the plane had at that
        // moment.
        String droneId = plane.getDroneid();

        bindFcDialog.findViewById(R.id.dialog_tv_confirm).setOnClickListener(v -> onBindFcConfirm(etNewDroneId, etPassword, droneId, v));
        bindFcDialog.findViewById(R.id.dialog_tv_cancel).setOnClickListener(this::dismissBindFcDialog);
        bindFcDialog.show();
    }

    private void showModifyHostDialog(Plane plane) {
        modifyHostDialog = new UniDialog(getContext(), R.layout.view_modify_plane_host);
        modifyHostDialog.setCanceledOnTouchOutside(false);
        modifyHostDialog.setCancelable(false);
        final EditText etNewDroneId = modifyHostDialog.findViewById(R.id.et_new_drone_host);
        final EditText etPassword = modifyHostDialog.findViewById(com.calmevel.android.k3aPlus.R.id.et_password);

        // Concatenating with an empty string gives the string form of whatever getDroneuuid
        // returns.
        String droneUUID = plane.getDroneuuid() + "";

        modifyHostDialog.findViewById(R.id.dialog_tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newDroneId = etNewDroneId.getText().toString().trim();
                String password = etPassword.getText().toString().trim();

                // Password is checked before the new host id, so when both are empty only the
                // password prompt appears and the dialog stays open.
                if (TextUtils.isEmpty(password)) {
                    BaseApp.toastShort(BaseApp.getResString(R.string.input_account_psw));
                    return;
                }

                if (TextUtils.isEmpty(newDroneId)) {
                    BaseApp.toastShort(BaseApp.getResString(R.string.input_drone_new_name));
                    return;
                }

                // The dialog closes as soon as the request is sent; the outcome arrives later
                // through loadSuccess or loadError.
                planePresenter.changePlaneHost(droneUUID, newDroneId, password);
                modifyHostDialog.dismiss();
            }
        });
        modifyHostDialog.findViewById(R.id.dialog_tv_cancel).setOnClickListener(this::dismissModifyHostDialog);
        modifyHostDialog.show();
    }

    // 取消绑定主机
    private void dismissBindFcDialog(View v) {
        bindFcDialog.dismiss();
    }

    // 取消更换主机
    private void dismissModifyHostDialog(View v) {
        modifyHostDialog.dismiss();
    }


    /**
     * Checks run in order password, new id, old id; the first empty one shows its prompt and
     * leaves the dialog open. Inputs are trimmed, so a box holding only spaces counts as empty.
     */
    private void onModifyPlaneConfirm(EditText etNewDroneId, EditText etOldDroneId, EditText etPassword, String droneUUID, View v) {
        String newDroneId = etNewDroneId.getText().toString().trim();
        String oldDroneId = etOldDroneId.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_account_psw));
            return;
        }

        if (TextUtils.isEmpty(newDroneId)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_drone_new_id));
            return;
        }

        if (TextUtils.isEmpty(oldDroneId)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_drone_old_id));
            return;
        }

        // Arguments go in the order uuid, old id, new id, password.
        planePresenter.changePlane(droneUUID, oldDroneId, newDroneId, password);
        modifyPlaneDialog.dismiss();
    }

    private void showModifyPlaneDialog(Plane plane) {
        modifyPlaneDialog = new UniDialog(getContext(), R.layout.view_modify_plane);
        modifyPlaneDialog.setCanceledOnTouchOutside(false);
        modifyPlaneDialog.setCancelable(false);
        final EditText etNewDroneId = modifyPlaneDialog.findViewById(R.id.et_new_drone_id);
        final EditText etOldDroneId = modifyPlaneDialog.findViewById(R.id.et_old_drone_id);
        final EditText etPassword = modifyPlaneDialog.findViewById(com.calmevel.android.k3aPlus.R.id.et_password);

        if (drone != null && drone.isConnected()) {
            DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            String firmware = droneStatus.getFiremware();
            etNewDroneId.setText(firmware);
        }

        String oldDroneId = plane.getDroneid();
        String droneUUID = plane.getDroneuuid() + "";
        // The old id is prefilled only when the stored one is not blank; the user can still edit
        // it before confirming.
        if (!StringUtil.isTrimBlank(oldDroneId)) {
            etOldDroneId.setText(oldDroneId);
        }

        modifyPlaneDialog.findViewById(R.id.dialog_tv_confirm).setOnClickListener(v -> onModifyPlaneConfirm(etNewDroneId, etOldDroneId, etPassword, droneUUID, v));
        modifyPlaneDialog.findViewById(R.id.dialog_tv_cancel).setOnClickListener(this::dismissModifyPlaneDialog);
        modifyPlaneDialog.show();
    }

    private void dismissModifyPlaneDialog(View v) {
        modifyPlaneDialog.dismiss();
    }

    /**
     * Needs a password and a new id; the plane's current id comes from the dialog's opening and is
     * not edited here.
     */
    private void onBindFcConfirm(EditText etNewDroneId, EditText etPassword, String droneId, View v) {

        String newDroneId = etNewDroneId.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_account_psw));
            return;
        }

        if (TextUtils.isEmpty(newDroneId)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_drone_id));
            return;
        }

        planePresenter.bindFcAndDrone(droneId, newDroneId, password);
        bindFcDialog.dismiss();
    }

    /**
     * One handler serves all three buttons and branches on the clicked view's id.
     */
    @OnClick({R.id.tvSwitchFc, R.id.tvSwitchHost, R.id.bind_fc})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bind_fc:
                // A tap less than 500 ms after the last accepted bind or switch-host tap does
                // nothing. For example, with an accepted tap at t=1000, a tap at 1400 is dropped
                // and one at 1500 opens the dialog, since 1500 - 1000 is not below 500.
                if (System.currentTimeMillis() - lastClickTime < 500) {

                } else {
                    showBindFcDialog(plane);
                    lastClickTime = System.currentTimeMillis();
                }
                break;
            case R.id.tvSwitchFc:
                // Only group ids 1 and 2 may replace the plane; other roles get a tip. With no
                // stored login the tap does nothing at all.
                UserInfo loginInfo = AppPrefs.getInstance().getLoginInfo();
                if (loginInfo != null) {
                    int role = loginInfo.getGroupid();
                    if (role != 1 && role != 2) {
                        BaseApp.toastShort(BaseApp.getResString(R.string.plane_tip));
                        return;
                    }
                    // Uses its own timestamp, so this guard is independent of the other two
                    // buttons.
                    if (System.currentTimeMillis() - lastSwitchFcClickTime < 500) {
                    } else {
                        showModifyPlaneDialog(plane);
                        lastSwitchFcClickTime = System.currentTimeMillis();
                    }
                }
                break;
            case R.id.tvSwitchHost:
                if (System.currentTimeMillis() - lastClickTime < 500) {
                } else {
                    showModifyHostDialog(plane);
                    lastClickTime = System.currentTimeMillis();
                }
                break;
        }
    }

    /**
     * The toolbar back arrow also reports RESULT_OK, the same result as a successful change.
     */
    private void onNavigationBack(View view) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plane_detail;
    }

    @Override
    public void addRxSubscription(Disposable disposable) {
        addSubscription(disposable);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // The "type" extra defaults to 0, which shows switch-host and hides bind-FC; any other
        // value does the reverse.
        plane = (Plane) intent.getSerializableExtra("plane_detail");
        int type = intent.getIntExtra("type", 0);
        // The labels are filled straight from the extra, so the launcher must supply a Plane under
        // "plane_detail".
        tvDroneName.setText(plane.getDronename());
        tvDroneType.setText(plane.getDronemode());
        tvDroneNum.setText(plane.getDronenum());
        tvManufacture.setText(plane.getDepartname());
        tvDroneSerial.setText(plane.getFcid());
        tvFcType.setText(plane.getFctype());

        if (type == 0) {
            tvSwitchHost.setVisibility(View.VISIBLE);
            tvBindFc.setVisibility(View.GONE);
        } else {
            tvSwitchHost.setVisibility(View.GONE);
            tvBindFc.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initView() {
        super.initView();
        // The presenter gets this activity as its IPlaneView, so results come back through
        // loadSuccess, loadError and showToast.
        planePresenter = new PlanePresenterImpl(this);
        toolbar.setNavigationOnClickListener(this::onNavigationBack);
    }

    @Override
    public void loadSuccess(Object data, int tag) {
        // Any success, whatever its tag, returns RESULT_OK and closes the screen.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void loadError(String retCode) {
    }

    @Override
    public void loadNoDaraSuccess(String retCode) {
    }

    @Override
    public void showToast(String msg) {
        BaseApp.toastShort(msg);
    }

    @Override
    public void onBackPressed() {
        // After the base back handling, the caller still receives RESULT_OK.
        super.onBackPressed();
        setResult(Activity.RESULT_OK);
        finish();
    }
}
