package com.priletor.helpdesk.ui.order.view;

import com.priletor.helpdesk.base.data.BasePagedView;

/**
 * Adds nothing to BasePagedView and uses it without a type argument.
 */
public interface OrderListView extends BasePagedView {
}
