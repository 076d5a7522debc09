package com.priletor.helpdesk.ui.order.model;

import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.base.data.MvpPresenter;
import com.priletor.helpdesk.base.presenter.ActivityPresenter;
import com.priletor.helpdesk.module.OrderResponse;
import com.priletor.helpdesk.module.common.ResponseResult;
import com.priletor.helpdesk.ui.order.presenter.OrderPresenter;
import com.priletor.helpdesk.ui.order.view.OrderListView;
import com.priletor.helpdesk.ui.order.view.OrderView;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter for one order list. Loaded data is passed on to the view as an OrderResponse.
 */
public class OrderDataModel extends ActivityPresenter<OrderView, MvpPresenter, OrderResponse> implements  OrderListView{
    @Override
    public void onSuccess(OrderResponse result) {
        showOrders((OrderResponse) result);
    }

    @Override
    protected MvpPresenter createDataProvider() {
        // Goes through createOrderModel so that a subclass can supply a different model.
        return createOrderModel();
    }

    public OrderDataModel(boolean needLazyLoad) {
        super(needLazyLoad);
    }

    protected OrderPresenter createOrderModel() {
        return new OrderPresenter();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        String shopId = AccountPrefs.getShopId(getContext());
        params.put("shopId",shopId);
        String userId = (String) getActivity().getIntent().getExtras().get("userId");
        params.put("userId",userId);
        return params;
    }

    public void showOrders(OrderResponse result) {
        // The base class handles the result first. The attached view must implement OrderView, or
        // the cast throws.
        super.onSuccess(result);
        ((OrderView)getView()).showOrders(result);
    }

    @Override
    public void reload() {
        super.reload();
    }

    @Override
    public void showRequestError(Throwable throwable, boolean popup) {
        super.showRequestError(throwable, popup);
    }
}
