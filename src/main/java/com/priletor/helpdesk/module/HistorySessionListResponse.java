/*
 * Response wrapping HistorySessionListData. hasData is true only when the data exists and its
 * session list is neither null nor empty.
 */
package com.priletor.helpdesk.module;

import com.priletor.helpdesk.module.common.BaseResponse;
import com.calravo.core.utils.collection.CollectionUtils;

/**
 * @description 历史会话 响应数据
 **/
public class HistorySessionListResponse extends BaseResponse<HistorySessionListData> {

    private static final long serialVersionUID = 4669453868573797915L;

    @Override
    public boolean hasData() {
        return getData() != null && !CollectionUtils.isEmpty(getData().getSessionList());
    }
}
