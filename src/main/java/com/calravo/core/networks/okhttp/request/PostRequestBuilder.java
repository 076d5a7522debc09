/*
 * Adds a body string and its media type to the shared builder fields, then passes everything,
 * params included, to PostRequest, which builds the request.
 */
package com.calravo.core.networks.okhttp.request;

import com.calravo.core.networks.okhttp.call.HttpRequest;
import com.calravo.core.networks.okhttp.call.PostRequest;

import okhttp3.MediaType;

public class PostRequestBuilder extends RequestBuilder<PostRequestBuilder> {

    /**
     * Raw body text; stays null unless setContent is called.
     */
    private String content;

    private MediaType mediaType;

    public PostRequestBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public PostRequestBuilder setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public HttpRequest build() {
        return new PostRequest(url, tag, params, headers, content, mediaType, id).build();
    }
}
