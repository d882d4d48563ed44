/*
 * Sends the user account, payment, identity-check and device-registration requests from the user
 * screens to REST services built by BuildApi, and reports the results to an attached IUserView.
 * Each public method follows the same path: it returns if no view is attached, builds the request
 * arguments (sometimes with a timestamp signature), runs the call on the RxJava io scheduler and
 * handles the callbacks on the Android main thread. The Disposable from each call is handed to the
 * view, and results reach it through loadSuccess or as toasts. Most calls treat response code 0 as
 * success, but startLogin and commitToken treat 1 as success.
 */
package com.calmevel.android.k3a.http.app.user.present;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.http.app.main.present.BasePresenterImpl;
import com.calmevel.android.k3a.http.app.user.view.IUserView;
import com.calmevel.android.k3a.http.modle.entity.ApiBaseResult;
import com.calmevel.android.k3a.http.modle.entity.AvatarEntity;
import com.calmevel.android.k3a.http.modle.entity.IOTBean;
import com.calmevel.android.k3a.http.modle.entity.IOTInfoBean;
import com.calmevel.android.k3a.http.modle.entity.Product;
import com.calmevel.android.k3a.http.modle.entity.RtkBean;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;
import com.calmevel.android.k3a.http.modle.entity.UserStatus;
import com.calmevel.android.k3a.http.util.BuildApi;
import com.calmevel.android.k3a.utils.CameraUtil;
import com.calmevel.android.k3a.utils.CommonUtil;
import com.calmevel.android.k3a.utils.DataUtils;
import com.calmevel.android.k3a.utils.ImageFactory;
import com.calmevel.android.k3a.utils.StringUtil;
import com.raltatix.android.client.Drone;
import com.raltatix.android.client.utils.GetDeviceId;
import com.raltatix.services.android.lib.drone.property.Parameter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.britevel.services.android.impl.communication.model.Global;

/**
 * Extends BasePresenterImpl typed to IUserView, which supplies mView, attachView and mBaseApp; the
 * callbacks below use mView without a null check, so they rely on the view still being set when a
 * response arrives.
 */
public class UserPresenterImpl extends BasePresenterImpl<IUserView> {
    /**
     * Used to resolve the net_fail string for view toasts, and to decode image Uris into Bitmaps
     * in doAuthUser and doAccountImprove.
     */
    private Context context;

    public UserPresenterImpl(IUserView iUserView, Context context){
        // Attaching the view before anything else is what lets the mView guards in the request
        // methods pass; a presenter built with a null view sends no requests.
        attachView(iUserView);
        this.context = context;
    }

