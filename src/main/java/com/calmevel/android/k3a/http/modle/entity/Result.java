/*
 * Holds one API response: the raw data text, message, numeric status, a success flag, an optional
 * converted bean of type T and an int tag. parseJson fills an existing instance from a response
 * body whose code field drives both status and successed. The int constructor instead presets a
 * status and a default message for results made without a body, such as a network failure.
 */
package com.calmevel.android.k3a.http.modle.entity;

import com.calmevel.android.k3a.utils.StringUtil;

import org.json.JSONObject;

/**
 * 接口返回的值对象。
 */
@Deprecated
public class Result<T> {

    public static final int STATUS_NULL = 0;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_FAIL = -200; // 失败
    public static final int STATUS_FAIL_1 = -400; // 失败
    public static final int STATUS_FAIL_2 = -500; // 失败
    public static final int STATUS_ERROR = -10001;//错误处理
    public static final int STATUS_NOT_UPDATE = -99; //版本升级
    public static final int STATUS_NOT_LOGIN = -16;  //登陆过期


    public static final int STATUS_NO_NETWORK = -10000; // 断网
    public static final int STATUS_SERVER_ERROR = -10002; // 服务器错误

    // flag处理
    public static final int STATUS_INIT = 100; // status的初始话值
    public static final int STATUS_CACHE = 201; // 作为status 为存在缓存时的状态
    public static final int STATUS_GET = 300; //作为从缓存中也找到数据时的状态

    private String data; // 接口返回的json数据
    private String msg; // 返回的状态消息
    private int tag;//额外信息
    private int status; // 请求结果状态吗：成功或失败
    private T content; // 转换后的返回结果bean
    private boolean successed;

    public Result() {
        //do nothing
    }

    /**
     * msg is still null when this runs, so every status other than STATUS_SUCCESS and
     * STATUS_NO_NETWORK gets the busy message.
     */
    public Result(int status) {
        this.status = status;
        if (status == STATUS_NO_NETWORK) {
            msg = "网络不给力！";
        } else if (status != STATUS_SUCCESS && StringUtil.isTrimBlank(msg)) {
            msg = "网络繁忙...";
        }
    }

    /**
     * 返回字段说明
     * code    int    状态码
     * message    string    返回信息
     * data    string    业务数据 N
     */
    public static void parseJson(String json, Result result) {
        // Fills the given result in place and keeps no state of its own. Input that fails to parse
        // sets STATUS_ERROR and the format message, and successed keeps whatever value it had.
        try {
            JSONObject jb = new JSONObject(json);

            // opt returns JSONObject.NULL for an explicit JSON null, so that case is stored as the
            // text "null". An object or array is stored as its JSON text. When the key is absent,
            // setData is skipped and any earlier data stays.
            Object data = jb.opt("data");
            if (data != null)
                result.setData(data.toString());

            // optString gives an empty string when message is absent.
            result.setMsg(jb.optString("message"));

            // A missing or non-numeric code reads as 0, which leads to status -200.
            long code = jb.optLong("code");

            result.setSuccessed(code == 1);

            // Code 1 gives 200 and anything else -200; codes 2 and 3 then override this with -400
            // and -500 below.
            result.setStatus(code == 1 ? 200 : -200);

            if (code == 2) {
                result.setStatus(-400);
            } else if (code == 3) {
                result.setStatus(-500);
            }

        } catch (Exception e) {
            result.setStatus(STATUS_ERROR);
            result.setMsg("数据格式错误！");
        }
    }

    public T getContent() {
        return content;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public int getTag() {
        return tag;
    }

    public boolean isSuccessed() {
        return successed;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuccessed(boolean successed) {
        this.successed = successed;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "Result{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
