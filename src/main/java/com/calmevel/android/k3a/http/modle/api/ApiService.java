/*
 * Declares the app's HTTP endpoints as annotated interface methods, from which Retrofit builds a
 * working client at runtime; each method returns an RxJava Observable that carries that call's
 * decoded reply. Parameters reach the server in one of four forms: form-url-encoded fields
 * (@Field, which needs @FormUrlEncoded), multipart parts (@Part, which needs @Multipart), URL
 * query parameters (@Query), or a caller-built RequestBody (@Body) that is sent unchanged under
 * explicit JSON headers. Most replies are typed as ApiBaseResult, optionally with a payload type,
 * while a few come back as bare entities or as raw ResponseBody streams. Paths starting with "/"
 * resolve from the root of the base URL's host, bare paths such as "traceMessage" are appended to
 * the base URL's own path, and @Url or absolute URLs bypass the base URL entirely. The interface
 * holds no state and computes nothing: values such as ti, code and sign, which many endpoints
 * take, are worked out entirely by the caller.
 */
package com.calmevel.android.k3a.http.modle.api;

import com.google.gson.internal.LinkedTreeMap;
import com.calmevel.android.k3a.http.modle.entity.AhData;
import com.calmevel.android.k3a.http.modle.entity.ApiBaseResult;
import com.calmevel.android.k3a.http.modle.entity.AvatarEntity;
import com.calmevel.android.k3a.http.modle.entity.FcVersion;
import com.calmevel.android.k3a.http.modle.entity.FileData;
import com.calmevel.android.k3a.http.modle.entity.GroundItem;
import com.calmevel.android.k3a.http.modle.entity.IOTBean;
import com.calmevel.android.k3a.http.modle.entity.IOTInfoBean;
import com.calmevel.android.k3a.http.modle.entity.MsgData;
import com.calmevel.android.k3a.http.modle.entity.NoFlyStatus;
import com.calmevel.android.k3a.http.modle.entity.ParamData;
import com.calmevel.android.k3a.http.modle.entity.PathCommon;
import com.calmevel.android.k3a.http.modle.entity.Plane;
import com.calmevel.android.k3a.http.modle.entity.Product;
import com.calmevel.android.k3a.http.modle.entity.QianAccount;
import com.calmevel.android.k3a.http.modle.entity.Region;
import com.calmevel.android.k3a.http.modle.entity.RegionBean;
import com.calmevel.android.k3a.http.modle.entity.RtkBean;
import com.calmevel.android.k3a.http.modle.entity.SmartBattery;
import com.calmevel.android.k3a.http.modle.entity.TaskInfo;
import com.calmevel.android.k3a.http.modle.entity.TaskItem;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;
import com.calmevel.android.k3a.http.modle.entity.UserStatus;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 统一网络接口分发层
 */
public interface ApiService {



    /*********************************************************************************************  基础接口 ***/


    //======================App账户相关信息=================
    //通用 密码登录账号
    @FormUrlEncoded
    @POST("/api/app/user/login")
    Observable<ApiBaseResult<UserInfo>> login(@Field("username") String username, @Field("password") String password);


    //国际 注册账号
    @FormUrlEncoded
    @POST("/ffh5/user/signup")
    Observable<ApiBaseResult> register(@Field("username") String username, @Field("password") String password,
                                       @Field("captcha") String captcha, @Field("type") String type,
                                       @Field("ti") String ti, @Field("code") String code, @Field("sign") String sign);



    //忘记密码
    @FormUrlEncoded
    @POST("/ffh5/user/retrievepw")
    Observable<ApiBaseResult> forgetPsw(@Field("username") String username, @Field("password") String password,
                                        @Field("captcha") String captcha,
                                        @Field("ti") String ti, @Field("code") String code, @Field("sign") String sign);

    //校验手机号或邮箱
    @FormUrlEncoded
    @POST("/ffh5/check")
    Observable<ApiBaseResult> checkPhoneOrEmail(@Field("id") String id, @Field("type") String type,
                                                @Field("ti") String ti, @Field("code") String code, @Field("sign") String sign);

