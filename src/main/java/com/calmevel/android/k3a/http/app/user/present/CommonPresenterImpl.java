/*
 * Sends user-related requests to the backend and passes the results to an attached IUserView: an
 * upload of compressed images as named multipart form fields, a no-fly status lookup, an app
 * version fetch and a message count query. Each public method returns at once while mView is null.
 * Otherwise it builds the call from BuildApi's service, runs it on the io scheduler and delivers
 * callbacks on the Android main thread. Every subscription's Disposable goes to the view through
 * addRxSubscription, so the view holds the lifetime of the requests. Results reach the view
 * through loadSuccess, and handled failures reach it through showToast.
 */
package com.calmevel.android.k3a.http.app.user.present;

import android.content.Context;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.http.app.main.present.BasePresenterImpl;
import com.calmevel.android.k3a.http.app.user.view.IUserView;
import com.calmevel.android.k3a.http.modle.entity.ApiBaseResult;
import com.calmevel.android.k3a.http.modle.entity.FcVersion;
import com.calmevel.android.k3a.http.modle.entity.MsgData;
import com.calmevel.android.k3a.http.modle.entity.NoFlyStatus;
import com.calmevel.android.k3a.http.util.BuildApi;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.britevel.services.android.impl.communication.model.Global;

public class CommonPresenterImpl extends BasePresenterImpl<IUserView> {
    /**
     * Used only to resolve the net_fail string when a request fails.
     */
    private Context context;

    /**
     * No view is attached here, and every public method does nothing while mView is null.
     */
    public CommonPresenterImpl(Context context) {
        super();
        this.context = context;
    }

    public CommonPresenterImpl(IUserView view, Context context) {
        super();
        this.context = context;
        this.attachView(view);
    }


    /**
     * Sends one form part for each item in dataList, in list order, along with userId and token.
     * It then shows either the server message or a localized success or failure text.
     */
    public void doAuthUser(List<LocalMedia> dataList, String userId, String token) {
        if (mView == null) {
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);//表单类型

        for (int i = 0; i < dataList.size(); i++) {
            //添加到builder
            LocalMedia localMedia = dataList.get(i);
            // The compressed path is used, not the original, so each LocalMedia must carry a
            // compressed file.
            File f = new File(localMedia.getCompressPath());
            String key = "";
            // The list position picks the field name: index 0 is certificate, 1 is idphonea, 2 is
            // idphoneb, 3 is approvalphoto and 4 is dronephoto, so callers must order the images
            // to match.
            if (i == 0) {
                key = "certificate";
            } else if (i == 1) {
                key = "idphonea";
            } else if (i == 2) {
                key = "idphoneb";
            } else if (i == 3) {
                key = "approvalphoto";
            } else if (i == 4) {
                key = "dronephoto";
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), f);
            // The file's own name becomes the part's filename, and the whole file is the part
            // body.
            builder.addFormDataPart(key, f.getName(), requestBody);
        }
        // Only the parts are taken from the built body, because the service method receives them
        // as a list.
        List<MultipartBody.Part> parts = builder.build().parts();
        BuildApi.getAPIService().uploadNoflyIcon(parts, userId, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult>() {

            @Override
            public void onSubscribe(Disposable d) {
                mView.addRxSubscription(d);
            }

            @Override
            public void onNext(ApiBaseResult result) {
                String message = result.getMessage();
                int code = result.code;
                // A null message shows nothing. Outside Chinese, the server text is swapped for a
                // localized one chosen by code: code 0 shows no_fly_success, and code 3 shows
                // no_fly_fail.
                if (message != null) {
                    if (!mBaseApp.isZH()) {
                        if (code == 0) message = mBaseApp.getString(R.string.no_fly_success);
                        else message = mBaseApp.getString(R.string.no_fly_fail);
                    }
                    mView.showToast(message);
                }
            }


            @Override
            public void onError(Throwable e) {
                mView.showToast(context.getString(R.string.net_fail));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Requests the no-fly status for userId and hands a non-null reply to the view.
     */
    public void getNoFlyStatus(String userId) {
        if (mView == null) {
            return;
        }

        BuildApi.getAPIService().getFlyStatus(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<NoFlyStatus>() {

            @Override
            public void onSubscribe(Disposable d) {
                mView.addRxSubscription(d);
            }

            @Override
            public void onNext(NoFlyStatus noFlyStatus) {
                if (noFlyStatus != null) {
                    mView.loadSuccess(noFlyStatus);
                }
            }

            @Override
            public void onError(Throwable e) {
                mView.showToast(context.getString(R.string.net_fail));
            }

            @Override
            public void onComplete() {

            }

        });
    }

    /**
     * Fetches the app version description from the full URL held in Global.fcAppVersionUrl.
     */
    public void getVersionContent() {
        if (mView == null) {
            return;
        }

        BuildApi.getAPIService().getFcAppVersion(Global.fcAppVersionUrl).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<FcVersion>() {

            @Override
            public void onSubscribe(Disposable d) {
                mView.addRxSubscription(d);
            }

            @Override
            public void onNext(FcVersion noFlyStatus) {
                if (noFlyStatus != null) {
                    mView.loadSuccess(noFlyStatus);
                }
            }

            // Failures leave the view unchanged, with no toast, unlike the two methods above.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

        });
    }

    /**
     * Queries the message count and forwards the MsgData payload only when the reply code is 0.
     */
    public void queryMsgCount() {
        if (mView == null) {
            return;
        }

        BuildApi.getAPIService().getMsgCount().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult<MsgData>>() {

            @Override
            public void onSubscribe(Disposable d) {
                mView.addRxSubscription(d);
            }

            @Override
            public void onNext(ApiBaseResult<MsgData> noFlyStatus) {
                // Any nonzero code is dropped without notifying the view.
                if (noFlyStatus.code == 0) {
                    MsgData data = noFlyStatus.data;
                    mView.loadSuccess(data);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

        });
    }


}
