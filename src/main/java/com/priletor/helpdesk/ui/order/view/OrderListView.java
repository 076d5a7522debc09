package com.priletor.helpdesk.ui.order.view;

import com.priletor.helpdesk.base.data.BasePagedView;
import com.priletor.helpdesk.module.OrderResponse;

/**
 * Adds nothing to BasePagedView.
 */
public interface OrderListView extends BasePagedView<OrderResponse> {
}
