/*
 * Immutable event object carrying one message to be sent quietly; the reference is stored as given
 * and may be null.
 */
package com.calravo.imlib.ui.bean;

import com.calravo.imlib.core.message.MessageContent;

/**
 * 静默发送一条消息(订单卡片)的事件 (EventBus)。
 */
public class OrderMessageEvent {

    private final MessageContent message;

    public OrderMessageEvent(MessageContent message) {
        this.message = message;
    }

    public MessageContent getMessage() {
        return message;
    }
}
