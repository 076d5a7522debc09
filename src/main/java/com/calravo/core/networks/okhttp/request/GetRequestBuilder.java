/*
 * Builds a GET request by merging params into the URL as query parameters. The result is passed to
 * GetRequest together with tag, headers and id.
 */
package com.calravo.core.networks.okhttp.request;

import android.net.Uri;

import com.calravo.core.networks.okhttp.call.GetRequest;
import com.calravo.core.networks.okhttp.call.HttpRequest;

import java.util.Map;

public class GetRequestBuilder extends RequestBuilder<GetRequestBuilder> {

    @Override
    public HttpRequest build() {
        // The params are merged into a copy of the URL here and are also passed on to GetRequest.
        String url = this.url;
        if (params != null) {
            url = appendQueryParams(url, params);
        }
        return new GetRequest(url, tag, params, headers, id).build();
    }

    protected String appendQueryParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key: params.keySet()) {
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.build().toString();
    }
}
