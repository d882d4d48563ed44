/*
 * Sends drone requests for the plane screens and turns each reply into toasts or IPlaneView
 * callbacks. These requests cover binding, sharing, swapping controller or host, querying details,
 * paging lists and adding a plane. Every public method follows one pattern: it returns early if no
 * view is attached, builds a call from BuildApi.getAPIService(), runs it on the io scheduler,
 * delivers results on the Android main thread and registers the subscription with the view through
 * addRxSubscription. The reply's code picks the branch, with 0 leading to the success path
 * everywhere except sharePlane, which maps codes 0 to 3 to separate toasts. When mBaseApp.isZH()
 * is false, several methods replace the server's message with a local success or failure string.
 */
package com.calmevel.android.k3a.http.app.user.present;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.http.app.main.present.BasePresenterImpl;
import com.calmevel.android.k3a.http.app.user.view.IPlaneView;
import com.calmevel.android.k3a.http.modle.entity.ApiBaseResult;
import com.calmevel.android.k3a.http.modle.entity.Plane;
import com.calmevel.android.k3a.http.util.BuildApi;
import com.calmevel.android.k3a.http.util.StringUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Holds no state of its own; it reads mView and mBaseApp from BasePresenterImpl, where mView is
 * set through attachView in the constructor.
 */
public class PlanePresenterImpl extends BasePresenterImpl<IPlaneView> {


    /**
     * Attaching the view here is what lets the mView null checks at the start of each request
     * method pass.
     */
    public PlanePresenterImpl(IPlaneView view) {
        attachView(view);
    }

