/*
 * Single callback that CallbackHub.triggerReset invokes directly.
 */
package com.calravo.imlib.core.callback;

/**
 * 重置监听
 */
public interface ResetListener {

    void onReset();
}
