/*
 * Presenter for MainResponse with a BasePagedView, built on BasePresenter's cycle of
 * createObservable followed by handleData.
 */
package com.priletor.helpdesk.ui.main.model;

import com.priletor.helpdesk.base.data.BasePagedView;
import com.priletor.helpdesk.base.data.BasePresenter;
import com.priletor.helpdesk.module.MainResponse;

import java.util.Map;

import rx.Observable;

public class MainModel extends BasePresenter<MainResponse, BasePagedView<MainResponse>> {
    @Override
    protected void handleData(MainResponse result) {

    }

    @Override
    protected Observable<MainResponse> createObservable(Map<String, String> params) {
        return null;
    }
}
