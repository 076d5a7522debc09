/*
 * Presents a customer's orders on the order screen. The data provider comes from createOrderModel,
 * and getParams supplies the request's shopId and userId. A successful result passes through
 * onSuccess to showOrders, which runs the base class's success handling before handing the orders
 * to the OrderView.
 */
package com.priletor.helpdesk.ui.order.presenter;

import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.base.data.MvpPresenter;
import com.priletor.helpdesk.base.presenter.ActivityPresenter;
import com.priletor.helpdesk.module.OrderResponse;
import com.priletor.helpdesk.module.common.ResponseResult;
import com.priletor.helpdesk.ui.order.model.OrderDataModel;
import com.priletor.helpdesk.ui.order.model.OrderListCallback;
import com.priletor.helpdesk.ui.order.view.OrderView;

import java.util.HashMap;
import java.util.Map;

public class OrderActivityPresenter extends ActivityPresenter<OrderView, MvpPresenter, OrderResponse> implements  OrderListCallback{
    @Override
    public void onSuccess(OrderResponse result) {
        showOrders(result);
    }

    @Override
    protected MvpPresenter createDataProvider() {
        // Subclasses can override createOrderModel to supply a different OrderDataModel.
        return createOrderModel();
    }

    public OrderActivityPresenter(boolean needLazyLoad) {
        super(needLazyLoad);
    }

    protected OrderDataModel createOrderModel() {
        return new OrderDataModel();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        String shopId = AccountPrefs.getShopId(getContext());
        params.put("shopId",shopId);
        // The starting intent must carry extras with a String "userId"; with no extras this throws
        // NullPointerException, and a non-String value throws ClassCastException.
        String userId = (String) getActivity().getIntent().getExtras().get("userId");
        params.put("userId",userId);
        return params;
    }

    public void showOrders(OrderResponse result) {
        // The base class's success handling runs first, then the view receives the same result.
        super.onSuccess(result);
        getView().showOrders(result);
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
