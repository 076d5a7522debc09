/*
 * Serializable value object handed to the web container. All three fields start as null and are
 * set without checks, so readers must allow for a missing title, URL or script.
 */
package com.priletor.helpdesk.webview;

import java.io.Serializable;

/**
 * 网页容器的参数: 标题、地址、页面加载完成后执行的js
 */
public class WebViewParams implements Serializable {

    private static final long serialVersionUID = -6067366416343786322L;

    private String title;
    private String url;
    private String runJs;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRunJs() {
        return runJs;
    }

    public void setRunJs(String runJs) {
        this.runJs = runJs;
    }
}
