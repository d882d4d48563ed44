/*
 * Common base for fragments. onAttach records the application and a local broadcast manager.
 * onCreateView inflates the layout once, binds views with ButterKnife, captures the drone and API
 * data singletons, then runs initView followed by initData. The root view is cached, so that setup
 * runs only on the first view creation. Rx subscriptions collect in one container that
 * onDestroyView disposes, and wait dialogs are delegated to the host activity when it implements
 * IDialog.
 */
package com.calmevel.android.k3a.agriculture.ground;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.view.dialog.IDialog;
import com.calmevel.android.k3a.view.dialog.WaitDialog;
import com.raltatix.android.client.Drone;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.britevel.services.android.impl.communication.model.APiData;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, IBaseFragment {
    protected View rootView;
    protected LayoutInflater mInflater;
    protected BaseApp dpApp;
    protected Drone drone;
    protected APiData aPiData;
    private LocalBroadcastManager broadcastManager;
    private CompositeDisposable subscriptions;

    /**
     * The container is created on first add. onDestroyView disposes and drops it, so anything
     * added later goes into a new container.
     */
    public void addSubscription(Disposable disposable) {
        if (subscriptions == null) {
            subscriptions = new CompositeDisposable();
        }
        subscriptions.add(disposable);
    }

    protected abstract int getLayoutId();

    protected AppPrefs getAppPrefs() {
        return AppPrefs.getInstance();
    }

    public BaseApp getApplication() {
        return BaseApp.getInstance();
    }

    protected LocalBroadcastManager getBroadcastManager() {
        return broadcastManager;
    }

    /**
     * Reads through dpApp, which is set in onAttach, so calling this before attachment throws
     * NullPointerException. Unlike the drone field, it asks the application again on each call.
     */
    public Drone getDrone() {
        return dpApp.getDrone();
    }
    /**
     * 当前是否登陆用户因为很多功能需要登录操作
     *
     * @return
     */
    public boolean isLogin() {
        return AppPrefs.getInstance().isLogin();
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dpApp = getApplication();
        // getBroadcastManager returns null until this has run.
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Updated on every call, even when the cached view is returned, so inflateView uses the
        // latest inflater.
        mInflater = inflater;
        // On a later onCreateView for the same instance, the cached view is returned as is: no
        // rebinding and no second initView or initData.
        if (rootView == null) {
            // A layout id of 0 falls back to the superclass view instead of inflating a resource.
            if (getLayoutId() == 0) {
                rootView = super.onCreateView(inflater, container, savedInstanceState);
            } else {
                // attachToRoot is false because the fragment manager adds the returned view to the
                // container itself.
                rootView = inflater.inflate(getLayoutId(), container, false);
            }
            // Binding comes before initView so subclasses find their @BindView fields already set
            // there.
            ButterKnife.bind(this, rootView);
            dpApp = getApplication();
            drone = dpApp.getDrone();
            aPiData = APiData.getInstance();
            initView(rootView);
            initData();
        }

        return rootView;
    }

    protected void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        startActivity(intent);
    }

    protected View inflateView(int resId) {
        // A null parent means the root element's layout_ attributes are dropped. mInflater is null
        // until onCreateView has run.
        return mInflater.inflate(resId, null);
    }

    protected WaitDialog showDialog() {
        return showDialog(BaseApp.getResString(R.string.loading));
    }

    protected WaitDialog showDialog(String message) {
        FragmentActivity s = getActivity();
        // Returns null when the host activity does not implement IDialog or the fragment has no
        // activity, so callers must allow a null dialog.
        if (s instanceof IDialog) {
            return (((IDialog) s).showWaitDialog(message));
        }
        return null;
    }

    protected WaitDialog showDialog(int resid) {
        FragmentActivity s = getActivity();

        if (s instanceof IDialog) {
            return (((IDialog) s).showWaitDialog(resid));
        }
        return null;
    }

    protected void hideDialog() {
        FragmentActivity s = getActivity();

        if (s instanceof IDialog) {
            ((IDialog) s).hideWaitDialog();
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    protected boolean requestPermission() {
        // Runtime permissions start at API 23; earlier versions grant at install time, so true is
        // returned.
        if (Build.VERSION.SDK_INT >= 23) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            String[] permissions = new String[]{Manifest.permission.CAMERA};
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                // Returns false right after asking. The user's answer arrives later through the
                // activity's permission result callback with request code 1.
                ActivityCompat.requestPermissions(getActivity(), permissions, 1);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here ends subscriptions with the view. Because the cached rootView skips
        // initView and initData next time, anything they subscribed is not subscribed again.
        if (subscriptions != null && !subscriptions.isDisposed()) {
            subscriptions.dispose();
        }
        subscriptions = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