    //通用 注册账号
    @FormUrlEncoded
    @POST("/api/app/user/register")
    Observable<ApiBaseResult> signup(@Field("username") String username, @Field("password") String password,
                                     @Field("nickname") String nickname, @Field("phonenum") String phonenum);


    //团体定制 注册账号
    @FormUrlEncoded
    @POST("/api/app/user/customregister")
    Observable<ApiBaseResult> signup3(@Field("username") String username, @Field("password") String password,
                                      @Field("nickname") String nickname, @Field("customcode") String customcode,
                                      @Field("customuserid") String customuserid);


    //通用 更新账号头像
    @Multipart
    @POST("/user/avatar")
    Observable<AvatarEntity> uploadAvatar(@Part List<MultipartBody.Part> files,
                                          @Part("dataX") int dataX,
                                          @Part("dataY") int dataY,
                                          @Part("dataWidth") int dataWidth,
                                          @Part("dataHeight") int dataHeight);


    //通用 获取账号信息
    @GET("/api/app/user/info")
    Observable<ApiBaseResult<UserInfo.EditUserInfo>> getUserInfo();

    //获取账号审核状态
    @GET("/api/app/user/idstatus")
    Observable<ApiBaseResult<UserStatus>> getReviewStatus();


    //通用 编辑账号信息
    @FormUrlEncoded
    @POST("/api/app/user/edit")
    Observable<ApiBaseResult> editUserInfo(@Field("sex") int sex,
                                           @Field("nickname") String nickname,
                                           @Field("phone") String phone,
                                           @Field("address") String address,
                                           @Field("unitname") String unitname);


    //获取功能列表
    @GET("/api/feature/list")
    Observable<ApiBaseResult<List<Product>>> getProducts(@Query("ti") String ti, @Query("code") String code, @Query("sign") String sign);


    //获取功能列表
    @FormUrlEncoded
    @POST("/api/paidFeaturesQuery")
    Observable<ApiBaseResult<List<Product>>> queryProducts(@Field("fcid") String fcid, @Field("ti") String ti, @Field("code") String code, @Field("sign") String sign);


    //查询飞控状态
    @GET("/parts/ctrl/info")
    Observable<ApiBaseResult<LinkedTreeMap<String, Integer>>> queryManager(@Query("fcid") String fcid, @Query("ti") String ti, @Query("code") String code, @Query("sign") String sign);


    //查询rtk状态
    @FormUrlEncoded
    @POST("/parts/get/info")
    Observable<ApiBaseResult<List<RtkBean>>> postDeviceStatus(@Field("args") String sn, @Field("oprt") int oprt,
                                                              @Field("ti") String ti, @Field("code") String code, @Field("sign") String sign,
                                                              @Field("fcid") String fcid);

    //查询rtk状态2
    @FormUrlEncoded
    @POST("/api2/parts/info")
    Observable<ApiBaseResult<List<RtkBean>>> postDeviceStatus2(@Field("args") String sn, @Field("oprt") int oprt,
                                                               @Field("ti") String ti, @Field("code") String code, @Field("sign") String sign,
                                                               @Field("fcid") String fcid);

    //查询rtk坐标
    @FormUrlEncoded
    @POST("/parts/get/info")
    Observable<ApiBaseResult<List<RtkBean>>> postDeviceDot(@Field("type") String type, @Field("sn") String sn, @Field("oprt") int oprt,
                                                           @Field("ti") String ti, @Field("code") String code, @Field("sign") String sign);


    //查询rtk地区码
    @FormUrlEncoded
    @POST("/api2/parts/region")
    Observable<ApiBaseResult<RegionBean>> postDeviceRegion(@Field("fcid") String fcid, @Field("regionCode") String regionCode,
                                                           @Field("region") String region,
                                                           @Field("ti") String ti, @Field("code") String code, @Field("sign") String sign);


    //查询机器激活状态
    @FormUrlEncoded
    @POST("/parts/get/info")
    Observable<ApiBaseResult> postAppStatus(@Field("args") String sn, @Field("oprt") int oprt,
                                            @Field("ti") String ti, @Field("code") String code, @Field("sign") String sign);

