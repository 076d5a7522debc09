package com.calravo.imlib.core.callback;

/**
 * IM 登录结果监听
 */
public interface SessionListener {

    /**
     * 登录成功
     */
    void onSuccess();

    /**
     * 登录失败
     */
    void onError(int code, String msg);
}
