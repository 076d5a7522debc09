/*
 * Receives the result of loading the conversation list: the list on success, or an error code and
 * message.
 */
package com.calravo.imlib.core.callback;

import com.calravo.imlib.core.conversation.Conversation;

import java.util.List;

/**
 * 加载会话列表回调
 */
public interface ConversationCallback {

    void onSuccess(List<Conversation> conversations);

    void onError(int code, String msg);
}
