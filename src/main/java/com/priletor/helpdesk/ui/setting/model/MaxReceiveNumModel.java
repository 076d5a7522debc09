/*
 * Sends the agent's changed settings to the server as a signed update request and passes the reply
 * to the view. requestData shows progress first and then executes the observable. The view gets
 * onResponse with the reply on success, or with null on error.
 */
package com.priletor.helpdesk.ui.setting.model;

import com.priletor.helpdesk.base.data.BasePresenter;
import com.priletor.helpdesk.module.SimpleResponse;
import com.priletor.helpdesk.network.RequestSigner;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 修改客服的最大接待数
 */
public class MaxReceiveNumModel extends BasePresenter<SimpleResponse, WaiterSettingCallback> {

    @Override
    protected void handleData(SimpleResponse response) {
    }

    @Override
    protected Observable<SimpleResponse> createObservable(Map<String, String> query) {
        return getApiService().updateWaiter(RequestSigner.buildSignedParams(query));
    }

    /**
     * A failed request reports a null response.
     */
    public void requestData(Map<String, String> params) {
        // The view must be attached when this is called, because getView() is used here without a
        // null check.
        getView().showProgress();
        execute(createObservable(params), new Subscriber<SimpleResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                getView().onResponse(null);
            }

            @Override
            public void onNext(SimpleResponse response) {
                getView().onResponse(response);
            }
        });
    }
}
