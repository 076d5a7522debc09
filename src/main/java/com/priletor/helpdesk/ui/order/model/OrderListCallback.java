package com.priletor.helpdesk.ui.order.model;

import com.priletor.helpdesk.base.data.BasePagedView;
import com.priletor.helpdesk.module.OrderResponse;

/**
 * Adds nothing to BasePagedView.
 */
public interface OrderListCallback extends BasePagedView<OrderResponse> {
}
