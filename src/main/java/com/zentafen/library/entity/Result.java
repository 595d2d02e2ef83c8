package com.zentafen.library.entity;

/**
 * A server reply: success is true when the request went through and the reply was read; code and
 * message are the server's; data is the JSON text of the reply's data; tag names the request.
 */
public class Result {
    private boolean success;
    private int code;
    private String message;
    private String data;
    private Object tag;

    public Result(Object tag, boolean success, int code, String message, String data) {
        this.tag = tag;
        this.success = success;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public Object getTag() {
        return tag;
    }
}
