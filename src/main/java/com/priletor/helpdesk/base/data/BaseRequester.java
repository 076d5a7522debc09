/*
 * Gives every requester an ApiService and leaves to subclasses how an Observable is run.
 */
package com.priletor.helpdesk.base.data;

import com.priletor.helpdesk.base.AppManager;
import com.priletor.helpdesk.network.ApiConfig;

import rx.Observable;
import rx.Subscriber;

public abstract class BaseRequester {

    public static final String TAG = BaseRequester.class.getSimpleName();

    private String uploadFileName = "uploadFile";

    /**
     * Built when any requester is constructed, from AppManager's shared network client and
     * ApiConfig.baseUrl.
     */
    private final ApiService apiService = AppManager.getInstance().getNetworkClient().createService(ApiConfig.baseUrl, ApiService.class);

    public ApiService getApiService() {
        return apiService;
    }

    protected abstract void execute(Observable observable, Subscriber subscriber);
}
