package com.lorlavio.liveroom.http.bean;

/**
 * Envelope of every classroom API answer: a code (0 success), a message and the data, plus the
 * time the call took.
 */
public class PPCommonBean<T> {

    public static final int SUCCESS = 0;

    private int code;

    private String msg;

    private T data;

    private transient long elapsedTime;

    public PPCommonBean() {
    }

    public PPCommonBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    @Override
    public String toString() {
        return "PPCommonBean{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
