package com.calravo.imlib.core.http;

import android.content.Context;

import com.priletor.helpdesk.network.ApiConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Builds the IM service's HttpClient. The service may run in its own process, so it reads the server
 * setting (ApiConfig) itself.
 */
public class HttpClientBuilder {

    public HttpClient build(Context context) {
        ApiConfig.init(context);

        OkHttpClient client = new OkHttpClient.Builder()
                .dns(new ContextDns(context))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        return new HttpClient(client);
    }
}
