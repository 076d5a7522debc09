package com.priletor.helpdesk.webview;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.priletor.helpdesk.webview.component.CustomWebView;

/**
 * 可控加载页面的webview,该接口有以下几部分组成
 * 1.页面间切换
 * 2.页面后退
 * 3.更多事件
 * 4.加载js
 */
public interface WebController {
    /**
     * 设置控制器所属activity
     * @param activity
     */
    void setActivity(BaseWebViewActivity activity);

    /**
     * 加载js
     *
     * @param script         要执行的可执行代码，可能是js代码，可能是url
     * @param isJavaScript   true表示执行js代码，否则表示url
     */
    void loadJavascriptOrUrl(String script, boolean isJavaScript);

    /**
     * 设置上传文件回调
     * @param uploadMessage
     */
    void setUploadMessage(ValueCallback<Uri> uploadMessage);

    /**
     * 获得上传文件回调
     * @return
     */
    ValueCallback<Uri> getUploadMessage();

    /**
     * 设置文件路径回调,android5.0才有
     * @param filePathCallback
     */
    void setFilePathCallback(ValueCallback<Uri[]> filePathCallback);

    /**
     * 获取文件路径回调
     * @return
     */
    ValueCallback<Uri[]> getFilePathCallback();

    /**
     * 处理返回事件
     * @return
     */
    boolean handleBack();

    /**
     * 返回当前运行的activity
     * @return
     */
    BaseWebViewActivity getActivity();

    /**
     * 获得当前webview
     * @return
     */
    CustomWebView getWebView();

    /**
     * 显示自定义视图，视频播放视图
     * @param view
     * @param orientation
     * @param callback
     */
    void showCustomView(View view, int orientation, WebChromeClient.CustomViewCallback callback);

    /**
     * 隐藏自定义视图，视频播放视图
     */
    void hideCustomView();

    /**
     * 打开浏览器
     * @param url
     */
    void openInBrowser(String url);

    /**
     * 下载开始
     * @param url
     * @param userAgent
     * @param contentDisposition
     * @param mimetype
     * @param contentLength
     */
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                         long contentLength);
}
