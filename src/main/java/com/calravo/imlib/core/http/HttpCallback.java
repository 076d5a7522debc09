package com.calravo.imlib.core.http;

import com.calravo.core.exception.NetWorkError;

/**
 * Result of one HttpClient request, called on OkHttp's thread.
 */
public interface HttpCallback<T> {

    void onSuccess(T response);

    void onError(NetWorkError error);
}
