package com.calravo.imlib;

import com.calravo.imlib.core.db.autogen.Conversation;

interface ILoadConversationCallback {
    void onSuccess(in List<Conversation> conversations);
    void onError(int code, String reason);
}
