package com.priletor.helpdesk.ui.order.view;

import com.priletor.helpdesk.base.view.PullRefreshView2;
import com.priletor.helpdesk.module.OrderResponse;

public interface OrderView extends PullRefreshView2 {
    /**
     * Receives the whole response for display.
     */
    void showOrders(OrderResponse result);
}
