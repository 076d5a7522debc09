/*
 * Builds a preconfigured OkHttpClient. create makes a factory and runs configure, after which
 * getClient returns that same client each time. The client has a 10 s connect timeout and 15 s
 * read and write timeouts, and it retries on connection failure. It also adds a User-Agent header
 * to every request and logs at BASIC level through LogUtils.debug.
 */
package com.calravo.core.networks.retrofit;

import com.calravo.core.networks.okhttp.HttpManager;
import com.calravo.core.utils.log.LogUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpClientFactory {

    private OkHttpClient client;

    /**
     * Must run before getClient returns anything but null; create ensures this.
     */
    private void configure() {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtils.debug("okhttp", message);
            }
        });
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request.Builder newBuilder = chain.request().newBuilder();
                        // addHeader appends rather than replaces, so a request that already names
                        // a User-Agent keeps it as well.
                        newBuilder.addHeader("User-Agent",  HttpManager.getUserAgent());
                        return chain.proceed(newBuilder.build());
                    }
                })
                .retryOnConnectionFailure(true)
                .addInterceptor(logInterceptor)
                .build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public static OkHttpClientFactory create() {
        OkHttpClientFactory factory =  new OkHttpClientFactory();
        factory.configure();
        return factory;
    }
}
