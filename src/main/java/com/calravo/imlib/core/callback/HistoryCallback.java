/*
 * Receives loaded history messages on success, or an error code and message on failure.
 */
package com.calravo.imlib.core.callback;

import com.calravo.imlib.core.message.MessageContent;

import java.util.List;

/**
 * 加载历史消息回调
 */
public interface HistoryCallback {

    void onSuccess(List<MessageContent> messages);

    void onError(int code, String msg);
}
