/*
 * Holds the session id and welcome text returned for a session callback. The two string fields
 * have getters and setters and no validation, so either may be null.
 */
package com.priletor.helpdesk.module;

import com.priletor.helpdesk.module.common.BaseData;

import java.io.Serializable;

public class SessionCallbackData extends BaseData implements Serializable {

    private static final long serialVersionUID = -3196076084179980520L;

    private String sessionId;

    private String welcome;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }
}
