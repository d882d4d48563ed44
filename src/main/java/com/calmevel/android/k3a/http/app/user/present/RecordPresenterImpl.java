/*
 * Loads task records and task paths and ends a job, passing results to IRecordView. getAllRecords
 * and getWorkPath use BuildApi.getAPIService(), while jobOff uses BuildApi.getAhTAPIService() and
 * runs only when AppPrefs.getAhInfo() is non-null. Each request runs on the io scheduler, reports
 * on the Android main thread and registers its subscription with the view. loadSuccess takes data,
 * a number and a name: record lists pass a page and "", path results pass -1 and the task name.
 */
package com.calmevel.android.k3a.http.app.user.present;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.http.app.main.present.BasePresenterImpl;
import com.calmevel.android.k3a.http.app.user.view.IRecordView;
import com.calmevel.android.k3a.http.modle.entity.ApiBaseResult;
import com.calmevel.android.k3a.http.modle.entity.PathCommon;
import com.calmevel.android.k3a.http.modle.entity.TaskInfo;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;
import com.calmevel.android.k3a.http.util.BuildApi;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RecordPresenterImpl extends BasePresenterImpl<IRecordView> {


    public RecordPresenterImpl(IRecordView view) {
        attachView(view);
    }

    public void getAllRecords(int page) {
        if (mView == null)
            return;

        // The user name comes from the saved login info; with no login an empty name is sent
        // rather than skipping the request.
        UserInfo userInfo = AppPrefs.getInstance().getLoginInfo();
        String userName;
        if (userInfo != null) {
            userName = userInfo.getUserName();
        } else {
            userName = "";
        }

        BuildApi.getAPIService().getAllRecords(userName, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<TaskInfo>>>() {


                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull ApiBaseResult<List<TaskInfo>> taskInfoList) {
                        int erroCode = taskInfoList.code;
                        List<TaskInfo> data = taskInfoList.data;
                        String msg = taskInfoList.getMessage();
                        // Unlike the plane lists, code 0 with no data still calls
                        // loadSuccess(null, page, "") before toasting, so the view is told the
                        // requested page came back empty.
                        if (erroCode == 0) {
                            if (data != null) {
                                mView.loadSuccess(data, page, "");
                            } else {
                                mView.loadSuccess(null, page, "");
                                mView.showToast(msg);
                            }

                        } else {
                            // A non-zero code shows any message and delivers a list that still
                            // came back as page 1, not the requested page.
                            if (msg != null) {
                                mView.showToast(msg);
                            }

                            if (data != null) {
                                mView.loadSuccess(data, 1, "");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                        // A failed request still ends with loadSuccess(null, 1, "") after
                        // loadError, so the view always gets a load callback on failure.
                        mView.loadSuccess(null, 1, "");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * -1 is passed where record lists pass a page, and taskName is handed back with the data so
     * the result carries the task it belongs to.
     */
    public void getWorkPath(String planeId, long taskId, String taskName) {
        if (mView == null)
            return;

        BuildApi.getAPIService().getPath(planeId, taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<PathCommon>>>() {


                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull ApiBaseResult<List<PathCommon>> entlist) {
                        int erroCode = entlist.getCode();
                        List<PathCommon> data = entlist.getData();
                        // Any non-zero code delivers null with the same -1 and taskName instead of
                        // data.
                        if (erroCode == 0) {
                            mView.loadSuccess(data, -1, taskName);
                        } else {
                            mView.loadSuccess(null, -1, taskName);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error only toasts; loadSuccess and loadError are not called.
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    public void jobOff(long taskId, String userName){
        if (mView == null){return;}
        // When AppPrefs.getAhInfo() returns null no request is sent and nothing is shown.
        if (AppPrefs.getInstance().getAhInfo()==null){return;}

        // This call goes through getAhTAPIService rather than getAPIService, with userName
        // supplied by the caller rather than read from the login info.
        BuildApi.getAhTAPIService().doJobEnd(userName,taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {


                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull ApiBaseResult entlist) {

                        // The server's message is toasted whatever the code. Network errors below
                        // show a network failure toast.
                        BaseApp.toastShort(entlist.getMessage());
                    }

                    @Override
                    public void onError(Throwable e) {
                        BaseApp.toastShort(BaseApp.context().getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
