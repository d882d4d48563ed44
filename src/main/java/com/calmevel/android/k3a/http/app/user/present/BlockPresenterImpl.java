/*
 * Presenter that sends block operations from an IBlockView to the remote API through RxJava, and
 * keeps an offline store of blocks and tasks in the local database. Each network method returns at
 * once when no view is attached. Otherwise it runs the request on the io scheduler, observes on
 * the Android main thread and gives the Disposable to the view. It reports the outcome through
 * showToast, plus loadNoDaraSuccess with a short string code, loadSuccess with a list, or
 * loadError. When the app is not in Chinese, a non-null server message is replaced by a local
 * success or failure string chosen by the result code. Offline blocks are saved as JSON columns
 * keyed by a millisecond timestamp and read back fifteen per page, newest first. Tasks published
 * without a network are stored locally instead of sent.
 */
package com.calmevel.android.k3a.http.app.user.present;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.event.RefreshPlotEvent;
import com.calmevel.android.k3a.agriculture.ground.bean.OfflineGroundData;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.gen.OfflineGroundDataDao;
import com.calmevel.android.k3a.http.app.main.present.BasePresenterImpl;
import com.calmevel.android.k3a.http.app.user.view.IBlockView;
import com.calmevel.android.k3a.http.modle.entity.ApiBaseResult;
import com.calmevel.android.k3a.http.modle.entity.GroundItem;
import com.calmevel.android.k3a.http.modle.entity.TaskItem;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;
import com.calmevel.android.k3a.http.util.BuildApi;
import com.calmevel.android.k3a.map.geotransport.BarrierPoint;
import com.calmevel.android.k3a.map.geotransport.BorderPoint;
import com.calmevel.android.k3a.map.geotransport.IMapUtils;
import com.calmevel.android.k3a.map.geotransport.PolygonBarrierPoint;
import com.calmevel.android.k3a.map.geotransport.ReferencePoint;
import com.calmevel.android.k3a.tts.BDSpeaker;
import com.calmevel.android.k3a.utils.CommonUtil;
import com.calmevel.android.k3a.utils.DataUtils;
import com.calmevel.android.k3a.utils.TimeUtil;
import com.raltatix.services.android.lib.coordinate.LatLong;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Every callback reads mView and mBaseApp from the base presenter, so the view must be attached
 * before any request starts.
 */
public class BlockPresenterImpl extends BasePresenterImpl<IBlockView> {

    /**
     * Attaches the view at once, so the null checks in the request methods pass for as long as it
     * stays attached; the Context argument is not read here.
     */
    public BlockPresenterImpl(IBlockView view, Context activity) {
        attachView(view);
    }


    /**
     * 保存离线任务到离线数据库
     * @param groundItem 地块对象
     */
    private void saveTaskOffline(GroundItem groundItem, String reference_point, String name, int height,
                                 int work_id, String block_id, String cutofflineInfo) {

        // With excludeFieldsWithoutExposeAnnotation, only fields marked @Expose on the point
        // classes go into the JSON; any other field is dropped from the stored task.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String barrier_point = gson.toJson(groundItem.getBarrierPoints());
        String polygon_barrier_point = gson.toJson(groundItem.getPolygonBarrierPoints());
        String border_point = gson.toJson(groundItem.getBorderPoints());
        TaskItem taskItem = new TaskItem();
        // The creation time and the workid below each read the clock separately, so they can
        // differ by a few milliseconds.
        taskItem.setCtime(TimeUtil.getCurFormatDate(System.currentTimeMillis()));
        taskItem.setName(name);
        taskItem.setType(reference_point);
        taskItem.setMissiontype(height);
        taskItem.setContract("cross");
        taskItem.setWorkarea(border_point);
        taskItem.setArea(groundItem.getArea());
        taskItem.setObstaclearea(polygon_barrier_point);
        taskItem.setObstaclepoints(barrier_point);
        taskItem.setChooseindex(work_id);
        // Long.parseLong throws NumberFormatException for a block id that is not a decimal number,
        // so the task is then never inserted.
        taskItem.setBlockid(Long.parseLong(block_id));
        taskItem.setType_task(1);
        // The current time in milliseconds serves as the local work id, so two tasks saved in the
        // same millisecond would share one.
        taskItem.setWorkid(System.currentTimeMillis());
        taskItem.setReferencePoint(gson.toJson(groundItem.getReferencePoint()));
        // A null cut-off line is skipped, so the TaskItem keeps its default value rather than
        // holding an explicit null.
        if (cutofflineInfo != null)
            taskItem.setCutoffline(cutofflineInfo);

        // The insert is synchronous on the calling thread; pushTask calls this from the UI path,
        // so the database write happens there too.
        BuildApi.getDbAPI().getTaskItemDao().insert(taskItem);

        // The success toast and spoken prompt are given only while offline; pushTask calls this
        // method only when the network check fails, so on that path they always fire.
        if (!CommonUtil.isNetworkConnected(BaseApp.context())) {
            BaseApp.toastShort(R.string.publish_success);
            BDSpeaker.getInstance().push(BaseApp.getResString(R.string.publish_success), 3);
        }
    }

