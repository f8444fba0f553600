package com.renvozo.skin.patient.data.model;

/**
 * Envelope of every API answer: code "000000" means success, data carries the payload.
 */
public class ResponseData<T> {
    private String code;
    private String msg;
    private boolean ok;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean getOk() {
        return ok;
    }

    public T getData() {
        return data;
    }
}