    //查询rtk状态
    @FormUrlEncoded
    @POST("/parts/get/info")
    Observable<ApiBaseResult<RtkBean>> postRtkStatus(@Field("type") String type, @Field("sn") String sn,
                                                     @Field("oprt") int oprt, @Field("ti") String ti, @Field("code") String code, @Field("sign") String sign);


    //充电信息
    @FormUrlEncoded
    @POST("/alipay/p3")
    Observable<ApiBaseResult<String>> pay(@Field("fcid") String fcid, @Field("chargeid") int chargeid, @Field("ti") String ti, @Field("code") String code, @Field("sign") String sign);


    //获取验证码
    @FormUrlEncoded
    @POST("/ffh5/send_phone_email_captcha")
    Observable<ApiBaseResult> getSms(@Field("type") String type, @Field("val") String val,
                                     @Field("ti") String ti, @Field("code") String code, @Field("sign") String sign, @Field("model") String model, @Field("ctrycode") String ctrycode);

    /**
     * The absolute URL passed in (Global.baseFirmwareUrl + type + ".txt") replaces the Retrofit
     * base URL for this one call. The reply is not wrapped in ApiBaseResult, so there is no status
     * wrapper to check. The raw ResponseBody comes back unconverted, and whoever reads it must
     * consume or close it, or the underlying OkHttp connection is not released.
     */
    @GET
    Observable<ResponseBody> queryFc(@Url String url);

    //获取飞控App版本信息 (Global.fcAppVersionUrl)
    @GET
    Observable<FcVersion> getFcAppVersion(@Url String url);

    //激活设备
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("HF/jiyidevice")
    Observable<ApiBaseResult> validateArmed(@Body RequestBody rawBody);


    //账号登录
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("user/jiyilogin")
    Observable<ApiBaseResult> validateUser(@Body RequestBody rawBody);

    //获取rtk租赁延时
    @GET("https://ai.partner.example/static/downloads/check.txt")
    Observable<ResponseBody> getDelayTime();

    //查询禁飞状态
    @GET("/api/ht")
    Observable<NoFlyStatus> getFlyStatus(@Query("u") String u);


    //飞机管理
    @GET("/api/dronectrl")
    Observable<ApiBaseResult> droneManage(@Query("droneid") String droneid);

    //连接rtk账号
    @GET("/rtk/app")
    Observable<QianAccount> connectRtk(@Query("cs") String cs, @Query("im") String im, @Query("g") String g, @Query("es") String es,
                                       @Query("ti") long ti, @Query("tp") String tp, @Query("fcid") String fcid,
                                       @Query("username") String username, @Query("dtp") String dtp);

    //rtk ping
    @GET("/rtk/app/ping")
    Observable<ApiBaseResult> pingLog(@Query("cs") String cs, @Query("im") String im, @Query("es") String es,
                                      @Query("ti") String ti);

    //释放rtk账号
    @GET("/rtk/app/release")
    Observable<ApiBaseResult> reLog(@Query("cs") String cs, @Query("im") String im, @Query("es") String es,
                                    @Query("ti") String ti);

    //rtk日志
    @GET("/rtk/app/log")
    Observable<QianAccount> rtkLog(@Query("cs") String cs, @Query("im") String im,
                                   @Query("ti") String ti, @Query("ty") String ty, @Query("v") String v, @Query("es") String es);


    //问题日志上传
    @GET("/rtk/log")
    Observable<ApiBaseResult> uploadLog(@Query("fcid") String fcid, @Query("cs") String cs, @Query("im") String im,
                                        @Query("ty") String ty, @Query("v") String v, @Query("rtkid") String rtkid,
                                        @Query("workid") Long workid, @Query("es") String es, @Query("ti") String ti);

    //获取飞管ID
    @GET("/api/app/drone/getdepartid")
    Observable<ApiBaseResult> getFactory(@Query("droneid") String droneid);


    //获取飞机列表
    @FormUrlEncoded
    @POST("/api/app/drone/list")
    Observable<ApiBaseResult<List<Plane>>> getAllPlanes(@Field("page") int page, @Field("offset") int offset, @Field("keywords") String keywords);


