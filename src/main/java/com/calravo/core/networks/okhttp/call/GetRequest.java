package com.calravo.core.networks.okhttp.call;

import java.util.Map;

import okhttp3.Request;

/**
 * GET; the builder has already put the params into the URL.
 */
public class GetRequest extends HttpRequest {

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
    }

    @Override
    protected Request createRequest(Request.Builder builder) {
        return builder.get().build();
    }
}
