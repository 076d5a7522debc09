/*
 * Response wrapper whose payload is quick-reply data; hasData is true whenever a payload object
 * exists, even an empty one.
 */
package com.priletor.helpdesk.ui.chat.quickreply.bean;

import com.priletor.helpdesk.module.common.BaseResponse;

import java.io.Serializable;

public class QuickReplyResponse extends BaseResponse<QuickReplyData> implements Serializable{

    private static final long serialVersionUID = -4103751790128588737L;

    @Override
    public boolean hasData() {
        return getData() != null;
    }
}
