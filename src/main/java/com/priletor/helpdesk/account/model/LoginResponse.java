/*
 * Login reply carrying LoginData in the shared response envelope.
 */
package com.priletor.helpdesk.account.model;

import com.priletor.helpdesk.account.bean.LoginData;
import com.priletor.helpdesk.module.common.BaseResponse;

import java.io.Serializable;

/**
 * 登录返回bean
 */
public class LoginResponse extends BaseResponse<LoginData> implements Serializable {

    private static final long serialVersionUID = 8267267773165792812L;

    @Override
    public boolean hasData() {
        // Any non-null payload counts as data; when it is null, the presenters show the empty
        // state instead of calling handleData.
        return getData() != null;
    }

}
