/*
 * Integer error codes carried by ApiException. ApiErrorHelper handles only -1 and 1001 specially;
 * every other code falls through to its default toast.
 */
package com.calmevel.android.k3a.agriculture.api.exception;

/**
 * An interface is used only as a holder for constants, so the codes are implicitly public static
 * final.
 */
public interface ApiErrorCode {

    /**
     * token 失效
     */
    int ERROR_TOKEN_INVALID = 1001;

    /**
     * 验证码错误
     */
    int ERROR_CODE_INVALID = 1002;

    /**
     * 手机号格式不正确
     */
    int ERROR_PHONE_FORMAT = 1003;

    /**
     * 参数校验错误
     */
    int ERROR_PARAM_CHECK = 1004;

    /**
     * 重复密码
     */
    int ERROR_PASSWORD_AGAIN = 1005;

    /**
     * 注册过
     */
    int ERROR_PHONE_HAS_REGISTER = 1006;

    /**
     * 网络异常
     */
    int ERROR_NO_INTERNET = -1;
}
