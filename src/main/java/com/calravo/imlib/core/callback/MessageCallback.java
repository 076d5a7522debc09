package com.calravo.imlib.core.callback;

import com.calravo.imlib.core.message.MessageContent;

/**
 * 收到消息
 */
public interface MessageCallback extends DataCallback<MessageContent> {

    /**
     * 回调
     * @param message
     */
    @Override
    void onSuccess(MessageContent message);
}
