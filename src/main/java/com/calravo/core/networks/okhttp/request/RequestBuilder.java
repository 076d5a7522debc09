/*
 * Holds the values shared by every request builder. The self-type T makes each setter return the
 * concrete builder, so setters a subclass adds can follow in the same chain.
 */
package com.calravo.core.networks.okhttp.request;

import com.calravo.core.networks.okhttp.call.HttpRequest;

import java.util.Map;

/**
 * Fluent base of the request builders; build() turns the collected values into an HttpRequest.
 */
public abstract class RequestBuilder<T extends RequestBuilder<T>> {

    protected String url;

    protected Object tag;

    protected Map<String, String> params;

    protected Map<String, String> headers;

    /**
     * Stays 0 unless id() is called.
     */
    protected int id;

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /**
     * The map is kept by reference, so later changes to it show up in the built request.
     */
    public T params(Map<String, String> params) {
        this.params = params;
        return self();
    }

    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return self();
    }

    public T id(int id) {
        this.id = id;
        return self();
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public abstract HttpRequest build();
}
