package com.priletor.helpdesk.network;

import com.calravo.core.networks.retrofit.RetrofitHelper;

/**
 * Makes the app's HTTP client: Retrofit over OkHttp with the fastjson converter and RxJava calls.
 */
public class HttpClientProvider {

    private final RetrofitHelper networkManager = RetrofitHelper.create();

    public static HttpClientProvider create() {
        return new HttpClientProvider();
    }

    public RetrofitHelper getNetworkManager() {
        return networkManager;
    }
}
