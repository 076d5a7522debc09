/*
 * Response built on the raw BaseResponse type. Its payload sits in its own field, and hasData
 * returns false regardless of that payload.
 */
package com.priletor.helpdesk.module;

import com.alibaba.fastjson.annotation.JSONField;
import com.priletor.helpdesk.module.common.BaseResponse;

import java.io.Serializable;

public class SimpleResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 754960028298857463L;

    /**
     * fastjson maps the JSON key "data" onto this field. DataPayload declares no fields, so only
     * whether the key was present can be seen.
     */
    @JSONField(name = "data")
    private DataPayload dataX;

    @Override
    public boolean hasData() {
        return false;
    }

    public DataPayload getDataX() {
        return dataX;
    }


    public void setDataX(DataPayload dataX) {
        this.dataX = dataX;
    }

    public static class DataPayload {
    }

}
