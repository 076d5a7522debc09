/*
 * Presenter for MainResponse with an untyped Object view, built on BasePresenter's cycle of
 * createObservable followed by onLoadSuccess.
 */
package com.priletor.helpdesk.ui.main.model;

import com.priletor.helpdesk.base.data.BasePresenter;
import com.priletor.helpdesk.module.MainResponse;

import java.util.Map;

import rx.Observable;

public class MainModel extends BasePresenter<MainResponse, com.priletor.helpdesk.base.data.BasePagedView<MainResponse>> {
    @Override
    protected void handleData(MainResponse result) {

    }

    @Override
    protected Observable<MainResponse> createObservable(Map<String, String> params) {
        return null;
    }
}