    //上传任务起降信息
    @FormUrlEncoded
    @POST("/api/update/block/mission")
    Observable<ApiBaseResult> updateAuto(@Field("oprt") int oprt, @Field("workid") String workid, @Field("breakpoint") String breakpoint,
                                         @Field("breaknum") int breaknum, @Field("breakflg") int breakflg);


    //实时数据上报
    @FormUrlEncoded
    @POST("/api2/jobs/pospush")
    Observable<ApiBaseResult> realDataUpload(@Field("ti") String ti, @Field("code") String code, @Field("sign") String sign,
                                             @Field("data") String data);

    //实时作业数据上报
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/app/jobs/online/post")
    Observable<ApiBaseResult> uploadRealData(@Body RequestBody rawBody);

    //查询飞机详情
    @FormUrlEncoded
    @POST("/api/app/drone/one")
    Observable<ApiBaseResult<Plane>> queryDroneDetail(@Field("droneid") String droneid);


    //航点上报
    @FormUrlEncoded
    @POST("/report/reportPoint")
    Observable<ResponseBody> reportPoint(@Field("data") String data);

    //航点上报
    @FormUrlEncoded
    @POST("/report/reportHistoryPoint")
    Observable<ResponseBody> reportHistoryPoint(@Field("data") String data);


    //图片上报
    @FormUrlEncoded
    @POST("/report/reportPhoto")
    Observable<ResponseBody> reportPhoto(@Field("data") String data);

    //轨迹上报
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("traceMessage")
    Observable<ResponseBody> traceMessage(@Body RequestBody data);

    //面积上报
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("areaMessage")
    Observable<ResponseBody> areaMessage(@Body RequestBody data);

    //位置上报
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("locationMessage")
    Observable<ResponseBody> locationMessage(@Body RequestBody data);

    //录入数据
    @FormUrlEncoded
    @POST("/api/mfrsInsertWorkRecord")
    Observable<ResponseBody> insertRecord(@Field("data") String data);

    //注册厂家
    @FormUrlEncoded
    @POST("/api/insertMachineryInfoInterface")
    Observable<ResponseBody> registerFactory(@Field("data") String data);

    //上传电机参数
    @FormUrlEncoded
    @POST("/app/upload/motorkeys")
    Observable<ApiBaseResult> uploadMotor(@Field("fcid") String fcid, @Field("params") String motor, @Field("workid") String workid);

    //上传航向保护参数
    @FormUrlEncoded
    @POST("/app/upload/courseprotectkeys")
    Observable<ApiBaseResult> uploadProtect(@Field("fcid") String fcid, @Field("type") String type, @Field("heading_yaw2") String heading_yaw2,
                                            @Field("heading_kf9") String heading_kf9, @Field("index_vot_bad") String index_vot_bad, @Field("index_vot") String index_vot,
                                            @Field("compass_length1") String compass_length1, @Field("compass_length2") String compass_length2, @Field("sacc") String sacc, @Field("workid") String workid);

    //上传告警信息
    @FormUrlEncoded
    @POST("/alarm/app/upload")
    Observable<ApiBaseResult> uploadWarn(@Field("fcid") String fcid, @Field("rtkid") String rtkid, @Field("softv") String softv,
                                         @Field("hardv") String hardv, @Field("alarm_content_es") String alarm_content_es,
                                         @Field("alarm_content_zh") String alarm_content_zh, @Field("workid") String workid);

    //地块分享
    @FormUrlEncoded
    @POST("/api/app/blockshare/add")
    Observable<ApiBaseResult> shareBlcok(@Field("blockid") String blockid, @Field("status") String status, @Field("code") String code);


    //分享地块列表
    @FormUrlEncoded
    @POST("/api/app/blockshare/list")
    Observable<ApiBaseResult<List<GroundItem>>> getAllShareBlocks(@Field("point") String point, @Field("radius") float radius, @Field("counts") int counts, @Field("page") float page);


    //分享码检测
    @FormUrlEncoded
    @POST("/api/app/blockshare/checkcode")
    Observable<ApiBaseResult> checkCode(@Field("blockid") String blockid, @Field("code") String code);


