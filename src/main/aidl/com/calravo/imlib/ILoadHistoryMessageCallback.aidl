package com.calravo.imlib;

import com.calravo.imlib.core.db.autogen.Message;

/** A null list means that no more messages were found. */
interface ILoadHistoryMessageCallback {
    void onMessagesLoaded(in List<Message> messages);
    void onMessagesError(int code, String reason);
}
