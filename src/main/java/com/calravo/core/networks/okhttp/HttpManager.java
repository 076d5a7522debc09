/*
 * Runs prepared OkHttp calls asynchronously through one shared HttpManager and delivers results on
 * the main thread. enqueue passes each response to a ResponseHandler to validate and parse on
 * OkHttp's callback thread. It then posts either onSuccess or onError, each followed by onFinish,
 * through MainThreadPoster. The client is either set by the caller or created lazily with
 * OkHttpClientFactory's defaults. getUserAgent builds the header value that those default clients
 * send.
 */
package com.calravo.core.networks.okhttp;

import com.calravo.core.networks.okhttp.call.HttpRequest;
import com.calravo.core.networks.okhttp.utils.MainThreadPoster;
import com.calravo.core.networks.okhttp.request.GetRequestBuilder;
import com.calravo.core.networks.okhttp.request.PostRequestBuilder;
import com.calravo.core.networks.okhttp.response.ResponseHandler;
import com.calravo.core.networks.retrofit.OkHttpClientFactory;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.log.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.internal.Version;

/**
 * okhttp 请求入口类.
 */
public class HttpManager {

    /**
     * Stays null until setClient is called or getClient creates the default.
     */
    private OkHttpClient client;

    private MainThreadPoster mainThreadPoster = MainThreadPoster.getInstance();

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder class only when INSTANCE is first read, so the singleton is
     * created lazily and only once.
     */
    private static class SingletonHolder {
        public static final HttpManager INSTANCE = new HttpManager();
    }

    /**
     * Creates a default client only on first use, and only if setClient has not supplied one. Call
     * setClient before the first request to avoid the default.
     */
    public OkHttpClient getClient() {
        if (client == null) {
            client =  OkHttpClientFactory.create().getClient();
            LogUtils.e("okhttp", "please use your's OkHttpClient, don't use the default for request.");
        }
        return client;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public static GetRequestBuilder newGetBuilder() {
        return new GetRequestBuilder();
    }

    public static PostRequestBuilder newPostBuilder() {
        return new PostRequestBuilder();
    }

    public void enqueue(final HttpRequest request, final ResponseHandler handler) {
        // A null handler is replaced by DEFAULT, so the callbacks below never need a null check.
        final ResponseHandler responseHandler = handler == null ? ResponseHandler.DEFAULT : handler;
        // The id is read once and passed to every callback, so one handler shared by several
        // requests can tell them apart.
        final int id = request.getRequest().getId();
        request.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                postFailure(call, e, responseHandler, id);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    // A call cancelled after its response arrived is reported as a failure instead
                    // of being parsed.
                    if (call.isCanceled()) {
                        postFailure(call, new IOException("Canceled!"), responseHandler, id);
                        return;
                    }
                    // With the default validateResponse, any non-2xx status, for example 404,
                    // fails here with that code in the message.
                    if(!responseHandler.validateResponse(response, id)){
                        postFailure(call, new IOException("request failed, reponse's code is : "+ response.code()), responseHandler, id);
                        return;
                    }
                    // Parsing runs on OkHttp's callback thread; only the parsed result is posted
                    // to the main thread.
                    Object result = responseHandler.parseResponse(response, id);
                    postSuccess(result, responseHandler, id);
                } catch (Exception e) {
                    // Exceptions thrown by validateResponse or parseResponse also reach the
                    // handler's onError.
                    postFailure(call, e, responseHandler, id);
                } finally {
                    // The body is closed on every path, so parseResponse must read all it needs
                    // before returning.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * onError and onFinish both run on the main thread, in that order; a null handler means
     * nothing is posted.
     */
    public void postFailure(final Call call, final Exception e, final ResponseHandler responseHandler, final int id) {
        if (responseHandler != null) {
            mainThreadPoster.post(new Runnable() {
                @Override
                public void run() {
                    responseHandler.onError(call, e, id);
                    responseHandler.onFinish(id);
                }
            });
        }
    }

    public void postSuccess(final Object object, final ResponseHandler responseHandler, final int id) {
        if (responseHandler != null) {
            mainThreadPoster.post(new Runnable() {
                @Override
                public void run() {
                    responseHandler.onSuccess(object, id);
                    responseHandler.onFinish(id);
                }
            });
        }
    }

    /**
     * Builds the User-Agent header value, escaping control and non-ASCII characters.
     */
    public static String getUserAgent() {
        String appName = DeviceUtils.getUserAgentPrefix() + " " + Version.userAgent();
        StringBuffer sb = new StringBuffer();
        int len = appName.length();
        for (int i = 0; i < len; i++) {
            char ch = appName.charAt(i);
            if ((ch <= '\u001F' && ch != '\t') || ch >= '\u007F') {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
