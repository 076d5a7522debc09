/*
 * Presenter for MainResponse with an untyped Object view, built on BasePresenter's cycle of
 * createObservable followed by onLoadSuccess.
 */
package com.priletor.helpdesk.ui.main.model;

import com.priletor.helpdesk.base.data.BasePresenter;
import com.priletor.helpdesk.module.MainResponse;

import java.util.Map;

import rx.c_2;

public class MainPresenter extends BasePresenter<MainResponse, Object> {
    @Override
    protected void onLoadSuccess(MainResponse result) {

    }

    @Override
    protected c_2<MainResponse> createObservable(Map<String, String> params) {
        return null;
    }
}
