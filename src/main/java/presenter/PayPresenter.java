/*
 * Sends two signed requests through the shared API service, one for the feature list and one for
 * an order string, and reports each outcome to the one PayListener. Both take the same path: take
 * the time, look up a value for the endpoint path from DataUtils, hash the parts into a signature,
 * run the call on an IO thread and deliver the callbacks on the main thread. A reply with code 0
 * counts as success. Any other code becomes a failure carrying the server's message, and an error
 * before a reply arrives becomes the generic network-failure string.
 */
package presenter;

import android.content.Context;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.http.modle.entity.ApiBaseResult;
import com.calmevel.android.k3a.http.modle.entity.Product;
import com.calmevel.android.k3a.http.util.BuildApi;
import com.calmevel.android.k3a.utils.DataUtils;
import com.raltatix.android.client.utils.GetDeviceId;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import listener.PayListener;

/**
 * Loads the paid features on offer and asks the server for a payment order. Whether a feature is
 * paid is decided only by the server and the payment SDK; this class only passes their answers on.
 */
public class PayPresenter {
    /**
     * Shared by both requests; it also receives each subscription's Disposable, which this class
     * does not keep.
     */
    private PayListener listener;
    /**
     * Used only to read error strings from resources.
     */
    private Context context;

    public PayPresenter(PayListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * 获取功能列表
     */
    public void loadProducts() {
        long timeStamp = System.currentTimeMillis();
        String apiVersion = DataUtils.INSTANCE.getHttpCode("/api/feature/list");
        // The signature is the MD5 of the timestamp digits, the looked-up value and a fixed salt,
        // joined in that order; the same timestamp is sent alongside it, so both must come from
        // the one value taken above.
        String sing = GetDeviceId.getMD5(timeStamp + apiVersion + "API_SIGN_SALT", false);
        BuildApi.getAPIService()
                .getProducts(timeStamp + "", apiVersion, sing)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<Product>>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        listener.onSubscribe(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult<List<Product>> apiResult) {
                        // A null list is passed on as is; the screen shows it as an empty list.
                        if (apiResult.getCode() == 0) {
                            listener.onSuccess(apiResult.getData());
                        } else {
                            listener.onFailure(failMessage(apiResult));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any failure before a reply is parsed, such as no network, ends here with
                        // the generic string instead of a server message.
                        listener.onFailure(context.getString(R.string.net_fail));
                    }

                    // Left empty because onNext has already reported the single reply.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 下单：服务器返回交给支付宝的订单信息
     */
    public void requestOrder(String fcid, int chargeid) {
        long timeStamp = System.currentTimeMillis();
        // Signed like loadProducts, but the value is looked up for the order path, so each request
        // carries its own.
        String apiVersion = DataUtils.INSTANCE.getHttpCode("/alipay/p3");
        String sing = GetDeviceId.getMD5(timeStamp + apiVersion + "API_SIGN_SALT", false);
        BuildApi.getAPIService()
                .pay(fcid, chargeid, timeStamp + "", apiVersion, sing)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<String>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        listener.onSubscribe(disposable);
                    }

                    @Override
                    public void onNext(ApiBaseResult<String> apiResult) {
                        String orderInfo = apiResult.getData();
                        // Without an order string there is nothing to pay; null would reach the
                        // screen as an empty product list.
                        if (apiResult.getCode() == 0 && orderInfo != null) {
                            listener.onSuccess(orderInfo);
                        } else {
                            // A code-0 reply without data also ends here.
                            listener.onFailure(failMessage(apiResult));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        listener.onFailure(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Prefers the server's message; only a null message falls back to the generic HTTP error
     * string, so an empty message is passed on as it is.
     */
    private String failMessage(ApiBaseResult<?> apiResult) {
        String msg = apiResult.getMessage();
        return msg != null ? msg : context.getString(R.string.error_http);
    }
}
