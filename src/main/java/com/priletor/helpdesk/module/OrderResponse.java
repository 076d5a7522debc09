/*
 * Response carrying OrderData. hasData is true whenever the data object is non-null, without
 * looking at any of its contents.
 */
package com.priletor.helpdesk.module;

import com.priletor.helpdesk.module.common.BaseResponse;
import com.priletor.helpdesk.ui.order.bean.OrderData;

import java.io.Serializable;

/**
 * @description 查询订单响应数据
 **/
public class OrderResponse extends BaseResponse<OrderData> implements Serializable {

    private static final long serialVersionUID = 2613197938037808583L;

    @Override
    public boolean hasData() {
        return getData() != null;
    }
}