    //更新设备状态
    @FormUrlEncoded
    @POST("/api/app/drone/status")
    Observable<ApiBaseResult> updateManageStatus(@Field("droneid") String droneid, @Field("status") int status);


    //查询在线飞机
    @GET("/get/drone/online")
    Observable<ApiBaseResult<List<Plane>>> getAllOnlinePlanes(@Query("page") int page, @Query("limit") int limit);


    //飞机分享
    @FormUrlEncoded
    @POST("/parts/share")
    Observable<ApiBaseResult> shareDrone(@Field("sn") String sn, @Field("tp") int tp, @Field("oprt") int oprt, @Field("username") String username);


    //消息总数查询
    @GET("/notice/unread/stats")
    Observable<ApiBaseResult<MsgData>> getMsgCount();


    //上传作业记录文件
    @Multipart
    @POST("/api/workdata/upload")
    Observable<ApiBaseResult<FileData>> uploadBinRecord(@Part List<MultipartBody.Part> file);

    //上传飞控日志
    @Multipart
    @POST("/api/fclog/up")
    Observable<ApiBaseResult<FileData>> uploadBinLog(@Part List<MultipartBody.Part> file, @Part("fcid") String fcid, @Part("logtp") int fcid2);

    //上传传感器文件
    @Multipart
    @POST("/api2/snso/upload")
    Observable<ApiBaseResult<FileData>> uploadBinSensor(@Part List<MultipartBody.Part> file, @Part("userid") long userid);


    //查询任务设置
    @FormUrlEncoded
    @POST("/wan/task/manage")
    Observable<ApiBaseResult<List<AhData>>> queryAh(@Field("oprt") int oprt, @Field("args") String args);


    /**
     * Posts to the same path with the same two fields as queryAh and differs only in the declared
     * reply type, so the converter decodes the payload as one AhData object instead of a list. The
     * reply type therefore has to match what the server returns for the given oprt value; an array
     * arriving here, or a single object arriving at queryAh, fails during decoding and reaches the
     * subscriber as an error rather than as data.
     */
    @FormUrlEncoded
    @POST("/wan/task/manage")
    Observable<ApiBaseResult<AhData>> addAh(@Field("oprt") int oprt, @Field("args") String args);


    //设置默认任务
    @FormUrlEncoded
    @POST("/wan/task/defaultSet")
    Observable<ApiBaseResult> ackJob(@Field("args") String values);


    /**
     * Takes no parameters and sends a plain GET to the base host's root-relative path, decoding
     * the payload as a list of AhData, the same element type used by queryAh and addAh.
     */
    @GET("/wan/task/keys")
    Observable<ApiBaseResult<List<AhData>>> getAhKeys();


    /*********************************************************************************************  基础接口 ***/
    //回复飞机参数
    @FormUrlEncoded
    @POST("/control/app/reply/params")
    Observable<ApiBaseResult> ackDroneParams(@Field("fcid") String fcid, @Field("data") String data);

    //获取飞机参数
    @FormUrlEncoded
    @POST("/control/app/get/params")
    Observable<ApiBaseResult<List<ParamData>>> queryDroneParams(@Field("fcid") String fcid);


    @Multipart
    @POST("/api/app/user/auth")
    Observable<ApiBaseResult> doAuthentication(@Part List<MultipartBody.Part> file, @Part("realname") String realname
            , @Part("idnum") String idnum, @Part("region") String region);

    //完善账号信息
    @Multipart
    @POST("/api/app/user/group")
    Observable<ApiBaseResult> doAccountImprove(@Part List<MultipartBody.Part> file, @Part("groupid") String groupid
            , @Part("departname") String departname, @Part("username") String username);

    //更新密码
    @FormUrlEncoded
    @POST("/api/app/user/modifypw")
    Observable<ApiBaseResult> updatePassword(@Field("oldpwd") String oldpwd, @Field("newpwd") String newpwd,
                                             @Field("newpwd2") String newpwd2);

