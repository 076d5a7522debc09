/*
 * Holds the fields of a tapped push notification as plain strings, which fastjson fills and reads
 * through the getters and setters. No field is checked, parsed or defaulted here, so any of them
 * can be null.
 */
package com.calravo.xiaomilib.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Content of a tapped push notification: the screen to open (template, query), the page to go
 * back to, and the "PushSystem" payload.
 */
public class PushContent {

    private String template;
    private String query;
    private String pushSystem;
    private String backTemplate;
    private String backQuery;

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Both the getter and the setter carry the annotation, so fastjson uses the capitalised key
     * "PushSystem" in both directions. The other fields keep their lower-camel names.
     */
    @JSONField(name = "PushSystem")
    public String getPushSystem() {
        return pushSystem;
    }

    @JSONField(name = "PushSystem")
    public void setPushSystem(String pushSystem) {
        this.pushSystem = pushSystem;
    }

    public String getBackTemplate() {
        return backTemplate;
    }

    public void setBackTemplate(String backTemplate) {
        this.backTemplate = backTemplate;
    }

    public String getBackQuery() {
        return backQuery;
    }

    public void setBackQuery(String backQuery) {
        this.backQuery = backQuery;
    }
}
