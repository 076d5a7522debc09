/*
 * Response wrapping SessionWaitListData. hasData is true only when the data exists and its queue
 * list is neither null nor empty.
 */
package com.priletor.helpdesk.module;

import com.priletor.helpdesk.module.common.BaseResponse;
import com.calravo.core.utils.collection.CollectionUtils;

/**
 * @description 等待接入会话列表响应数据
 **/
public class SessionWaitListResponse extends BaseResponse<SessionWaitListData> {

    private static final long serialVersionUID = 221154500094023305L;

    @Override
    public boolean hasData() {
        return getData() != null && !CollectionUtils.isEmpty(getData().getLineUpList());
    }
}