    /*********************************************************************************************  地头接口 ***/
    /**
     * -------------地块接口------------
     */
    //获取所有地头
    @FormUrlEncoded
    @POST("/api/app/block/list")
    public Observable<ApiBaseResult<List<GroundItem>>> getAllBlocks(@Field("page") int page, @Field("offset") int offset, @Field("point") String point
            , @Field("keywords") String keywords, @Field("words") String words);

    //添加地头
    @FormUrlEncoded
    @POST("/api/app/block/add")
    public Observable<ApiBaseResult> addBlcok(@Field("username") String username, @Field("name") String name,
                                              @Field("person") String person, @Field("phone") String phone,
                                              @Field("obstaclepoints") String obstaclepoints, @Field("area") String area,
                                              @Field("workarea") String workarea, @Field("obstaclearea") String obstaclearea,
                                              @Field("fristpoint") String fristpoint, @Field("referencepoint") String referpoint,
                                              @Field("dottype") int dottype);

    //禁用地块
    @FormUrlEncoded
    @POST("/api/app/block/changestatus")
    Observable<ApiBaseResult> disableBlcok(@Field("blockid") String blockid, @Field("status") String status);

    //更新地头
    @FormUrlEncoded
    @POST("/api/app/block/edit")
    Observable<ApiBaseResult> editBlcok(@Field("name") String name, @Field("person") String person,
                                        @Field("phone") String phone, @Field("area") String area,
                                        @Field("workarea") String workarea, @Field("obstaclearea") String obstaclearea,
                                        @Field("obstaclepoints") String obstaclepoints, @Field("referencepoint") String referpoint,
                                        @Field("blockid") long blockid, @Field("fristpoint") String fristpoint);

    //删除地头
    @FormUrlEncoded
    @POST("/api/app/block/delete")
    Observable<ApiBaseResult> removeBlcok(@Field("blockid") long blockid);

    /**
     * -------------任务接口------------
     */
    //下达地头任务
    @FormUrlEncoded
    @POST("/api/app/block/mission")
    Observable<ApiBaseResult> publishTask(@Field("blockid") String blockid, @Field("type") String type,
                                          @Field("missionname") String missionname, @Field("cutoffline") String cutoffline,
                                          @Field("account") String account, @Field("referencepoint") String referpoint,
                                          @Field("chooseindex") int chooseindex, @Field("missiontype") int missiontype);

    //获取所有任务
    @FormUrlEncoded
    @POST("/api/app/block/mission/list")
    public Observable<ApiBaseResult<List<TaskItem>>> getAllTasks(@Field("page") int page, @Field("offset") int offset,
                                                                 @Field("point") String point, @Field("status") int status,
                                                                 @Field("keywords") String keywords, @Field("miname") String miname);

    //删除任务
    @FormUrlEncoded
    @POST("/api/app/block/mission/delete")
    public Observable<ApiBaseResult> removeTask(@Field("workid") long workid);

    //更新任务参数
    @FormUrlEncoded
    @POST("/api/app/block/mission/update")
    Observable<ApiBaseResult> updateTask(@Field("workid") long workid, @Field("blockid") long blockid,
                                         @Field("spacing") String spacing, @Field("angle") String angle,
                                         @Field("workmargins") String workmargins, @Field("contract") String contract,
                                         @Field("startpoint") int startpoint, @Field("barriermargins") String barriermargin,
                                         @Field("startline") int startline, @Field("breakpoint") String breakpoint,
                                         @Field("breaknum") int breaknum, @Field("breakflg") int breakflg,
                                         @Field("points") int points, @Field("xaxis") float xa,
                                         @Field("yaxis") float ya, @Field("beginpoint") int beginpoint,
                                         @Field("endpoint") int endpoint, @Field("ismove") boolean ismove,
                                         @Field("drone_pos") String drone_pos);

    //更新任务状态
    @FormUrlEncoded
    @POST("/api/app/block/mission/workstatus")
    Observable<ApiBaseResult> updateTaskStatus(@Field("workid") long workid, @Field("status") int status);

