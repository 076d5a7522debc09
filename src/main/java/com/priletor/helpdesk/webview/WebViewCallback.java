package com.priletor.helpdesk.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewCallback {

    /**
     * 页面加载开始回调
     *
     * @param view
     * @param url
     * @param favicon
     */
    void onPageStarted(WebView view, String url, Bitmap favicon);

    /**
     * 页面加载完成回调
     *
     * @param view
     * @param url
     */
    void onPageFinished(WebView view, String url);

    /**
     * 下载开始回调
     *
     * @param downloadId
     */
    void onDownloadStarted(long downloadId);

    /**
     * 网页加载过程中接收到了标题回调
     *
     * @param viewId
     * @param title
     */
    void onReceivedTitle(WebView viewId, String title);

    /**
     * 网页加载过程中接收到了图标回调
     *
     * @param viewId
     * @param icon
     */
    void onReceivedIcon(WebView viewId, Bitmap icon);

    /**
     * 网页加载过程中的加载进度回调
     *
     * @param webView
     * @param progress
     */
    void onProgressChanged(WebView webView, int progress);

    /**
     * 是否重写跳转
     *
     * @param url 当前处理的url
     */
    boolean shouldOverrideUrlLoading(String url);

}
