/*
 * Response wrapping SessionCallbackData. hasData is true once the data object is present, even if
 * both of its fields are null.
 */
package com.priletor.helpdesk.module;

import com.priletor.helpdesk.module.common.BaseResponse;

import java.io.Serializable;

public class SessionCallbackResponse extends BaseResponse<SessionCallbackData> implements Serializable {

    private static final long serialVersionUID = -3684059605651623965L;

    @Override
    public boolean hasData() {
        return getData() != null;
    }

}
