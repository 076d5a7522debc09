/*
 * Drives the paged list of waiting sessions: the base class loads through createObservable, and
 * handleData fills the items from getLineUpList. submitSimpleRequest sends a separate signed
 * submission and reports success or failure to the SimpleResponseListener. The report is skipped when no
 * view is attached.
 */
package com.priletor.helpdesk.ui.main.model;

import com.priletor.helpdesk.base.data.BasePagedPresenter;
import com.priletor.helpdesk.module.SessionWaitListData;
import com.priletor.helpdesk.module.SessionWaitListResponse;
import com.priletor.helpdesk.module.SessionWaitModel;
import com.priletor.helpdesk.module.SimpleResponse;
import com.priletor.helpdesk.network.RequestSigner;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class SessionWaitListModel extends BasePagedPresenter<SessionWaitListResponse, SimpleResponseListener, SessionWaitModel> {

    // 初始化数据
    @Override
    protected void handleData(SessionWaitListResponse result) {
        // The response data is cast to SessionWaitListData, so data of another type throws
        // ClassCastException.
        setItems(((SessionWaitListData) result.getData()).getLineUpList());
    }

    @Override
    protected Observable<SessionWaitListResponse> createObservable(Map<String, String> params) {
        // The parameters are signed through RequestSigner.buildSignedParams before the call.
        return getApiService().getLineUpSessions(RequestSigner.buildSignedParams(params));
    }

    /**
     * Builds the signed submission without executing it; submitSimpleRequest is the path that runs
     * it and reports the result to the view.
     */
    public Observable<SimpleResponse> requestSimpleResult(Map<String, String> params) {
        return getApiService().takeSession(RequestSigner.buildSignedParams(params));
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
                // With no view attached, the response is ignored.
                if (getView() != null) {
                    SimpleResponse response = (SimpleResponse) o;
                    // A null response also goes to onFailure, so the view must accept a null
                    // argument.
                    if (response != null && response.isSuccess()) {
                        getView().onSuccess(response);
                    } else {
                        getView().onFailure(response);
                    }
                }
            }
        });
    }

}
