package com.priletor.helpdesk;

/**
 * 通过 EventBus 发送的应用内事件
 */
public class EventBusEvent {

    /**
     * 会话列表事件: 会话被转接后发出
     */
    public enum ConversationListEvent {
        SESSION_SWITCH_EVENT
    }
}
