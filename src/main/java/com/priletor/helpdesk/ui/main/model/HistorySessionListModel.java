/*
 * Loads the paged history session list. In the paged cycle, createObservable builds the signed
 * request and handleData passes the session list to setItems. loadPage runs the same request
 * outside that cycle and hands the whole response to HistorySessionListCallback, or asks the view to
 * show its empty state.
 */
package com.priletor.helpdesk.ui.main.model;

import com.priletor.helpdesk.base.data.BasePagedPresenter;
import com.priletor.helpdesk.module.HistorySessionListData;
import com.priletor.helpdesk.module.HistorySessionListResponse;
import com.priletor.helpdesk.module.HistorySessionModel;
import com.priletor.helpdesk.network.RequestSigner;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 历史会话列表
 */
public class HistorySessionListModel extends BasePagedPresenter<HistorySessionListResponse, HistorySessionListCallback, HistorySessionModel> {

    @Override
    protected void handleData(HistorySessionListResponse result) {
        setItems(((HistorySessionListData) result.getData()).getSessionList());
    }

    @Override
    protected Observable<HistorySessionListResponse> createObservable(Map<String, String> params) {
        return getApiService().getHistorySessions(RequestSigner.buildSignedParams(params));
    }

    public void loadPage(Map<String, String> params) {
        execute(createObservable(params), new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed request ends in showEmptyState too, so the next page can be asked again.
                if (getView() != null) {
                    getView().showEmptyState();
                }
            }

            @Override
            public void onNext(Object o) {
                // When getView() returns null, the result is dropped.
                if (getView() != null) {
                    HistorySessionListResponse response = (HistorySessionListResponse) o;
                    // Only a non-null, successful response that reports data reaches
                    // setSessionList; a failure and an empty result both end in showEmptyState.
                    if (response != null && response.isSuccess() && response.hasData()) {
                        getView().setSessionList(response);
                    } else {
                        getView().showEmptyState();
                    }
                }
            }
        });
    }
}
