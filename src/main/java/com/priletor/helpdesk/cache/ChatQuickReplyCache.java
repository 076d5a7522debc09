package com.priletor.helpdesk.cache;

import com.priletor.helpdesk.ui.chat.quickreply.bean.QuickReplyResponse;

/**
 * Holds a user id together with its quick-reply response in memory; nothing here persists it.
 */
public class ChatQuickReplyCache {
    private String userId;
    private QuickReplyResponse quickReplyResponse;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public QuickReplyResponse getResponse() {
        return quickReplyResponse;
    }

    public void setResponse(QuickReplyResponse quickReplyResponse) {
        this.quickReplyResponse = quickReplyResponse;
    }
}
