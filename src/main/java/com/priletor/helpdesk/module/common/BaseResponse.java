/*
 * Wraps each server answer in a status, a message and a typed payload, and answers the
 * ResponseResult questions from them. Paging questions are passed on to the payload when it
 * implements PageableData.
 */
package com.priletor.helpdesk.module.common;

import java.io.Serializable;
import java.util.Map;

/**
 * A server answer: {status (0 = success), info, data}. Paging comes from data's nextQuery when
 * data is a BaseData.
 */
public abstract class BaseResponse<T> implements ResponseResult, Serializable {

    private static final long serialVersionUID = -4281519632957187437L;

    /**
     * Starting at -1 means an answer with no status field counts as a failure, not a success.
     */
    private int status = -1;

    private String info;

    private T data;

    @Override
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        return status == 0;
    }

    @Override
    public boolean hasNextPage() {
        // A null payload, or one that is not PageableData, gives false here and a null next query
        // below.
        return data instanceof PageableData && ((PageableData) data).hasNextPage();
    }

    @Override
    public Map<String, String> getNextQuery() {
        return data instanceof PageableData ? ((PageableData) data).getNextQuery() : null;
    }
}
