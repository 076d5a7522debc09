/*
 * Stand-in for the Xiaomi MiPush SDK (not served by a public registry): a pushed message. Nothing
 * is pushed from outside; a test can hand one to the receiver.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String description;
    private String title;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", description=" + description + "}";
    }
}
