/*
 * Gives fragments the same base wiring as BaseActivity. On attach and create it fetches BaseApp,
 * its shared drone, a LocalBroadcastManager, the shared APiData and BaseApp's mainType. It
 * registers for API connect events between onStart and onStop. Subscriptions collected through
 * addSubscription are cleared when the view is destroyed, and a helper requests camera permission
 * at runtime.
 */
package com.calmevel.android.k3a.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calmevel.android.k3a.maps.proxy.mission.MissionProxy;
import com.raltatix.android.client.Drone;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.britevel.services.android.impl.communication.model.APiData;

import timber.log.Timber;

public class BaseFragment extends Fragment implements BaseApp.ApiListener{
    protected APiData aPiData;
    /**
     * Overwritten in onAttach and again in onCreate with BaseApp's drone.
     */
    protected Drone drone = new Drone(BaseApp.context());
    protected BaseApp dpApp;
    private CompositeDisposable disposables;
    /**
     * Set in onAttach, so getBroadcastManager returns null before the fragment is attached.
     */
    private LocalBroadcastManager broadcastManager;

    protected String uiType;

    public void addSubscription(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }


    protected AppPrefs getAppPrefs() {
        return AppPrefs.getInstance();
    }

    protected LocalBroadcastManager getBroadcastManager() {
        return broadcastManager;
    }

    public Drone getDrone() {
        // Asks BaseApp on each call instead of returning the cached field.
        return this.dpApp.getDrone();
    }


    protected MissionProxy getMissionProxy() {
        return this.dpApp.getMissionProxy();
    }

    @Override
    public void onApiConnected() {
        Timber.e("onApiConnected");
    }

    @Override
    public void onApiDisconnected() {
        Timber.e("onApiDisconnected");
    }

    protected boolean isLogin() {
        return AppPrefs.getInstance().isLogin();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dpApp = BaseApp.getInstance();
        drone = dpApp.getDrone();
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dpApp = BaseApp.getInstance();
        drone = dpApp.getDrone();
        aPiData = APiData.getInstance();
        // Read once at creation, so later changes to BaseApp.mainType do not reach this fragment.
        uiType = BaseApp.getInstance().mainType;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposables != null && !disposables.isDisposed()) {
            // clear, unlike dispose, leaves the composite able to take new subscriptions when the
            // view is created again while the fragment lives on.
            disposables.clear();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        dpApp.addApiListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        dpApp.removeApiListener(this);
    }

    protected boolean requestPermission() {
        // Below Android 6.0 permissions are granted at install, so true is returned without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 进行当前API版本判断
            String[] pers = new String[]{Manifest.permission.CAMERA};
            // Needs the fragment to be attached, since getActivity supplies the context and the
            // requester.
            int check = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            // 判断是否拥有权限
            if (check != PackageManager.PERMISSION_GRANTED) {
                // 没有相应权限，请求权限
                ActivityCompat.requestPermissions(getActivity(), pers, 1);
                // False means a request with code 1 went to the host activity, whose
                // onRequestPermissionsResult receives the answer.
                return false;
            }
            return true;
        }
        return true;
    }

    protected void startActivity(Context context, Class<?> clz) {
        startActivity(new Intent(context, clz));
    }
}