    /**
     * Passes droneId, fcTlogId and rootDir to the service in the same order; the outcome is
     * reported only by toast, never through the view's load callbacks.
     */
    public void bindFcAndDrone(String droneId, String fcTlogId, String rootDir) {
        // With no view there is nowhere to register the subscription, so no request is made.
        if (mView == null)
            return;
        // subscribeOn moves the network call onto the io scheduler and observeOn brings every
        // callback back to the Android main thread, which is why the callbacks can show toasts
        // directly.
        BuildApi.getAPIService().bindFcAndDrone(droneId, fcTlogId, rootDir)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the Disposable with the view lets the view keep hold of this
                        // subscription.
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull ApiBaseResult baseResult) {
                        String msg = baseResult.getMessage();
                        int erroCode = baseResult.code;
                        // No toast at all when the server sends no non-blank message, even though
                        // the code alone could pick a local string. When isZH() is false the
                        // server text is swapped: code 0 gives bind_plane_success, any other code,
                        // say 3, gives bind_plane_fail; when it is true the server text is shown
                        // as sent.
                        if (StringUtil.isNotTrimBlank(msg)) {
                            if (!mBaseApp.isZH()) {
                                if (erroCode == 0) {
                                    msg = mBaseApp.getString(R.string.bind_plane_success);
                                } else {
                                    msg = mBaseApp.getString(R.string.bind_plane_fail);
                                }
                            }
                            BaseApp.toastShort(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error from the call only toasts net_fail; unlike changePlane, the
                        // view gets no loadError.
                        BaseApp.toastShort(R.string.net_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 飞机绑定飞控
     * @param userName
     * @param fcId
     * @param planePilot
     */
    public void bindPlane(String userName, String fcId, Plane planePilot) {
        // A null planePilot returns silently, since every drone field sent below is read from it.
        if (mView == null || planePilot == null) return;

        String planeId = planePilot.getDroneid();
        String departName = planePilot.getDepartname();
        String planeNum = planePilot.getDronenum();
        String planeMode = planePilot.getDronemode();

        // The Plane's getDroneid, getDepartname, getDronenum and getDronemode values fill the
        // bindDrone slots, followed by the literal "PS", the same value bindPlaneM and addPlane
        // send.
        BuildApi.getAPIService().bindDrone(planeId, fcId, userName, departName, planeNum,planeMode, "PS")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull ApiBaseResult baseResult) {
                        String msg = baseResult.getMessage();
                        int erroCode = baseResult.code;
                        // Same message rule as bindFcAndDrone: blank messages produce no toast,
                        // and a false isZH() swaps in the local bind string chosen by code.
                        if (StringUtil.isNotTrimBlank(msg)) {
                            if (!mBaseApp.isZH()) {
                                if (erroCode == 0) {
                                    msg = mBaseApp.getString(R.string.bind_plane_success);
                                } else {
                                    msg = mBaseApp.getString(R.string.bind_plane_fail);
                                }
                            }

                            BaseApp.toastShort(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        BaseApp.toastShort(R.string.net_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends a share request with the constant 2 as the second argument and flag and taskName
     * passed through; the reply only produces a toast.
     */
    public void sharePlane(String userName, int flag, String taskName) {
        if (mView == null)
            return;
        BuildApi.getAPIService().shareDrone(userName, 2, flag, taskName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull ApiBaseResult baseResult) {
                        // Each known code has its own string: 1 gives share_t1, 0 gives share_t2,
                        // 2 gives share_t3 and 3 gives share_t4, so 0 and 1 are not in numeric
                        // order. Any other code, such as 4, shows nothing.
                        int erroCode = baseResult.getCode();
                        if (erroCode == 1) {
                            BaseApp.toastShort(R.string.share_t1);
                        } else if (erroCode == 0) {
                            BaseApp.toastShort(R.string.share_t2);
                        } else if (erroCode == 2) {
                            BaseApp.toastShort(R.string.share_t3);
                        } else if (erroCode == 3) {
                            BaseApp.toastShort(R.string.share_t4);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the bind methods, failures go through the view: a net_fail toast
                        // via showToast and the error text via loadError.
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 卸下、重新安装 飞控
     * @param fcId
     * @param userName
     * @param planeId
     * @param fcTlogId
     */
    public void changePlane(String fcId, String userName, String planeId, String fcTlogId) {
        if (mView == null)
            return;
        // The service takes fcTlogId before planeId, the reverse of this method's parameter order,
        // so the arguments are reordered here.
        BuildApi.getAPIService().changePlane(fcId,userName,fcTlogId,planeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull ApiBaseResult baseResult) {
                        String msg = baseResult.getMessage();
                        int erroCode = baseResult.code;

                        // Success is reported first with loadSuccess(null, 0), before the message
                        // is examined, so the view hears of it even when msg is null.
                        if (erroCode == 0)
                            mView.loadSuccess(null, 0);
                        // Only null is filtered here, so an empty server message still reaches
                        // showToast when isZH() is true. When it is false the text becomes
                        // switch_fc_success for code 0 or switch_fc_fail otherwise.
                        if (msg != null) {
                            if (!mBaseApp.isZH()) {

                                if (erroCode == 0) {
                                    msg = mBaseApp.getString(R.string.switch_fc_success);
                                } else {
                                    msg = mBaseApp.getString(R.string.switch_fc_fail);
                                }
                            }

                            mView.showToast(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same bindDrone call as bindPlane but with values supplied directly: planeName takes the slot
     * bindPlane fills from getDepartname, planeNumber the number slot and type the mode slot.
     */
    public void bindPlaneM(String fcId, String userName, String planeId, String planeName, String planeNumber, String type) {
        if (mView == null)
            return;
        BuildApi.getAPIService().bindDrone(planeId, fcId, userName, planeName, planeNumber, type,"PS")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull ApiBaseResult baseResult) {
                        String msg = baseResult.getMessage();
                        int erroCode = baseResult.code;
                        // Same blank-message and isZH() rule as bindPlane, so a blank reply shows
                        // no toast whatever the code.
                        if (StringUtil.isNotTrimBlank(msg)) {


                            if (!mBaseApp.isZH()) {
                                if (erroCode == 0) {
                                    msg = mBaseApp.getString(R.string.bind_plane_success);
                                } else {
                                    msg = mBaseApp.getString(R.string.bind_plane_fail);
                                }

                            }

                            BaseApp.toastShort(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        BaseApp.toastShort(R.string.net_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Asks for one drone's details; the view's second loadSuccess argument acts as a result flag
     * here rather than a page.
     */
    public void queryDrone(String planeId) {
        if (mView == null)
            return;
        BuildApi.getAPIService().queryDroneDetail(planeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<Plane>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull ApiBaseResult<Plane> baseResult) {
                        int erroCode = baseResult.code;
                        // Code 0 delivers the returned Plane with flag 0 and code 1 delivers null
                        // with flag 1. Any other code calls nothing, so the view must cope with
                        // getting no callback.
                        if (erroCode == 0) {
                            Plane plane = baseResult.getData();
                            mView.loadSuccess(plane, 0);
                        } else if (erroCode == 1) {
                            mView.loadSuccess(null, 1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error only toasts; the view receives neither loadError nor
                        // loadSuccess.
                        BaseApp.toastShort(R.string.net_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void changePlaneHost(String fcId, String userName, String planeId) {
        if (mView == null)
            return;
        // Unlike changePlane, the arguments reach the service in parameter order.
        BuildApi.getAPIService().changePlaneHost(fcId, userName, planeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull ApiBaseResult baseResult) {
                        String msg = baseResult.getMessage();
                        int erroCode = baseResult.code;
                        // Mirrors changePlane: success is signalled with loadSuccess(null, 0)
                        // first, then a non-null message is shown, swapped for switch_host_success
                        // or switch_host_fail when isZH() is false.
                        if (erroCode == 0)
                            mView.loadSuccess(null, 0);
                        if (msg != null) {

                            if (!mBaseApp.isZH()) {
                                if (erroCode == 0) {
                                    msg = mBaseApp.getString(R.string.switch_host_success);
                                } else {
                                    msg = mBaseApp.getString(R.string.switch_host_fail);
                                }


                            }

                            mView.showToast(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * page is final because the anonymous observer reads it when the reply arrives; pageSize is
     * only used in the request, and the third service argument is passed as null.
     */
    public void getAllPlanes(final int page, int pageSize) {
        if (mView == null) return;
        BuildApi.getAPIService().getAllPlanes(page, pageSize, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<Plane>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull ApiBaseResult<List<Plane>> responseResponseEntity) {
                        int erroCode = responseResponseEntity.code;
                        List<Plane> planeList = responseResponseEntity.data;
                        String msg = responseResponseEntity.getMessage();
                        // On code 0 a present list is delivered with the requested page, e.g. page
                        // 3 gives loadSuccess(list, 3); a null list instead toasts msg, which may
                        // itself be null, and the view gets no load callback.
                        if (erroCode == 0) {
                            if (planeList != null) {
                                mView.loadSuccess(planeList, page);
                            } else {
                                mView.showToast(msg);
                            }

                        } else {
                            // On a non-zero code any message is toasted and, if the server still
                            // sent a list, it is delivered as page 1 whatever page was asked for.
                            if (msg != null) {
                                mView.showToast(msg);
                            }

                            if (planeList != null) {
                                mView.loadSuccess(planeList, 1);
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After reporting the error, loadSuccess(null, 1) is still called, so a
                        // failed request for page 4 ends as loadSuccess(null, 1) and the view
                        // still receives a load callback.
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                        mView.loadSuccess(null, 1);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * PS 获取所有现存在线且拥有
     *
     * @param page
     * @param pagesize
     */
    public void getAllOnlinePlanes(final int page, int pagesize) {
        if (mView == null) return;
        // Same reply handling as getAllPlanes, with no third request argument.
        BuildApi.getAPIService().getAllOnlinePlanes(page, pagesize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<Plane>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull ApiBaseResult<List<Plane>> responseResponseEntity) {
                        int erroCode = responseResponseEntity.code;
                        List<Plane> planeList = responseResponseEntity.data;
                        String msg = responseResponseEntity.getMessage();
                        if (erroCode == 0) {
                            if (planeList != null) {
                                mView.loadSuccess(planeList, page);
                            } else {
                                mView.showToast(msg);
                            }

                        } else {
                            if (msg != null) {
                                mView.showToast(msg);
                            }
                            if (planeList != null) {
                                mView.loadSuccess(planeList, 1);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                        mView.loadSuccess(null, 1);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getNoFcList(final int page, int fcTyle) {
        if (mView == null)
            return;
        // fcTyle is passed through unchanged; reply handling matches getAllPlanes, including
        // reporting a list that comes with a non-zero code as page 1.
        BuildApi.getAPIService().getNoFcList(page, fcTyle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<Plane>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull ApiBaseResult<List<Plane>> responseResponseEntity) {
                        int erroCode = responseResponseEntity.code;
                        List<Plane> planeList = responseResponseEntity.data;
                        String msg = responseResponseEntity.getMessage();
                        if (erroCode == 0) {
                            if (planeList != null) {
                                mView.loadSuccess(planeList, page);
                            } else {
                                mView.showToast(msg);
                            }

                        } else {
                            if (msg != null) {
                                mView.showToast(msg);
                            }
                            if (planeList != null) {
                                mView.loadSuccess(planeList, 1);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                        mView.loadSuccess(null, 1);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    public void addPlane(String fcId, String userName, String departName, String dronenum, String dronemodel, int fcType) {
        if (mView == null)
            return;
        // The service order differs from the parameters: dronenum and dronemodel come before
        // departName, followed by the literal "PS" and fcType.
        BuildApi.getAPIService().addPlane(fcId, userName,dronenum, dronemodel, departName, "PS",fcType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull ApiBaseResult baseResult) {
                        String msg = baseResult.getMessage();
                        int erroCode = baseResult.code;
                        // Only null is filtered; when isZH() is false the toast becomes
                        // plane_add_success for code 0 and plane_add_fail otherwise. No
                        // loadSuccess is called, so the outcome reaches the view only as a toast.
                        if (msg != null) {

                            if (!mBaseApp.isZH()) {
                                if (erroCode == 0) {
                                    msg = mBaseApp.getString(R.string.plane_add_success);
                                } else {
                                    msg = mBaseApp.getString(R.string.plane_add_fail);
                                }


                            }
                            mView.showToast(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are reported through the view, with net_fail shown and the error
                        // text passed to loadError.
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
