package com.calravo.imlib.core.callback;

/**
 * 发送消息回调
 */
public interface StatusCallback {

    /**
     * 发送成功
     */
    void onSuccess();

    /**
     * 发送失败
     */
    void onFailure(int status, String msg);
}
