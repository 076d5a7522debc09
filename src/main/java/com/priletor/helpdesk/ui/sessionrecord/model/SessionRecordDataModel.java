/*
 * Paged presenter for a session's history, with two separate signed requests: the record list
 * through getSessionRecord and a callback request through getSessionCallback. loadRecords and
 * loadCallback each run their request through execute and route the outcome to the attached view:
 * a successful response that has data goes to showRecords or showCallback, any other response to
 * the matching error method, and a failed request to that method with null. If no view is attached
 * when a result arrives, nothing is shown. handleData feeds the record list to the paged base
 * through setItems.
 */
package com.priletor.helpdesk.ui.sessionrecord.model;

import com.priletor.helpdesk.base.data.BasePagedPresenter;
import com.priletor.helpdesk.module.SessionCallbackResponse;
import com.priletor.helpdesk.module.SessionRecordData;
import com.priletor.helpdesk.module.SessionRecordResponse;
import com.priletor.helpdesk.network.RequestSigner;
import com.calravo.imlib.ui.module.SessionRecordModel;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class SessionRecordDataModel extends BasePagedPresenter<SessionRecordResponse,SessionRecordCallback, SessionRecordModel> {

    /**
     * Last callback response received while a view was attached, kept even when it was an error or
     * null.
     */
    private SessionCallbackResponse callbackResponse;

    @Override
    protected void handleData(SessionRecordResponse recordResponse) {
        // Assumes getData holds a SessionRecordData; any other type throws ClassCastException
        // here.
        SessionRecordData recordData = (SessionRecordData) recordResponse.getData();
        setItems(recordData.getRecordList());
    }

    @Override
    protected Observable<SessionRecordResponse> createObservable(Map<String, String> params) {
        // Parameters are signed by RequestSigner before the call; buildCallbackObservable does the
        // same for the callback request.
        return getApiService().getSessionRecord(RequestSigner.buildSignedParams(params));
    }

    private Observable<SessionCallbackResponse> buildCallbackObservable(Map<String,String> params) {
        return getApiService().getSessionCallback(RequestSigner.buildSignedParams(params));
    }
    /**
     * A failed request reaches the view's error method with no response.
     */
    public void loadRecords(Map<String,String> map) {
        // A raw Subscriber, so onNext receives Object and casts it to SessionRecordResponse.
        execute(createObservable(map),new Subscriber(){

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The view may have been detached while the request was running; the error is
                // dropped then.
                if(null != getView()){
                    getView().showRecordError(null);
                }
            }
            @Override
            public void onNext(Object o) {
                if(null != getView()){
                    SessionRecordResponse sessionRecordResponse  = (SessionRecordResponse)o;
                    // All three must hold: a non-null response, a success flag and data; otherwise
                    // the response, possibly null, goes to showRecordError.
                    if(null != sessionRecordResponse && sessionRecordResponse.isSuccess() && sessionRecordResponse.hasData()){
                        getView().showRecords(sessionRecordResponse);
                    }else{
                        getView().showRecordError(sessionRecordResponse);
                    }
                }
            }
        });

    }

    public void loadCallback(Map<String,String> map) {
        execute(buildCallbackObservable(map), new Subscriber(){
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(null != getView()){
                    getView().showCallbackError(null);
                }
            }

            @Override
            public void onNext(Object o) {
                if(null != getView()){
                    // Stored before the checks, so a failed or empty response also replaces the
                    // previous one.
                    callbackResponse = (SessionCallbackResponse)o;
                    if(null != callbackResponse && callbackResponse.isSuccess() && callbackResponse.hasData()){
                        getView().showCallback(callbackResponse);
                    }else{
                        getView().showCallbackError(callbackResponse);
                    }
                }
            }
        });

    }

}
