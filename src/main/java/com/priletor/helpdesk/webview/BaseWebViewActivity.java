/*
 * Hosts a stack of WebViews inside a view flipper, where the most recently added or the displayed
 * one is held in webView and every WebView call goes to it. Subclasses must run initViews and then
 * initData before openPage, because addWebView needs the inflater and flipper, and setupWebView
 * wires each new WebView to the controller. The controller from createController receives page,
 * chrome, download and back events, and it holds the file-chooser callbacks that onActivityResult
 * completes. On destroy, the current WebView is cleared and then destroyed after a delay.
 */
package com.priletor.helpdesk.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.webview.component.ControllerWebChromeClient;
import com.priletor.helpdesk.webview.component.ControllerWebViewClient;
import com.priletor.helpdesk.webview.component.CustomWebView;
import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.view.ViewUtils;
import com.calravo.core.widget.MyViewFlipper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description:KF通用webview容器
 */
public abstract class BaseWebViewActivity<T extends WebController> extends BaseCoreActivity implements WebViewCallback {

    protected MyViewFlipper viewFlipper;
    /**
     * Always the WebView that loads, pauses and resumes; addWebView reassigns it and the
     * controller swaps it when popping the stack.
     */
    protected CustomWebView webView;  // 正在使用的webview
    protected LayoutInflater layoutInflater;

    /**
     * Kept in the same order as the flipper's children, so index i in this list is the WebView
     * inside flipper child i.
     */
    protected List<CustomWebView> webViews; // viewFlipper中展示出出来webview

    private T controller;

