/*
 * A holder for the status code and message of a parsed response. Success means a status of exactly
 * 0.
 */
package com.calravo.imlib.core.bean;

/**
 * IM 库 HTTP 接口的通用响应：status 0 表示成功，info 为说明。
 */
public class BaseResponse {

    /**
     * Starts at -1 so that a response whose status is never set reads as a failure.
     */
    private int status = -1;
    private String info;

    public boolean isSuccess() {
        return status == 0;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