    /**
     * 增加地块
     *
     * @param owner_name   拥有者名字
     * @param block_name   地块名字
     * @param reference_point   地块参考点
     * @param contact      让地块联系人
     * @param phone        联系人电话
     * @param address      联系人地址
     * @param border_point 地块边界点
     * @param polygen_barrier_point
     */
    public void addBlock(String owner_name, String block_name, String reference_point, String contact, String phone,
                         String address, String border_point, String polygen_barrier_point,
                         String autoplant, int land_property) {

        // A detached view means the result would have nowhere to go, so no request is made at all.
        if (mView == null) return;

        // The user name sent to the server comes from the stored login; without one, the user is
        // told to log in again and nothing is sent.
        UserInfo userInfo = AppPrefs.getInstance().getLoginInfo();
        if (userInfo == null) {
            BaseApp.toastShort(R.string.login_again);
        } else {
            // Parameters go to addBlcok in the order the service declares; the last three are the
            // polygon barrier JSON, the autoplant value and the land property.
            BuildApi.getAPIService().addBlcok(userInfo.getUserName(), owner_name, block_name,
                    reference_point, border_point, contact, phone, address, polygen_barrier_point, autoplant, land_property)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiBaseResult>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            // Giving the Disposable to the view lets the view cancel this request,
                            // for example when it is torn down.
                            mView.addRxSubscription(d);
                        }

                        @Override
                        public void onNext(@NonNull ApiBaseResult result) {
                            // If the server sends no message, no toast appears even on success;
                            // only the code-0 branch below still notifies the view.
                            String message = result.getMessage();
                            int code = result.getCode();
                            if (message != null) {
                                if (!mBaseApp.isZH()) {
                                    if (code == 0) {
                                        message = mBaseApp.getString(R.string.add_block_success);
                                    } else {
                                        message = mBaseApp.getString(R.string.add_block_fail);
                                    }
                                }
                                mView.showToast(message);
                            }
                            // Only code 0 is reported as "0005"; a non-zero code produces at most
                            // a toast and leaves the view waiting for no further callback.
                            if (code == 0)
                                mView.loadNoDaraSuccess("0005");
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // A transport or parsing failure reports the fixed code "0005" to
                            // loadError, while most other methods here pass the exception message
                            // instead.
                            mView.showToast(BaseApp.context().getString(R.string.net_fail));
                            mView.loadError("0005");
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * 增加地块
     *
     * @param block_name   地块名字
     * @param block_type   地块类型
     * @param cycle        拥有者名字
     * @param block_owner  拥有者名字
     * @param owner_phone  拥有者电话
     * @param base_point   地块参考点
     * @param border_point 地块边界点
     */
    public void addBlock2(String block_name, String block_type, String cycle, String block_owner, String owner_phone,
                          String base_point, String border_point, String barrier_point,
                          String polygen_barrier_point, int land_property) {

        // Same flow as addBlock: return if no view, require a stored login, then call addBlcok and
        // report "0005" on code 0.
        if (mView == null) return;

        UserInfo userInfo = AppPrefs.getInstance().getLoginInfo();
        if (userInfo == null) {
            BaseApp.toastShort(R.string.login_again);
        } else {
            // The local copy is passed through unchanged; it only renames the argument for the
            // call below.
            String polygenBarrierPoint = polygen_barrier_point;

            // Arguments fill the addBlcok positions in the order written here, so each value lands
            // in the slot that addBlock uses for its own argument at the same position.
            BuildApi.getAPIService().addBlcok(userInfo.getUserName(), block_name, block_type,
                    cycle, border_point, block_owner, owner_phone, base_point, barrier_point, polygenBarrierPoint, land_property)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiBaseResult>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            mView.addRxSubscription(d);
                        }

                        @Override
                        public void onNext(@NonNull ApiBaseResult result) {
                            String message = result.getMessage();
                            int code = result.getCode();
                            if (message != null) {
                                if (!mBaseApp.isZH()) {
                                    if (code == 0) {
                                        message = mBaseApp.getString(R.string.add_block_success);
                                    } else {
                                        message = mBaseApp.getString(R.string.add_block_fail);
                                    }
                                }
                                mView.showToast(message);
                            }
                            // As in addBlock, success is reported as "0005" and a failure code
                            // gives only the optional toast.
                            if (code == 0)
                                mView.loadNoDaraSuccess("0005");
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // Network or decode failure: a fixed "net_fail" toast, then loadError
                            // with "0005".
                            mView.showToast(BaseApp.context().getString(R.string.net_fail));
                            mView.loadError("0005");
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * 禁用刚刚发布的地块
     *
     * @param block_id 地棵id
     */
    public void disableBlock(long block_id) {
        if (mView == null) {
            return;
        }

        // The id is sent as its decimal string, e.g. 42 becomes "42", together with the flag value
        // "1" that this request always uses.
        BuildApi.getAPIService().disableBlcok(block_id + "", "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull ApiBaseResult result) {
                        String message = result.getMessage();
                        int code = result.getCode();
                        if (message != null) {
                            if (!mBaseApp.isZH()) {
                                if (code == 0)
                                    message = mBaseApp.getString(R.string.disable_block_success);
                                else
                                    message = mBaseApp.getString(R.string.disable_block_fail);
                            }
                            mView.showToast(message);
                        }
                        // Disabling succeeds as "0001"; there is no view callback for a non-zero
                        // code.
                        if (code == 0)
                            mView.loadNoDaraSuccess("0001");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        // e.getMessage() may be null, so loadError must accept a null argument.
                        mView.loadError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 将地块公布
     *
     * @param block_id 地块id
     * @param Code     分享码
     */
    public void shareBlock(long block_id, String Code) {
        if (mView == null) {
            return;
        }

        // Publishing sends the flag "0" and the share code; checkPassword sends the same kind of
        // code to a different endpoint.
        BuildApi.getAPIService().shareBlcok(block_id + "", "0", Code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull ApiBaseResult result) {
                        String message = result.getMessage();
                        int code = result.getCode();
                        if (message != null) {
                            if (!mBaseApp.isZH()) {
                                if (code == 0)
                                    message = mBaseApp.getString(R.string.share_block_success);
                                else
                                    message = mBaseApp.getString(R.string.share_block_fail);
                            }
                            mView.showToast(message);
                        }
                        // Unlike the add and edit methods, both outcomes reach the view: "0002"
                        // when code is 0 and "0004" otherwise.
                        if (code == 0)
                            mView.loadNoDaraSuccess("0002");
                        else
                            mView.loadNoDaraSuccess("0004");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends a block id and code for server-side checking; the view learns the result through
     * "0006" for code 0 or "0007" for any other code.
     */
    public void checkPassword(long block_id, String code) {
        if (mView == null) {
            return;
        }

        // The code parameter here is the user-entered string, while the local variable of the same
        // name inside onNext is the server's numeric result code.
        BuildApi.getAPIService().checkCode(block_id + "", code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull ApiBaseResult result) {
                        String message = result.getMessage();
                        int code = result.getCode();
                        if (message != null) {
                            if (!mBaseApp.isZH()) {
                                if (code == 0)
                                    message = mBaseApp.getString(R.string.share_block_success);
                                else
                                    message = mBaseApp.getString(R.string.share_block_fail);
                            }
                            mView.showToast(message);
                        }
                        // The non-Chinese toast reuses the share success and failure strings, so
                        // the wording matches shareBlock even though this call only checks the
                        // code.
                        if (code == 0)
                            mView.loadNoDaraSuccess("0006");
                        else
                            mView.loadNoDaraSuccess("0007");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });


    }

    /**
     * 发布任务
     *
     * @param groundItem
     * @param blockid
     * @param contract
     * @param name
     * @param cut_off_info
     * @param talker
     * @param worker
     * @param missiontype
     */
    public void pushTask(GroundItem groundItem, String blockid, String contract, String name, String cut_off_info, String talker,
                         String worker, int missiontype, int type_task) {

        // The view check comes before the offline branch, so with no view attached even the local
        // save is skipped.
        if (mView == null)
            return;

        // Without a network, the task goes to the local TaskItem table through saveTaskOffline
        // instead of the server; the arguments are passed positionally in the order listed on this
        // call.
        if (!CommonUtil.isNetworkConnected(BaseApp.context())) {  // 断网保存
            saveTaskOffline(groundItem, contract, cut_off_info, type_task, missiontype, blockid, talker);
            // The offline path reports "0008" at once, the same code the online path reports after
            // the server replies.
            mView.loadNoDaraSuccess("0008");
        } else
            BuildApi.getAPIService().publishTask(blockid, contract, cut_off_info, talker, worker, name, missiontype, type_task)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiBaseResult>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            mView.addRxSubscription(d);
                        }

                        @Override
                        public void onNext(@NonNull ApiBaseResult apiBaseResult) {
                            String message = apiBaseResult.getMessage();
                            // Reads the public code field directly instead of through getCode() as
                            // the other handlers do; both give the result code.
                            int code = apiBaseResult.code;
                            if (message != null) {
                                if (!mBaseApp.isZH()) {
                                    if (code == 0)
                                        message = mBaseApp.getString(R.string.publish_task_success);
                                    else
                                        message = mBaseApp.getString(R.string.publish_task_fail);
                                }
                                mView.showToast(message);
                            }
                            // "0008" is reported whatever the result code is, so the view cannot
                            // tell success from failure by this callback alone; the toast carries
                            // that difference.
                            mView.loadNoDaraSuccess("0008");
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // A failed publish is not stored offline; it only shows the network
                            // toast and calls loadError.
                            mView.showToast(BaseApp.context().getString(R.string.net_fail));
                            mView.loadError(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
    }

    /**
     * 编辑地块信息
     * @param owner_name
     * @param block_name
     * @param reference_point
     * @param contact
     * @param phone
     * @param address
     * @param border_point
     * @param polygen_barrier_point
     * @param blockid
     */
    public void editBlock(String owner_name, String block_name, String reference_point, String contact, String phone,
                          String address, String border_point, String polygen_barrier_point,
                          long blockid, String autoplant) {
        if (mView == null) return;

        // border_point is sent before address here, while the method's parameters list address
        // first; the service call follows its own order.
        BuildApi.getAPIService().editBlcok(owner_name, block_name, reference_point, contact, phone, border_point,
                address, polygen_barrier_point, blockid, autoplant)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull ApiBaseResult result) {
                        String message = result.getMessage();
                        int code = result.getCode();
                        if (message != null) {
                            if (!mBaseApp.isZH()) {
                                if (code == 0)
                                    message = mBaseApp.getString(R.string.edit_block_success);
                                else
                                    message = mBaseApp.getString(R.string.edit_block_fail);
                            }
                            mView.showToast(message);
                        }
                        // Code 0 reports "0005", the same code used after adding a block, so the
                        // view handles add and edit through one path.
                        if (code == 0)
                            mView.loadNoDaraSuccess("0005");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 编辑地块信息
     *
     * @param owner_name   拥有者名字
     * @param block_name   地块名字
     * @param reference_point   地块类型
     * @param contact      拥有者名字
     * @param phone        拥有者电话
     * @param address      地址
     * @param border_point 地块边界点
     */
    public void editBlock2(String owner_name, String block_name, String reference_point, String contact, String phone,
                           String address, String border_point, String loaction, long blockid,
                           String polygen_barrier_point) {
        if (mView == null) return;

        // The last two editBlcok slots receive loaction and blockid, and polygen_barrier_point
        // follows them, in the positions shown.
        BuildApi.getAPIService().editBlcok(owner_name, block_name, reference_point, contact, phone, border_point,
                address, loaction, blockid, polygen_barrier_point)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull ApiBaseResult result) {
                        String message = result.getMessage();
                        int code = result.getCode();
                        if (message != null) {
                            if (!mBaseApp.isZH()) {
                                if (code == 0)
                                    message = mBaseApp.getString(R.string.edit_block_success);
                                else
                                    message = mBaseApp.getString(R.string.edit_block_fail);
                            }
                            mView.showToast(message);
                        }
                        // Success is reported as "0005", as in editBlock.
                        if (code == 0)
                            mView.loadNoDaraSuccess("0005");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 请求自己所有的blckd
     *
     * @param status     分享状态
     * @param pageSize   分页大小
     * @param landType   类型
     * @param landSearch 搜寻字符串
     */
    public void getAllBlock(int status, int pageSize, String landType, String landSearch,
                            String landProperty) {
        // Entry point for the caller's own block list; status is echoed back unchanged in every
        // loadSuccess call so the view knows which list the data belongs to.
        if (mView == null)
            return;


        // Offline, the view gets a null list straight away instead of waiting for a request that
        // would fail.
        if (!CommonUtil.isNetworkConnected(BaseApp.context())) {
            mView.loadSuccess(null, status);
            return;
        }

        // landSearch is sent before landType, the reverse of this method's parameter order.
        BuildApi.getAPIService().getAllBlocks(status, pageSize, landSearch, landType, landProperty)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<GroundItem>>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull ApiBaseResult<List<GroundItem>> result) {
                        int httpCode = result.code;
                        List<GroundItem> blockDatas = result.data;
                        String message = result.getMessage();
                        // On code 0 with data, the list is filtered before delivery; with code 0
                        // and no data, only the message is shown and loadSuccess is not called.
                        if (httpCode == 0) {
                            if (blockDatas != null) {
                                // Walking from the end lets items be removed without skipping the
                                // next one. For example, with statuses [0, 2, 0, 1], index 3 and
                                // then index 1 are removed, leaving the two status-0 items.
                                for (int i = blockDatas.size() - 1; i >= 0; i--) {
                                    if (blockDatas.get(i).getStatus() != 0) {
                                        blockDatas.remove(blockDatas.get(i));
                                    }
                                }
                                mView.loadSuccess(blockDatas, status);
                            } else
                                mView.showToast(message);
                        } else {
                            // On a non-zero code, any data the server still sent is delivered
                            // unfiltered, so items with a non-zero status can reach the view on
                            // this path.
                            if (message != null)
                                mView.showToast(message);
                            if (blockDatas != null)
                                mView.loadSuccess(blockDatas, status);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // After a failure the view gets a toast, then loadError, then a null list
                        // for the same status, the same null list the offline path gives.
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                        // Calling loadSuccess with null lets the list view finish its load with no
                        // items, as on the offline path.
                        mView.loadSuccess(null, status);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fetches shared blocks near the user within the given distance, paged by page and pageSize;
     * unlike getAllBlock, there is no offline short-cut, so without a network the request simply
     * fails into onError.
     */
    public void getAllShare(String landProperty, float distance, int page, int pageSize) {

        if (mView == null)
            return;
        // Results are always delivered with list status 1, so the view treats these as the shared
        // list whatever was requested.
        BuildApi.getAPIService().getAllShareBlocks(landProperty, distance, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<GroundItem>>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull ApiBaseResult<List<GroundItem>> result) {
                        int httpCode = result.code;
                        List<GroundItem> blockDatas = result.data;
                        String message = result.getMessage();
                        // No status filtering is done here; every returned item reaches the view.
                        if (httpCode == 0) {
                            if (blockDatas != null)
                                mView.loadSuccess(blockDatas, 1);
                            else
                                mView.showToast(message);
                        } else {
                            if (message != null)
                                mView.showToast(message);
                            if (blockDatas != null)
                                mView.loadSuccess(blockDatas, 1);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                        // A failed request still yields loadSuccess(null, 1) after loadError.
                        mView.loadSuccess(null, 1);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Deletes a block on the server by id; the local offline table is not touched.
     */
    public void removeBlock(long blockid) {
        if (mView == null)
            return;
        // The id is sent as a long, unlike disableBlock and shareBlock, which send it as a string.
        BuildApi.getAPIService().removeBlcok(blockid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull ApiBaseResult result) {
                        String message = result.getMessage();
                        int code = result.getCode();
                        if (message != null) {
                            if (!mBaseApp.isZH()) {
                                if (code == 0)
                                    message = mBaseApp.getString(R.string.delete_block_success);
                                else
                                    message = mBaseApp.getString(R.string.delete_block_fail);
                            }
                            mView.showToast(message);
                        }
                        // Only a successful delete notifies the view, with "0000".
                        if (code == 0)
                            mView.loadNoDaraSuccess("0000");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 保存离线数据
     *
     * @param groundItem
     */
    public void saveOfflineGroundData(GroundItem groundItem) {
        // This method does not check the view, so it can run without one; only a null item is
        // rejected.
        if (groundItem == null)
            return;

        // Names must be unique among offline blocks: every stored row is loaded and compared, and
        // a match stops the save with a toast.
        boolean hadReponse = false;
        List<OfflineGroundData> offlineGroundDatas = BuildApi.getDbAPI().getOfflineGroundDataDao().loadAll();
        // compareTo equal to 0 means the two names are identical, so the check is case-sensitive;
        // "Field A" and "field a" count as different.
        for (OfflineGroundData offlineGroundData : offlineGroundDatas) {
            if (offlineGroundData.getGroundName().compareTo(groundItem.getName()) == 0) {
                hadReponse = true;
                break;
            }
        }
        if (hadReponse) {
            BaseApp.toast(R.string.offline_ground_same_name);
            return;
        }
        // The area is computed from the WGS-84 latitude and longitude of each border point, in
        // list order.
        List<LatLong> latLongs = new ArrayList<>();
        for (BorderPoint point : groundItem.getBorderPoints()) {
            latLongs.add(new LatLong(point.getWgsLatLng().getLatitude(), point.getWgsLatLng().getLongitude()));
        }
        // The same area is computed twice: this string form is written back onto the caller's
        // GroundItem, and an int copy is stored below.
        groundItem.setArea(IMapUtils.computeArea(latLongs) + "");
        // The save time in milliseconds becomes the ground id, which getOffineBlocks uses for
        // sorting, as the block id and as the creation date.
        long currtime = System.currentTimeMillis();
        // Only @Expose fields of the points are serialized, matching the Gson setup that
        // getOffineBlocks uses to read them back.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        OfflineGroundData offlineGroundData = new OfflineGroundData();
        offlineGroundData.setGroundId(currtime);
        offlineGroundData.setGroundName(groundItem.getName());
        offlineGroundData.setBorderPoints(gson.toJson(groundItem.getBorderPoints()));
        offlineGroundData.setReferencePoint(gson.toJson(groundItem.getReferencePoint()));
        offlineGroundData.setObstaclePoints(gson.toJson(groundItem.getBarrierPoints()));
        offlineGroundData.setPolygenObstaclePoints(gson.toJson(groundItem.getPolygonBarrierPoints()));
        offlineGroundData.setType(groundItem.getType());
        // The int cast drops the fraction; an area of 1234.7 is stored as 1234, while the
        // GroundItem above keeps "1234.7".
        offlineGroundData.setArea((int) IMapUtils.computeArea(latLongs));
        // The row is inserted synchronously before the event is posted, so listeners reloading on
        // RefreshPlotEvent can already see it.
        BuildApi.getDbAPI().getOfflineGroundDataDao().insert(offlineGroundData);
        // Subscribers to RefreshPlotEvent are told that the offline block list has changed.
        EventBus.getDefault().post(new RefreshPlotEvent());
    }

    /**
     * 获取离线数据
     *
     * @param page
     * @return
     */
    public List<GroundItem> getOffineBlocks(int page) {
        // An empty list, never null, is returned when the page has no rows.
        List<GroundItem> groundItems = new ArrayList<GroundItem>();
        // Pages are 1-based and hold 15 rows: page 1 reads from offset 0, page 3 from offset 30.
        // Ordering by ground id descending puts the most recently saved blocks first.
        List<OfflineGroundData> offlineGroundDatas = BuildApi.getDbAPI().getOfflineGroundDataDao()
                .queryBuilder()
                .offset((page - 1) * 15).limit(15)
                .orderDesc(OfflineGroundDataDao.Properties.GroundId)
                .list();
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        // The list is checked for null and emptiness before the loop; both cases return the empty
        // result.
        if (offlineGroundDatas != null && offlineGroundDatas.size() > 0) {
            for (int i = 0; i < offlineGroundDatas.size(); i++) {

                OfflineGroundData offlineGroundData = offlineGroundDatas.get(i);

                GroundItem groundItem = new GroundItem();
                // The save timestamp fills block id, ctime and create date alike, so all three
                // identify the same moment.
                groundItem.setBlockid(offlineGroundData.getGroundId());
                // Formats the ground id with TimeUtil, so the creation time text is derived from
                // the id itself.
                groundItem.setCtime(TimeUtil.getCurFormatDate(offlineGroundData.getGroundId()));
                groundItem.setArea(offlineGroundData.getArea() + "");
                groundItem.setCreateDate(offlineGroundData.getGroundId());
                groundItem.setName(offlineGroundData.getGroundName());
                groundItem.setType(offlineGroundData.getType());

                String borderPoints = offlineGroundData.getBorderPoints();
                // The border points are read back as BorderPoint objects from the JSON written by
                // saveOfflineGroundData.
                groundItem.setBorderPoints(gson.fromJson(borderPoints,
                        new TypeToken<List<BorderPoint>>() {
                        }.getType()));
                // If the stored border JSON contains the text "alt", every border point gets type
                // -1 after decoding.
                if (borderPoints.contains("alt")) {
                    for (BorderPoint borderPoint: groundItem.getBorderPoints()) {
                        borderPoint.setType(-1);
                    }
                }

                // A reference point saved from a null object is the JSON text "null", so a null
                // column or any value containing "null" leaves the reference point unset.
                String reference_point = offlineGroundData.getReferencePoint();
                if (reference_point != null && !reference_point.contains("null")) {
                    // judgeOffineBlock runs after the border points are filled in but before the
                    // barriers. Result 0 decodes the JSON into a ReferencePoint, result 1 keeps
                    // the raw string through setReferencepoint, and any other result sets neither.
                    int mArcgis = DataUtils.INSTANCE.judgeOffineBlock(groundItem);
                    if(mArcgis == 0) {
                        groundItem.setReferencePoint(gson.fromJson(reference_point, new TypeToken<ReferencePoint>() {
                        }.getType()));
                    }else if(mArcgis == 1) {
                        groundItem.setReferencepoint(reference_point);
                    }
                }

                // Point and polygon barriers are decoded without checks, as in the save, so
                // whatever JSON was stored is passed straight to Gson.
                groundItem.setBarrierPoints(gson.fromJson(offlineGroundData.getObstaclePoints(),
                        new TypeToken<List<BarrierPoint>>() {
                        }.getType()));
                groundItem.setPolygonBarrierPoints(gson.fromJson(offlineGroundData.getPolygenObstaclePoints(),
                        new TypeToken<List<PolygonBarrierPoint>>() {
                        }.getType()));
                groundItems.add(groundItem);
            }
        }
        // Items are in the query's newest-first order, one GroundItem for each stored row on the
        // page.
        return groundItems;
    }

}
