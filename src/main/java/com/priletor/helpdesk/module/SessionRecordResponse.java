/*
 * Response wrapping SessionRecordData. hasData is true only when the data is present and its
 * record list is neither null nor empty.
 */
package com.priletor.helpdesk.module;

import com.priletor.helpdesk.module.common.BaseResponse;
import com.calravo.core.utils.collection.CollectionUtils;

import java.io.Serializable;

/**
 * @description 会话记录响应数据
 **/
public class SessionRecordResponse extends BaseResponse<SessionRecordData> implements Serializable {

    private static final long serialVersionUID = -2442865872416212555L;

    @Override
    public boolean hasData() {
        return getData() != null && !CollectionUtils.isEmpty(getData().getRecordList());
    }
}
