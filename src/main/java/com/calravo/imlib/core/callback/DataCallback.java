package com.calravo.imlib.core.callback;

/**
 * 异步操作的结果回调
 */
public interface DataCallback<T> {

    /**
     * 操作成功
     */
    void onSuccess(T data);

    /**
     * 操作失败
     */
    void onError(int code, String msg);

    /**
     * 进度(0-100)
     */
    void onProgress(int progress);
}
