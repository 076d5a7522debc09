/*
 * Fetches the user's orders by signing the request parameters and calling getUserOrder on the API
 * service. handleData is left empty, so responses get no processing here.
 */
package com.priletor.helpdesk.ui.order.model;

import com.priletor.helpdesk.network.RequestSigner;
import com.priletor.helpdesk.base.data.BasePresenter;
import com.priletor.helpdesk.module.OrderResponse;

import java.util.Map;

import rx.Observable;

public class OrderDataModel extends BasePresenter<OrderResponse, OrderListCallback> {

    @Override
    protected Observable<OrderResponse> createObservable(Map<String, String> params) {
        return getApiService().getUserOrder(RequestSigner.buildSignedParams(params));
    }

    @Override
    protected void handleData(OrderResponse response) {
    }
}
