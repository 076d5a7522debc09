/*
 * Asks the server, through a signed request, to delete the agent's push token, and tells the view
 * only when the reply reports success. requestData builds the observable with createObservable and
 * runs it through the base presenter's execute. An error or an unsuccessful reply calls nothing on
 * the view.
 */
package com.priletor.helpdesk.ui.setting.model;

import com.priletor.helpdesk.base.data.BasePresenter;
import com.priletor.helpdesk.module.SimpleResponse;
import com.priletor.helpdesk.network.RequestSigner;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 退出登录时让服务器删除客服的推送token
 */
public class ClearLoginModel extends BasePresenter<SimpleResponse, ClearLoginCallback> {

    @Override
    protected void handleData(SimpleResponse response) {
    }

    @Override
    protected Observable<SimpleResponse> createObservable(Map<String, String> query) {
        return getApiService().deletePushToken(RequestSigner.buildSignedParams(query));
    }

    public void requestData(Map<String, String> params) {
        execute(createObservable(params), new Subscriber<SimpleResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(SimpleResponse response) {
                // The view may have detached before the reply arrives, so it is checked before the
                // callback.
                if (getView() != null && response != null && response.isSuccess()) {
                    getView().onClearLoginSuccess();
                }
            }
        });
    }
}
