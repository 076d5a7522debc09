package com.priletor.helpdesk.cache;

import com.priletor.helpdesk.ui.chat.quickreply.bean.QuickReplyResponse;

/**
 * Holds a name together with its quick-reply response in memory; nothing here persists it.
 */
public class ChatQuickReplyCache {
    private String name;
    private QuickReplyResponse quickReplyResponse;

    public String getName() {
        return name;
    }

    public void setUserId(String name) {
        this.name = name;
    }

    public QuickReplyResponse getResponse() {
        return quickReplyResponse;
    }

    public void setResponse(QuickReplyResponse quickReplyResponse) {
        this.quickReplyResponse = quickReplyResponse;
    }
}
