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

    public void setName(String name) {
        this.name = name;
    }

    public QuickReplyResponse getQuickReplyResponse() {
        return quickReplyResponse;
    }

    public void setQuickReplyResponse(QuickReplyResponse quickReplyResponse) {
        this.quickReplyResponse = quickReplyResponse;
    }
}
