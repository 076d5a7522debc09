/*
 * Reports that a customer rating succeeded, or gives an error code and message.
 */
package com.calravo.imlib.core.callback;

/**
 * 评价客户回调
 */
public interface CustomerCallback {

    void onSuccess();

    void onError(int code, String msg);
}
