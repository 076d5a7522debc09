/*
 * Creates Retrofit service proxies and caches one Retrofit per base URL in this instance. Each
 * Retrofit uses the helper's OkHttpClient, fastjson conversion and the error-reporting Rx adapter.
 */
package com.calravo.core.networks.retrofit;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

public class RetrofitHelper {

    private OkHttpClient client;
    private Map<String, Retrofit> retrofitCache = new HashMap<>();

    public static RetrofitHelper create() {
        return new RetrofitHelper();
    }

    /**
     * Creates the default client on first use; a client set later does not affect Retrofit
     * instances already cached.
     */
    public OkHttpClient getClient() {
        if (client == null) {
            client =  OkHttpClientFactory.create().getClient();
        }
        return client;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    private Retrofit getRetrofit(String baseUrl) {
        // A null or empty base URL throws NullPointerException.
        if (TextUtils.isEmpty(baseUrl)) {
            throw new NullPointerException("base url can't be null.");
        }
        Retrofit retrofit = retrofitCache.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(new ErrorReportingCallAdapterFactory(RxJavaCallAdapterFactory.create()))
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .client(getClient())
                    .build();
            retrofitCache.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    public <T> T createService(String baseUrl, Class<T> serviceClass) {
        return getRetrofit(baseUrl).create(serviceClass);
    }
}
