package com.calravo.imlib.core.callback;

/**
 * 连接通知
 */
public interface ConnectionListener {

    /**
     * 网络状态变化
     */
    void onNetworkStatus(NetworkStatus status);

    /**
     * 服务器连接状态变化
     * @param connected
     */
    void onConnectionChanged(boolean connected);

    /**
     * 发生错误
     */
    void onNetworkError(int code, String message);
}
