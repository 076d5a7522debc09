/*
 * Response carrying SwitchWaiterData. hasData is true whenever that data object is non-null,
 * regardless of what it contains.
 */
package com.priletor.helpdesk.module;

import com.priletor.helpdesk.module.common.BaseResponse;

import java.io.Serializable;

/**
 * @description 切换客服响应数据
 **/
public class SwitchWaiterResponse extends BaseResponse<SwitchWaiterData> implements Serializable {


    private static final long serialVersionUID = -4405669000407969593L;

    @Override
    public boolean hasData() {
        return getData() != null ;
    }
}
