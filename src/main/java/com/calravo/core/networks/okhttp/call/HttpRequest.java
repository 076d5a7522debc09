package com.calravo.core.networks.okhttp.call;

import com.calravo.core.networks.okhttp.HttpManager;
import com.calravo.core.networks.okhttp.response.ResponseHandler;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * One request and its OkHttp call. build() makes the call on HttpManager's client; execute() or
 * HttpManager.enqueue() runs it.
 */
public abstract class HttpRequest {

    protected final String url;

    protected final Object tag;

    protected final Map<String, String> params;

    protected final Map<String, String> headers;

    protected final int id;

    private Call call;

    protected HttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
    }

    /**
     * Builds the OkHttp request: the subclass sets the method and body on the builder given.
     */
    protected abstract Request createRequest(Request.Builder builder);

    public HttpRequest build() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        call = HttpManager.getInstance().getClient().newCall(createRequest(builder));
        return this;
    }

    public HttpRequest getRequest() {
        return this;
    }

    public int getId() {
        return id;
    }

    public Call getCall() {
        return call;
    }

    public void execute(ResponseHandler handler) {
        HttpManager.getInstance().enqueue(this, handler);
    }
}
