package com.calravo.imlib.core.callback;

import com.calravo.imlib.core.message.MessageContent;

/**
 * 消息接收监听器
 */
public interface MessageListener {

    /**
     * 收到一条消息
     */
    void onMessage(MessageContent msg);


}
