/*
 * Unchecked exception that pairs a message with an integer code, usually one of ApiErrorCode, plus
 * an optional extra message.
 */
package com.calmevel.android.k3a.agriculture.api.exception;

public class ApiException  extends RuntimeException{
    private int errorCode;
    /**
     * Stays null when the two-argument constructor is used.
     */
    private String extendErrorMsg;

    public ApiException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
    }

    public ApiException(int errorCode, String errorMsg, String extendErrorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.extendErrorMsg = extendErrorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getExtendErrorMsg() {
        return extendErrorMsg;
    }
}
