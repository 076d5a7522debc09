/*
 * Immutable event object carrying one failed message to resend; the message is held by reference,
 * not copied.
 */
package com.calravo.imlib.ui.bean;

import com.calravo.imlib.core.message.MessageContent;

/**
 * 重发一条发送失败的消息的事件 (EventBus)。
 */
public class ResendMessageEvent {

    private final MessageContent message;

    public ResendMessageEvent(MessageContent message) {
        this.message = message;
    }

    public MessageContent getMessage() {
        return message;
    }
}