    //根据任务id获取指定任务
    @FormUrlEncoded
    @POST("/api/app/block/mission/getmission")
    Observable<ApiBaseResult<TaskItem>> getTaskById(@Field("workid") long workid);

    /**
     * -------------工单接口-------------
     */
    //绑定飞机
    @FormUrlEncoded
    @POST("/api/app/drone/add")
    Observable<ApiBaseResult> addPlane(@Field("droneid") String droneid, @Field("dronename") String dronename,
                                       @Field("dronenum") String dronenum, @Field("dronemode") String dronemode,
                                       @Field("departname") String departname, @Field("note") String note,
                                       @Field("fctype") int fctype);

    //查询底层飞控列表
    @FormUrlEncoded
    @POST("/drone/nofc/list")
    Observable<ApiBaseResult<List<Plane>>> getNoFcList(@Field("page") int page, @Field("offset") int offset);


    //绑定飞控
    @FormUrlEncoded
    @POST("/drone/binding/fc")
    Observable<ApiBaseResult> bindFcAndDrone(@Field("droneid") String droneid, @Field("fcid") String fcid, @Field("password") String password);

    //绑定飞控
    @FormUrlEncoded
    @POST("/drone/binding/users")
    Observable<ApiBaseResult> bindDrone(@Field("droneid") String droneid, @Field("fcid") String fcid, @Field("dronename") String dronename,
                                        @Field("departname") String departname, @Field("dronenum") String dronenum, @Field("dronemode") String dronemode,
                                        @Field("note") String note);

    //修改编号
    @FormUrlEncoded
    @POST("/api/app/drone/updatefc")
    Observable<ApiBaseResult> changePlane(@Field("droneuuid") String droneuuid, @Field("droneid") String droneid,
                                          @Field("password") String password,
                                          @Field("updatedroneid") String updatedroneid);

    //修改所属人
    @FormUrlEncoded
    @POST("/api/app/drone/updateuser")
    Observable<ApiBaseResult> changePlaneHost(@Field("droneuuid") String droneuuid,
                                              @Field("updusername") String updusername,
                                              @Field("password") String password);

    //电池信息获取
    @FormUrlEncoded
    @POST("/drone/smartbattery/detail")
    Observable<ApiBaseResult<SmartBattery>> getSmartDetail(@Field("batteryid") String batteryId);

    //电池信息注册
    @FormUrlEncoded
    @POST("/drone/smartbattery/add")
    Observable<ApiBaseResult> addSmartVoltage(@Field("batteryid") String batteryId, @Field("fcsn") String fcsn, @Field("departname") String departname, @Field("rechargetimes") String rechargetimes);

    //电池信息更新
    @FormUrlEncoded
    @POST("/drone/batteryworks/add")
    Observable<ApiBaseResult> updateSmartVoltage(@Field("batteryid") String batteryId, @Field("fcsn") String fcsn, @Field("hardware") String hardware, @Field("software") String software, @Field("rechargetimes") String rechargetimes);


    //查询设备状态
    @GET("/parts/get/info")
    Observable<ApiBaseResult<RtkBean>> queryRtkStatus(@Query("type") int type, @Query("sn") String sn);

    //激活设备
    @FormUrlEncoded
    @POST("/parts/active")
    Observable<ApiBaseResult> activeRtk(@Field("oprt") int type, @Field("sns") String sn, @Field("type") String typ);

    //绑定在线设备
    @FormUrlEncoded
    @POST("/rtk/info/update")
    Observable<ApiBaseResult> updateRtkCountry(@Field("im") String im, @Field("es") String es, @Field("ti") long time, @Field("code") String code);

    //接入在线设备
    @FormUrlEncoded
    @POST("/rtk/link/update")
    Observable<ApiBaseResult> link(@Field("im") String im, @Field("es") String es, @Field("ti") long time, @Field("link") String link);


    //上传禁飞信息
    @Multipart
    @POST("/api/injunction/edit")
    Observable<ApiBaseResult> uploadNoflyIcon(@Part List<MultipartBody.Part> file, @Part("droneid") String droneid
            , @Part("noflytime") String noflytime);

