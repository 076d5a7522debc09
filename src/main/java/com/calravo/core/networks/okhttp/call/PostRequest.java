/*
 * Builds the POST body when HttpRequest.build() asks for the request. Raw content wins whenever it
 * is non-null, even if params were also given, and goes out as UTF-8 plain text unless a media
 * type is set.
 */
package com.calravo.core.networks.okhttp.call;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST of the content with its media type when content is set, else of the params as a form.
 */
public class PostRequest extends HttpRequest {

    private static final MediaType TEXT = MediaType.parse("text/plain;charset=utf-8");

    private final String content;

    private final MediaType mediaType;

    public PostRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                       String content, MediaType mediaType, int id) {
        super(url, tag, params, headers, id);
        this.content = content;
        this.mediaType = mediaType;
    }

    @Override
    protected Request createRequest(Request.Builder builder) {
        RequestBody body;
        if (content != null) {
            body = RequestBody.create(mediaType == null ? TEXT : mediaType, content);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // A null value is sent as an empty field, so params {a=1, b=null} encode as
                    // a=1&b=; null params give an empty form body.
                    form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
                }
            }
            body = form.build();
        }
        return builder.post(body).build();
    }
}