    public T getController() {
        return controller;
    }

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        // These fields must be set before addWebView runs, because it inflates into viewFlipper
        // with this inflater.
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        webViews = new ArrayList<CustomWebView>();
        viewFlipper = (MyViewFlipper) viewFinder.findView(R.id.viewFlipper);
    }

    /**
     * 初始化参数
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // The controller is created here and then bound to this activity, so it must exist before
        // openPage, since setupWebView passes it to the clients.
        controller = createController();
        controller.setActivity(this);
    }

    protected abstract T createController();

    /**
     * 开始打开一个页面
     *
     * @param host              请求头中的Host
     * @param url               路径
     * @param jsInterface       js接口
     * @param jsInterfaceName   js接口名称
     */
    public void openPage(String host, String url, Object jsInterface, String jsInterfaceName) {
        // The JS interface fields are stored before addWebView because setupWebView reads them
        // when registering the interface on the new WebView.
        this.url = url;
        this.jsInterfaceName = jsInterfaceName;
        this.jsInterface = jsInterface;
        // -1 appends the new WebView at the end of the stack and shows it.
        addWebView(-1);
        loadUrlWithHost(host, url);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeWebView();
    }

    protected void resumeWebView() {
        if (webView != null) {
            webView.resume();
        }
    }

    @Override
    public void onBackPressed() {
        // The controller gets the first chance (fullscreen video, history, stacked WebViews); only
        // when it returns false does the activity handle back as usual.
        if (!getController().handleBack()) {
            super.onBackPressed();
        }
    }

    public void reloadCurrentPage() {
        // Inserts a fresh WebView just after the displayed one and shows it, for example displayed
        // child 0 gives a new child at index 1; nothing is loaded into it here.
        addWebView(viewFlipper.getDisplayedChild());
    }

    /**
     * 将webView添加的viflipper中
     * @param displayPos
     */
    public void addWebView(int displayPos) {
        try {
            // Inflated with attachToRoot false so the container can be inserted at a chosen index
            // below.
            View webVIewContainer = layoutInflater.inflate(R.layout.activity_base_webview, viewFlipper, false);
            // webView switches to the new view before setupWebView, which configures whatever
            // webView points to; if an exception follows, it is only logged and webView still
            // points to this new view.
            webView = (CustomWebView) webVIewContainer.findViewById(R.id.webview);

            setupWebView();
            synchronized (viewFlipper) {
                if (displayPos != -1) {
                    // displayPos + 1 is used for both the list and the flipper so the two stay
                    // parallel; for example, displayPos 2 puts the view at index 3 in each.
                    webViews.add(displayPos + 1, webView);
                    viewFlipper.addView(webVIewContainer, displayPos + 1);
                } else {
                    webViews.add(webView);
                    viewFlipper.addView(webVIewContainer);
                }
                // The index is looked up rather than reused so the append branch also shows the
                // new container.
                viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(webVIewContainer));
            }
        } catch (Exception e){
            LogUtils.debug(e.getMessage());
        }
    }

    public void loadUrlWithHost(String host, String rawUrl) {
        if (webView != null) {
            Map<String, String> header = new HashMap<String, String>();
            // A Host header is sent only for a non-empty host; null or "" loads with no extra
            // headers.
            if (!TextUtils.isEmpty(host)) {
                header.put("Host", host);
            }
            webView.loadUrl(rawUrl, header);
        }
    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        // Both clients forward events to the controller and to this activity as a WebViewCallback,
        // so the page lifecycle reaches subclass overrides.
        webView.setWebViewClient(new ControllerWebViewClient(controller, this));
        webView.setWebChromeClient(new ControllerWebChromeClient(controller, this));

        if (jsInterface != null) {
            webView.addJavascriptInterface(jsInterface, jsInterfaceName);
        }

        // Downloads are not handled by the WebView itself; they go to the controller, which asks
        // the user before enqueueing.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                LogUtils.debug("webview[BaseWebViewActivity]", "onDownloadStart, url--->" + url + "; userAgent-->"
                        + userAgent + "; contentDisposition-->" + contentDisposition + "; mimetype-->" + mimetype);
                controller.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.debug("webview[BaseWebViewActivity]", "onActivityResult(), intent-->" + intent + "; requestCode-->"
                + requestCode + "; resultCode-->" + resultCode);
        Uri result = null;
        // Request 1 carries the single-Uri callback; the result stays null on cancel or on a
        // missing intent, and is still delivered so the page is not left waiting.
        if (requestCode == 1) {
            // 文件选择的结果回调
            LogUtils.info("onActivityResult--ACTIVITY_OPEN_FILE_CHOOSER::" + controller.getUploadMessage());
            if (null == controller.getUploadMessage())
                return;
            if (intent != null && resultCode == Activity.RESULT_OK)
                result = intent.getData();
            controller.getUploadMessage().onReceiveValue(result);
            // Clearing the callback makes a late or repeated result return early above.
            controller.setUploadMessage(null);
        } else if (requestCode == 2) {
            // For >= 5.0
            handleFileChooserResult(resultCode, intent);
        }
    }

    /**
     * parseResult yields null unless the result is RESULT_OK, so a cancel also completes the
     * pending callback with no files.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int resultCode, Intent intent) {
        if (controller.getFilePathCallback() != null) {
            controller.getFilePathCallback().onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            controller.setFilePathCallback(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            destroyWebView();
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
        }
    }

    private void destroyWebView() {
        if (webView != null) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.clearCache(false);
            webView.clearHistory();

            // 清除自动完成填充的表单数据
            WebViewDatabase.getInstance(this).clearFormData();

            // The WebView's parent is its inflated container, not the flipper, so only the WebView
            // is detached.
            ViewGroup parent = (ViewGroup)webView.getParent();
            if(parent!=null){
                parent.removeView(webView);
            }
            webView.removeAllViews();

            // 等待缩放控件超时后再销毁webview
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            Timer t = new Timer();
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                webView.destroy();
                                webView = null;
                                LogUtils.warn("webview[BaseWebViewActivity]", "destroyWebview End!");
                            } catch (Exception e) {
                                LogUtils.verbose(e.getMessage());
                            }
                        }
                    });
                }
            };
            t.schedule(tt, timeout);
        }

    }

    public MyViewFlipper getViewFlipper() {
        return viewFlipper;
    }

    public CustomWebView getWebView() {
        return webView;
    }

    public List<CustomWebView> getWebViews() {
        return webViews;
    }

    /**
     * These three fields are filled in by openPage and read by setupWebView for every WebView
     * added later, including ones added by reloadCurrentPage.
     */
    protected String url;

    protected Object jsInterface;

    protected String jsInterfaceName;

    /**
     * Empty by default; subclasses override the callbacks they need.
     */
    @Override
    public void onReceivedTitle(WebView viewId, String title) {

    }

    @Override
    public void onReceivedIcon(WebView viewId, Bitmap icon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    protected void showView(View view) {
        ViewUtils.setGone(view, false);
    }

    protected void hideView(View view) {
        ViewUtils.setGone(view, true);
    }

}