    //查询作业记录列表
    @FormUrlEncoded
    @POST("/api/app/workdata/list")
    Observable<ApiBaseResult<List<TaskInfo>>> getAllRecords(@Field("username") String username, @Field("page") int page);

    //查询作业航点
    @FormUrlEncoded
    @POST("/api/app/workdata/work")
    Observable<ApiBaseResult<List<PathCommon>>> getPath(@Field("droneid") String droneid, @Field("workid") long workid);

    //上传作业记录
    @FormUrlEncoded
    @POST("/api/app/jobs/upload")
    Observable<ApiBaseResult> saveRecord(@Field("droneid") String droneid, @Field("account") String account,
                                         @Field("nickname") String nickname, @Field("worktype") String worktype,
                                         @Field("are") String are, @Field("starttime") String starttime,
                                         @Field("endtime") String endtime, @Field("dose") String dose,
                                         @Field("lpremu") String lpremu, @Field("path") String path,
                                         @Field("isbumppath") String isbumppath);

    //查询电子围栏
    @FormUrlEncoded
    @POST("/ef/app/match")
    Observable<ApiBaseResult<Region>> queryFencePoints(@Field("fcid") String fcid);



    //查询2g状态
    @FormUrlEncoded
    @POST("/2g/signal/app")
    Observable<ApiBaseResult<IOTInfoBean>> query2gStatus(@Field("fcid") String fcid, @Field("workid") int workid);


    //查询物联盒状态
    @GET("/kbox/info")
    Observable<ApiBaseResult<IOTBean>> queryIotStatus(@Query("kboxid") String kboxid);

    //注册物联盒
    @FormUrlEncoded
    @POST("/kbox/register")
    Observable<ApiBaseResult> registerIot(@Field("msisdn") String msisdn, @Field("iccid") String iccid,
                                          @Field("imei") String imei, @Field("imsi") String imsi
            , @Field("deadline") String deadline, @Field("kboxtype") int kboxtype, @Field("operator") int operator,
                                          @Field("status") int status);


    /**
     * APP支持意见反馈
     */
    //意见反馈
    @FormUrlEncoded
    @POST("/user/feedback")
    Observable<ApiBaseResult> feedBack(@Field("fdcont") String fdcont, @Field("ti") String ti,
                                       @Field("code") String code, @Field("sign") String sign);


    /**
     * 二维码登录
     *
     */
    @FormUrlEncoded
    @POST("/loginqrcodestart")
    Observable<ApiBaseResult> startLogin(@Field("token") String s);

    /**
     * Sends a single form field named token, exactly as startLogin does; the two calls differ only
     * in their path, so which server step the token feeds depends solely on which method the
     * caller invokes. The reply is an ApiBaseResult with no payload type, so callers can read
     * status information but get no typed data from it.
     */
    @FormUrlEncoded
    @POST("/loginqrcodetoken")
    Observable<ApiBaseResult> commitToken(@Field("token") String s);


    //获取租赁详情
    @GET("/api/delayctrl")
    Observable<ApiBaseResult> getRentDetail(@Query("droneid") String droneid);


    /**
     * Posts the caller's prebuilt RequestBody as-is; the Content-Type header declared here is what
     * the request advertises, so the bytes inside the body should be JSON to match it. As with the
     * other untyped ApiBaseResult calls, the reply offers status information and no typed payload.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("   /collecting/realTimeCollecting.do")
    Observable<ApiBaseResult> jobReal(@Body RequestBody vin);


    /**
     * Uses the same JSON-body pattern as jobReal but targets the work-begin collecting path.
     * Because the path starts with "/", it resolves from the host root, so any path segment in the
     * Retrofit base URL is dropped for this call.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/collecting/workBeginCollecting.do")
    Observable<ApiBaseResult> jobOn(@Body RequestBody vin);

    /**
     * Form-encodes the caller's droneId under the field name plane_id and the long workid as its
     * decimal text. For example, workid 1024 is sent as workid=1024 in the request body.
     */
    @FormUrlEncoded
    @POST("/wan/workendNotice")
    Observable<ApiBaseResult> doJobEnd(@Field("plane_id") String droneId, @Field("workid") long workid);




}
