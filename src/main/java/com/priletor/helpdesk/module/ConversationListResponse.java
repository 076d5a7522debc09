/*
 * Response wrapping ConversationListData. hasData is true only when the data is present and its
 * user session list is non-empty, so a null list and an empty list both count as no data.
 */
package com.priletor.helpdesk.module;

import com.priletor.helpdesk.module.common.BaseResponse;
import com.calravo.core.utils.collection.CollectionUtils;

import java.io.Serializable;

/**
 * @description 会话列表响应数据
 **/
public class ConversationListResponse extends BaseResponse<ConversationListData> implements
        Serializable {

    private static final long serialVersionUID = -2404007333732562537L;

    @Override
    public boolean hasData() {
        return getData() != null && !CollectionUtils.isEmpty(getData().getUserSessionList());
    }
}
