package com.calmevel.android.k3a.http.modle.entity;

/**
 * The envelope every app-server reply comes in: code 0 for success, a message for the user, and
 * the payload in data (null when the reply carries none).
 */
public class ApiBaseResult<T> {
    public int code;
    public String message;
    public T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