    /**
     * Sends a signed password-retrieval request: the millisecond timestamp, an apiVersion looked
     * up for the endpoint path and an MD5 over both travel with userToken, userName and veriCode.
     */
    public void forgetPsw(String userToken, String userName, final String veriCode){
        // Without an attached view, no request is made and nothing reaches the UI.
        if(mView == null)
            return;
        long timeStamp = System.currentTimeMillis();
        // The path string is only a lookup key for DataUtils; the apiVersion it returns is both
        // sent with the request and hashed into the signature.
        String apiVersion = DataUtils.INSTANCE.getHttpCode("/ffh5/user/retrievepw");
        // The digest input is timestamp, apiVersion and the salt literal joined in that order, so
        // a timestamp of 1234 and an apiVersion of 7 hash the text 12347 followed by the salt; any
        // change of order changes the digest.
        String sing = GetDeviceId.getMD5(timeStamp + apiVersion + "API_SIGN_SALT", false);
        // subscribeOn(io) keeps the network call off the main thread, and observeOn(mainThread)
        // delivers every callback on the UI thread, where the view may be touched.
        BuildApi.getAPIService()
                .forgetPsw(userToken,userName,veriCode,timeStamp+"",apiVersion,sing)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The view keeps the Disposable for this call, as it does for every other
                        // request in this class.
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult apiResult) {
                        int code = apiResult.getCode();
                        // Code 0 is success and the whole ApiBaseResult goes to the view, which
                        // must read any payload itself.
                        if(code == 0){
                            mView.loadSuccess(apiResult);
                        }else{
                            String msg = apiResult.getMessage();
                            // A failure is shown only when the server sent a message; when isZH()
                            // is false the text is replaced by user_register_fail, but a null
                            // message still gives no toast in any language.
                            if(msg != null){
                                if(!mBaseApp.isZH()){
                                    msg = mBaseApp.getString(R.string.user_register_fail);
                                }
                                mView.showToast(msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Transport failures use the application-wide toast, not the view's
                        // showToast, so they appear even though the view is not asked.
                        BaseApp.toastShort(R.string.net_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same signed flow and result handling as forgetPsw, with the signup path as the apiVersion
     * key; userToken, verifyCode, userName and userPwd are passed through in that order.
     */
    public void register(String userToken, String verifyCode,
                                    String userName, String userPwd){
        if(mView == null)
            return;
        long timeStamp = System.currentTimeMillis();
        String apiVersion = DataUtils.INSTANCE.getHttpCode("/ffh5/user/signup");
        // The signature is computed the same way as in forgetPsw, so for the same millisecond and
        // apiVersion it is the same digest.
        String sing = GetDeviceId.getMD5(timeStamp + apiVersion + "API_SIGN_SALT", false);
        BuildApi.getAPIService()
                .register(userToken,verifyCode,userName,userPwd,timeStamp+"",apiVersion,sing)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult apiResult) {
                        int code = apiResult.getCode();
                        if(code == 0){
                            mView.loadSuccess(apiResult);
                        }else{
                            String msg = apiResult.getMessage();
                            if(msg != null){
                                if(!mBaseApp.isZH()){
                                    msg = mBaseApp.getString(R.string.user_register_fail);
                                }
                                mView.showToast(msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        BaseApp.toastShort(R.string.net_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Unsigned signup: only the four form values are sent, with no timestamp, apiVersion or
     * signature.
     */
    public void singnUp(String userName, String psw, String code, String captcha) {
        if (mView == null)
            return;
        BuildApi.getAPIService()
                .signup(userName, psw, code, captcha)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult apiResult) {
                        // Inside onNext this local code is the response code and shadows the
                        // method's code parameter, which is not visible here.
                        int code = apiResult.getCode();
                        if (code == 0) {
                            mView.loadSuccess(apiResult);
                        } else {
                            String msg = apiResult.getMessage();
                            if(msg != null){
                                if(!mBaseApp.isZH()){
                                    msg = mBaseApp.getString(R.string.user_register_fail);
                                }
                                mView.showToast(msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Unlike register, a transport failure is reported through the view, with
                        // the text resolved from the stored context.
                        mView.showToast(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * signup3 receives psw first, then userName and captcha, which is not the order of this
     * method's parameters; keep both lists aligned if either one changes.
     */
    public void singnUpCustom(String userName, String captcha, String psw, String invitationCode, String countryCode) {
        if (mView == null)
            return;
        BuildApi.getAPIService()
                .signup3(psw, userName, captcha, invitationCode, countryCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult apiResult) {
                        int code = apiResult.getCode();
                        // Success and failure are handled as in singnUp: the whole result goes to
                        // the view on code 0, otherwise a non-null message is toasted.
                        if (code == 0) {
                            mView.loadSuccess(apiResult);
                        } else {
                            String msg = apiResult.getMessage();
                            if (msg != null) {
                                if (!mBaseApp.isZH()) {
                                    msg = mBaseApp.getString(R.string.user_register_fail);
                                }
                                mView.showToast(msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mView.showToast(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * 用户登录
     * @param userName 用户名
     * @param password 密码
     */
    public void login(String userName, String password){
        if(mView == null)
            return;
        // On success the view receives a UserInfo. On every other path it receives the Integer 1
        // or a toast only, so the view must check the payload type.
        BuildApi.getAPIService().login(userName,password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<UserInfo>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult<UserInfo> apiResult) {
                        // Message, code and data are read once up front so that both branches
                        // below can use them.
                        String msg = apiResult.getMessage();
                        int code = apiResult.getCode();
                        UserInfo result = apiResult.getData();
                        // Three outcomes: code 0 with data passes the UserInfo; code 0 without
                        // data only shows a toast; any other code shows a toast and also calls
                        // loadSuccess(1).
                        if(code == 0){
                            if(result != null){
                                mView.loadSuccess(result);
                            }else{
                                // failMsg starts as the server message and becomes user_login_fail
                                // when isZH() is false; unlike the signup methods there is no null
                                // check, so a null message is passed to showToast as it is.
                                String failMsg = msg;
                                if(!mBaseApp.isZH()){
                                    failMsg = mBaseApp.getString(R.string.user_login_fail);
                                }
                                mView.showToast(failMsg);
                            }
                        }else{
                            String failMsg = msg;
                            if(!mBaseApp.isZH()){
                                failMsg = mBaseApp.getString(R.string.user_login_fail);
                            }
                            mView.showToast(failMsg);
                            // The Integer 1 is the same payload onError sends, so the view gets
                            // one signal for a rejected login and a failed connection.
                            mView.loadSuccess(1);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mView.showToast(context.getString(R.string.net_fail));
                        // The view is notified first, and only then are the offline flag and
                        // stored login changed, so the view's loadSuccess handler runs before
                        // AppPrefs holds the new UserInfo.
                        mView.loadSuccess(1);
                        // Global.isOffline is a static flag and stays true after this call, since
                        // nothing in this class sets it back.
                        Global.isOffline = true;
                        //没有网络，直接设置登录成功
                        UserInfo userInfo = new UserInfo();
                        // The stored UserInfo is a fresh object whose only field set here is
                        // idStatus 1; any earlier login info in AppPrefs is replaced by it.
                        userInfo.setIdStatus(1);
                        AppPrefs.getInstance().setLoginInfo(userInfo);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 用户信息改编辑
     * @param gender 性别
     * @param nickName 昵称
     * @param birthday 生日
     * @param address 地址
     * @param signature 签名
     */
    public void editUserinfo(int gender, String nickName, String birthday, String address, String signature){
        if(mView == null)
            return;
        // The five profile fields are sent in parameter order, with gender as an int.
        BuildApi.getAPIService().editUserInfo(gender,nickName,birthday,address,signature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult apiResult) {
                        // The toast and the view update are decided separately: the toast needs a
                        // non-null message and loadSuccess needs code 0, so a success with a null
                        // message updates the view without a toast.
                        String msg = apiResult.getMessage();
                        int code = apiResult.getCode();
                        if(msg != null){
                            if(!mBaseApp.isZH()){
                                // When isZH() is false the server text is thrown away and the
                                // toast is chosen from the code, the success string for 0 and the
                                // failure string for any other code.
                                if(code == 0){
                                    msg = mBaseApp.getString(R.string.edit_userinfo_success);
                                }else{
                                    msg = mBaseApp.getString(R.string.edit_userinfo_failed);
                                }
                            }
                            mView.showToast(msg);
                        }
                        // Only code 0 reaches the view; failures are reported solely by the toast
                        // above, and only when the message was non-null.
                        if(code == 0){
                            mView.loadSuccess(apiResult);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        BaseApp.toastShort(R.string.net_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getUserinfo(){
        if(mView == null)
            return;
        // Fetches the current profile as UserInfo.EditUserInfo; the call takes no arguments.
        BuildApi.getAPIService().getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<UserInfo.EditUserInfo>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult<UserInfo.EditUserInfo> apiResult) {
                        int code = apiResult.getCode();
                        UserInfo.EditUserInfo result = apiResult.getData();
                        // Only code 0 with non-null data reaches the view; other codes and missing
                        // data are dropped without a toast.
                        if(code == 0){
                            if(result != null){
                                mView.loadSuccess(result);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        BaseApp.toastShort(R.string.net_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Queries paid features for upk, signed with the paidFeaturesQuery key, and does not call the
     * view; it only sends the PAID_FUN parameter to the drone.
     */
    public void getPays(String upk){
        if(mView == null)
            return;
        long timeStamp = System.currentTimeMillis();
        // getProducts uses the same path key, so both requests carry the same apiVersion.
        String apiVersion = DataUtils.INSTANCE.getHttpCode("/api/paidFeaturesQuery");
        String sing = GetDeviceId.getMD5(timeStamp + apiVersion + "API_SIGN_SALT", false);
        BuildApi.getAPIService()
                .queryProducts(upk, timeStamp + "", apiVersion, sing)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<Product>>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult<List<Product>> apiResult) {
                        int code = apiResult.getCode();
                        if(code == 0){
                            // Products are read only on code 0; on any other code nothing is sent
                            // to the drone.
                            List<Product> products = apiResult.getData();
                            for (Product product : products) {
                                long timeout = product.getDuetime();
                                int chargeid = product.getChargeid();
                                // Only products whose chargeid equals 1088 affect the drone; each
                                // matching product sends its own PAID_FUN value, in list order.
                                if(chargeid == 1088){
                                    // The milliseconds are divided by 1000, so duetime is compared
                                    // in seconds: with currentTime 2000, a duetime of 1500 gives
                                    // 1, while a duetime of 2500, or exactly 2000, gives 0.
                                    long currentTime = System.currentTimeMillis() / 1000;
                                    // The Drone is fetched from BaseApp when the response arrives,
                                    // not when the request is made.
                                    Drone drone = BaseApp.getInstance().getDrone();
                                    // A new Parameter named PAID_FUN is built for each matching
                                    // product and sent through CommonUtil.sendAllParams with the
                                    // value chosen below.
                                    Parameter parameter = new Parameter("PAID_FUN");
                                    if(currentTime>timeout){
                                        parameter.setValue(1);
                                        CommonUtil.sendAllParams(drone,parameter);
                                    }else{
                                        parameter.setValue(0);
                                        CommonUtil.sendAllParams(drone,parameter);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any transport failure leaves PAID_FUN unsent and only shows the
                        // application toast.
                        BaseApp.toastShort(R.string.net_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uses the same signing key as getPays but sends no upk; the product list goes to the view as
     * it is.
     */
    public void getProducts(){
        if(mView == null)
            return;
        long timeStamp = System.currentTimeMillis();
        String apiVersion = DataUtils.INSTANCE.getHttpCode("/api/paidFeaturesQuery");
        String sing = GetDeviceId.getMD5(timeStamp + apiVersion + "API_SIGN_SALT", false);
        BuildApi.getAPIService()
                .getProducts(timeStamp + "", apiVersion, sing)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<Product>>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult<List<Product>> apiResult) {
                        int code = apiResult.getCode();
                        // On any non-zero code the view is not called and no toast is shown.
                        if(code == 0){
                            List<Product> result = apiResult.getData();
                            mView.loadSuccess(result);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        BaseApp.toastShort(R.string.net_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends a signed payment request for upk and chargeid, using the alipay/p3 path key for the
     * apiVersion.
     */
    public void pay(String upk, int chargeid){
        if(mView == null)
            return;
        long timeStamp = System.currentTimeMillis();
        String apiVersion = DataUtils.INSTANCE.getHttpCode("/alipay/p3");
        String sing = GetDeviceId.getMD5(timeStamp + apiVersion + "API_SIGN_SALT", false);
        BuildApi.getAPIService()
                .pay(upk, chargeid, timeStamp + "", apiVersion, sing)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<String>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult<String> apiResult) {
                        int code = apiResult.getCode();
                        // On code 0 the String data is passed to the view, which decides what to
                        // do with it; other codes are dropped without a toast.
                        if(code == 0){
                            String result = apiResult.getData();
                            mView.loadSuccess(result);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        BaseApp.toastShort(R.string.net_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 上传头像
     */
    public void uploadAvatar(String path,String imageKey){
        if(mView == null)
            return;
        // Builds a FORM multipart with one file part: its field name is imageKey, its file name
        // comes from the path, so /x/a.png becomes a.png, and its body is the file at that path.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File avatar = new File(path);
        RequestBody rb = RequestBody.create(MediaType.parse("multipart/form-data"), avatar);
        builder.addFormDataPart(imageKey,avatar.getName(),rb);
        // The built body is used only to get its list of parts, which the service call takes along
        // with four fixed integer arguments.
        List<MultipartBody.Part> parts = builder.build().parts();
        BuildApi .getAPIService()
                .uploadAvatar(parts,1,1,160,160)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AvatarEntity>() {

                    @Override
                    public void onError(Throwable throwable) {
                        // Transport failure goes to the view's toast, with the text resolved from
                        // the stored context.
                        mView.showToast(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(AvatarEntity avatarEntity) {
                        String msg = avatarEntity.getMessage();
                        // Both the toast and loadSuccess depend on a non-null message, so a
                        // response without one leaves the view untouched; the view receives the
                        // whole AvatarEntity.
                        if(msg != null){
                            mView.showToast(msg);
                            mView.loadSuccess(avatarEntity);
                        }
                    }
                });
    }

    /**
     * 真实姓名认证
     */
    public void doAuthUser(List<Uri> uris,String name,String idNumber){
        if(mView == null)
            return;
        // Each Uri is decoded to a Bitmap and undecodable ones are skipped, so parts may be
        // shorter than uris or empty; the request is still sent either way.
        List<MultipartBody.Part> parts = new ArrayList<>();
        for(Uri uri : uris){
            Bitmap bm = CameraUtil.getBitmapByUri(context,uri);
            if(bm == null)
                continue;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The Bitmap goes through compressPicture with 640 and is then written as JPEG at
            // quality 100 into memory; those bytes become an image/jpg part.
            bm = ImageFactory.compressPicture(bm,640);
            bm.compress(Bitmap.CompressFormat.JPEG,100,baos);
            long timeStamp = System.currentTimeMillis();
            RequestBody rb = RequestBody.create(MediaType.parse("image/jpg"), baos.toByteArray());
            // Every image uses the field name frontofidcard and a file name made of the current
            // millisecond timestamp plus .jpg, for example 1234.jpg.
            parts.add(MultipartBody.Part.createFormData("frontofidcard",timeStamp + ".jpg",rb));
        }
        // The country code comes from the application's region, not from a parameter, so callers
        // cannot choose it.
        String countryCode = BaseApp.getInstance().getRegion();
        BuildApi.getAPIService()
                .doAuthentication(parts,name,idNumber,countryCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {

                    @Override
                    public void onError(Throwable throwable) {
                        mView.showToast(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        String msg = result.getMessage();
                        int code = result.getCode();
                        // Everything depends on a non-null message. On code 0 the view receives a
                        // new, empty UserInfo as a success marker. The toast shows the server
                        // text, or the localized success or failure string when isZH() is false.
                        if(msg != null){
                            if(code == 0){
                                if(!mBaseApp.isZH()){
                                    msg = mBaseApp.getString(R.string.real_name_authentication_success);
                                }
                                UserInfo userInfo = new UserInfo();
                                // The UserInfo carries no server data; it only tells the view that
                                // authentication succeeded.
                                mView.loadSuccess(userInfo);
                            }else{
                                if(!mBaseApp.isZH()){
                                    msg = mBaseApp.getString(R.string.real_name_authentication_fail);
                                }
                            }
                            mView.showToast(msg);
                        }
                    }
                });
    }

    /**
     * 帐户信息完善
     */
    public void doAccountImprove(List<Uri> uris,String nickName,String email,String phoneNumber){
        if(mView == null)
            return;
        // Images are processed as in doAuthUser, except that the output stream is created before
        // the null check and each part uses the field name picFileStream.
        List<MultipartBody.Part> parts = new ArrayList<>();
        for(Uri uri : uris){
            Bitmap bm = CameraUtil.getBitmapByUri(context,uri);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if(bm != null){
                bm = ImageFactory.compressPicture(bm,640);
                bm.compress(Bitmap.CompressFormat.JPEG,100,baos);
                long timeStamp = System.currentTimeMillis();
                RequestBody rb = RequestBody.create(MediaType.parse("image/jpg"), baos.toByteArray());
                MultipartBody.Part part = MultipartBody.Part.createFormData("picFileStream",timeStamp+".jpg",rb);
                parts.add(part);
            }
        }
        // The service call takes phoneNumber before email, the reverse of this method's parameter
        // order.
        BuildApi.getAPIService()
                .doAccountImprove(parts,nickName,phoneNumber,email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {

                    @Override
                    public void onError(Throwable throwable) {
                        BaseApp.toastShort(R.string.net_fail);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        // Only a toast is produced; loadSuccess is never called here, so the
                        // screen learns the outcome only from the message, and not at all when the
                        // message is null.
                        String msg = result.getMessage();
                        int code = result.getCode();
                        if(msg != null){
                            // When isZH() is false the toast comes from the code,
                            // improve_account_success for 0 and improve_account_failed for
                            // anything else.
                            if(!mBaseApp.isZH()){
                                if(code == 0){
                                    msg = mBaseApp.getString(R.string.improve_account_success);
                                }else{
                                    msg = mBaseApp.getString(R.string.improve_account_failed);
                                }
                            }
                            mView.showToast(msg);
                        }
                    }
                });
    }

    /**
     * 获取实名认证信息
     */
    public void getReviewStatus(){
        if(mView == null)
            return;
        // Fetches the real-name review state as UserStatus; the call takes no arguments.
        BuildApi.getAPIService()
                .getReviewStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<UserStatus>>() {

                    @Override
                    public void onError(Throwable throwable) {
                        mView.showToast(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult<UserStatus> apiResult) {
                        // The data field is passed on whatever the code is, so the view may
                        // receive null or stale data from a failed response.
                        mView.loadSuccess(apiResult.data);
                    }
                });
    }

    /**
     * 修改密码
     */
    public void updatePass(String oldPwd,String newPwd,String upk){
        if(mView == null)
            return;
        // Arguments go to updatePassword in the same order as this method receives them: old
        // password, new password, then upk.
        BuildApi.getAPIService()
                .updatePassword(oldPwd,newPwd,upk)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {

                    @Override
                    public void onError(Throwable throwable) {
                        mView.showToast(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        // The whole result is handed over without checking the code; the view must
                        // inspect the code and message to tell success from failure.
                        mView.loadSuccess(result);
                    }
                });
    }

    /**
     * 扫码登录确认
     */
    public void startLogin(String upk){
        if(mView == null)
            return;
        // Sends the scan-login confirmation for upk.
        BuildApi.getAPIService()
                .startLogin(upk)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {

                    @Override
                    public void onError(Throwable throwable) {
                        BaseApp.toastShort(R.string.net_fail);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        String msg = result.getMessage();
                        int code = result.getCode();
                        // Here success is code 1, not 0 as elsewhere; the view receives the String
                        // "end".
                        if(code == 1){
                            mView.loadSuccess("end");
                        }else{
                            // Any other code shows the server message, or scan_code_failed when
                            // isZH() is false, and only if a message was sent.
                            if(msg != null){
                                if(!mBaseApp.isZH()){
                                    msg = mBaseApp.getString(R.string.scan_code_failed);
                                }
                                mView.showToast(msg);
                            }
                        }
                    }
                });
    }

    /**
     * 提交token
     */
    public void commitToken(String token){
        if(mView == null)
            return;
        // Sends the token; its success reaches the same view as startLogin, told apart by the
        // String payload.
        BuildApi.getAPIService()
                .commitToken(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {

                    @Override
                    public void onError(Throwable throwable) {
                        BaseApp.toastShort(R.string.net_fail);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        String msg = result.getMessage();
                        int code = result.getCode();
                        // Success is again code 1, and "start" lets the shared view tell this
                        // result apart from startLogin's "end".
                        if(code == 1){
                            mView.loadSuccess("start");
                        }else{
                            if(msg != null){
                                // Failure text is handled as in startLogin, using the same
                                // scan_code_failed string.
                                if(!mBaseApp.isZH()){
                                    msg = mBaseApp.getString(R.string.scan_code_failed);
                                }
                                mView.showToast(msg);
                            }
                        }
                    }
                });
    }

    /**
     * 激活RTK
     * @param serial
     */
    public void activeRtk(String serial){
        if(mView == null)
            return;
        // The service receives the integer 1, the serial and the String "1"; only the serial comes
        // from the caller.
        BuildApi.getAPIService()
                .activeRtk(1,serial,"1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {

                    @Override
                    public void onError(Throwable throwable) {
                        BaseApp.toastShort(R.string.net_fail);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        int code = result.code;
                        // Only success is reported, as an application toast; non-zero codes and
                        // their messages produce no feedback, and the view is never called.
                        if(code == 0){
                            BaseApp.toastShort(R.string.active_success);
                        }
                    }
                });
    }

    //请求物联网状态
    public void queryIotStatus(String upk) {
        if (mView == null)
            return;
        // Queries the IoT status for upk; failures stay silent.
        BuildApi.getAPIService()
                .queryIotStatus(upk)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<IOTBean>>() {

                    // Errors are ignored: no toast and no view callback, so the screen keeps its
                    // previous state.
                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult<IOTBean> result) {
                        int code = result.code;
                        // On code 0 the IOTBean data goes to the view, unchecked for null.
                        if (code == 0) {
                            IOTBean iotBean = result.data;
                            mView.loadSuccess(iotBean);
                        }
                    }
                });
    }

    //请求2G流量显示状态
    public void query2gStatus(String upk, int userType) {
        if (mView == null)
            return;
        // Same pattern as queryIotStatus, but sends userType with upk and returns an IOTInfoBean.
        BuildApi.getAPIService()
                .query2gStatus(upk, userType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<IOTInfoBean>>() {

                    // Transport errors are ignored without a toast.
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult<IOTInfoBean> result) {
                        int code = result.code;
                        // Only code 0 reaches the view; other codes are dropped without notice.
                        if (code == 0) {
                            IOTInfoBean iotInfoBean = result.data;
                            mView.loadSuccess(iotInfoBean);
                        }
                    }
                });
    }

    /**
     * 查询设备状态
     */
    public void queryDeviceStatus(String imei,String upk,int partType){
        if(mView == null)
            return;
        long timeStamp = System.currentTimeMillis();
        // Signed with the parts/get/info path key; postRtkStatus receives upk before imei, the
        // reverse of this method's parameters, and then partType.
        String apiVersion = DataUtils.INSTANCE.getHttpCode("/parts/get/info");
        String sing = GetDeviceId.getMD5(timeStamp + apiVersion + "API_SIGN_SALT", false);
        BuildApi.getAPIService()
                .postRtkStatus(upk,imei,partType,timeStamp + "",apiVersion,sing)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<RtkBean>>(){

                    // Errors are ignored, so a failed lookup leaves the view without any callback.
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult<RtkBean> result) {
                        int code = result.code;
                        // On code 0 the RtkBean goes to the view, which may also get one from
                        // queryRtkStatus.
                        if(code == 0){
                            RtkBean rtkBean = result.data;
                            mView.loadSuccess(rtkBean);
                        }
                    }
                });
    }

    /**
     * 调整工作国家
     */
    public void rtkCorrect(String serial,String country){
        // Uses the separate RTK service and its own signature: the MD5 of serial, timestamp and
        // the RTK salt literal, cut down to its first six characters.
        if(mView == null)
            return;
        long timeStamp = System.currentTimeMillis();
        // The timestamp is hashed here as part of a string but sent to the service as a long.
        String sing = GetDeviceId.getMD5(serial + timeStamp + "RTK_SIGN_SALT", false);
        // A digest shorter than six characters ends the method without a request, so the substring
        // below cannot throw.
        if(sing.length()<6)return;
        // Only the first six characters are sent; a longer digest is cut to that length.
        sing = sing.substring(0,6);
        BuildApi.getRtkAPIService()
                .updateRtkCountry(serial,sing,timeStamp,country)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>(){

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        // Any non-null message is shown through the application toast whatever the
                        // code; the view is never called.
                        String message = result.message;
                        if(message != null){
                            BaseApp.toastShort(message);
                        }
                    }
                });
    }

    /**
     * 注册物联网模块
     *
     * @param imei
     * @param iccid
     * @param simNo
     * @param nickName
     * @param softVersion
     * @param is4G
     * @param mobileType
     * @param amount
     */
    public void registerIot(String imei, String iccid, String simNo, String nickName, String softVersion, int is4G, int mobileType, int amount) {
        if (mView == null)
            return;
        // All eight values are passed straight through in parameter order, with no signature.
        BuildApi.getAPIService()
                .registerIot(imei, iccid, simNo, nickName, softVersion, is4G, mobileType, amount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onError(Throwable e) {
                        // Transport failure shows the application-wide net_fail toast.
                        BaseApp.toastShort(R.string.net_fail);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        String msg = result.message;
                        // The message is shown only when it has non-whitespace content, whatever
                        // the code; nothing reaches the view.
                        if (StringUtil.isNotTrimBlank(msg)) {
                            BaseApp.toastShort(msg);
                        }
                    }
                });
    }

    /**
     * Looks up an RTK base (device type 1) by serial number; the RtkBean reaches the view through
     * loadSuccess.
     */
    public void queryRtkStatus(String sn) {
        if (mView == null)
            return;
        // The integer 1 is the device type passed with the serial.
        BuildApi.getAPIService()
                .queryRtkStatus(1, sn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<RtkBean>>() {

                    // Errors are ignored without a toast, like the other status queries.
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult<RtkBean> result) {
                        if (result.code == 0) {
                            mView.loadSuccess(result.data);
                        }
                    }
                });
    }
}
