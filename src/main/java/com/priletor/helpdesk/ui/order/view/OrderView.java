/*
 * View contract for the order screen: pull-refresh support plus a method to show a fetched
 * OrderResponse.
 */
package com.priletor.helpdesk.ui.order.view;

import com.priletor.helpdesk.base.view.PullRefreshMvpView;
import com.priletor.helpdesk.module.OrderResponse;

public interface OrderView extends PullRefreshMvpView {
    void showOrders(OrderResponse result);
}
