/*
 * Drives the paged conversation list: the base class loads through createObservable, and
 * handleData passes the response's user session list to setItems. submitSimpleRequest sends a
 * separate signed submission and reports its outcome to the ConversationListCallback.
 */
package com.priletor.helpdesk.ui.main.model;

import com.priletor.helpdesk.base.data.BasePagedPresenter;
import com.priletor.helpdesk.module.ConversationListData;
import com.priletor.helpdesk.module.ConversationListResponse;
import com.priletor.helpdesk.module.SimpleResponse;
import com.priletor.helpdesk.network.RequestSigner;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class ConversationListModel extends BasePagedPresenter<ConversationListResponse, ConversationListCallback, com.calravo.imlib.ui.module.ConversationListModel> {

    @Override
    protected void handleData(ConversationListResponse result) {
        // The response data is cast to ConversationListData, so data of any other type throws
        // ClassCastException here.
        setItems(((ConversationListData) result.getData()).getUserSessionList());
    }

    @Override
    protected Observable<ConversationListResponse> createObservable(Map<String, String> params) {
        // The parameters are run through RequestSigner.buildSignedParams before the API call.
        return getApiService().getSessionList(RequestSigner.buildSignedParams(params));
    }

    protected Observable<SimpleResponse> requestSimpleResult(Map<String, String> params) {
        return getApiService().endSession(RequestSigner.buildSignedParams(params));
    }

    public void submitSimpleRequest(Map<String, String> params) {
        execute(requestSimpleResult(params), new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                SimpleResponse response = (SimpleResponse) o;
                // A null or unsuccessful response both go to onFailure, so onFailure must accept a
                // null argument.
                if (response != null && response.isSuccess()) {
                    getView().onSuccess(response);
                } else {
                    getView().onFailure(response);
                }
            }
        });
    }
}
