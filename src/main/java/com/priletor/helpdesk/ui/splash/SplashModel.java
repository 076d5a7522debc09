/*
 * Data provider for the splash presenter over SplashResponse. createObservable returns null and
 * handleData is empty.
 */
package com.priletor.helpdesk.ui.splash;

import com.priletor.helpdesk.base.data.BasePagedPresenter;
import com.priletor.helpdesk.base.data.BasePagedView;
import com.priletor.helpdesk.module.SplashResponse;

import java.util.Map;

import rx.Observable;

public class SplashModel extends BasePagedPresenter<SplashResponse, BasePagedView<SplashResponse>, String> {
    @Override
    protected Observable<SplashResponse> createObservable(Map<String, String> params) {
        return null;
    }

    @Override
    protected void handleData(SplashResponse response) {

    }
}
