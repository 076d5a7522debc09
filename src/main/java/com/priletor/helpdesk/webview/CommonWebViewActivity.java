/*
 * Generic WebView screen with a top bar and a progress bar; it builds its WebViewParams from a
 * deep-link query, from a JSON query extra or from a serialized extra, and then opens the URL
 * through the base class. initData first lets the base create the controller, then creates the JS
 * bridge and loads the page, so both the controller and the bridge exist before openPage. Page
 * callbacks drive the progress bar and title, and they run any runJs script once a page finishes.
 * Subclasses supply the bridge object and its JavaScript name, and they can change the controller,
 * template use and post-load hooks.
 */
package com.priletor.helpdesk.webview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.priletor.helpdesk.HelpDeskApplication;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.widget.topbarview.TopBarStyle;
import com.priletor.helpdesk.widget.topbarview.TopBarView;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.navigation.ActivityNavigator;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.ViewUtils;

/**
 * 通用WebView页面
 */
public abstract class CommonWebViewActivity extends BaseWebViewActivity {
    private TopBarView topBarView;
    private ProgressBar progressBar;
    private WebViewParams params;
    private String template;
    private Object bridge;

    @Override
    protected WebController createController() {
        // Delegates to a hook so subclasses can return a controller of their own without
        // overriding the generic signature.
        return createDefaultController();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features and the status bar style are applied before super.onCreate runs.
        ActivityNavigator.applyWindowFeatures(this);

        ActivityNavigator.applyStatusBarStyle(this);

        super.onCreate(savedInstanceState);
    }

    /**
     * 打开WebView页面
     * @param context
     * @param cls 要打开的具体页面
     * @param title
     * @param url
     */
    public static void startActivity(Context context, Class<?> cls ,String title,String url) {
        // A null context is ignored; the title and URL travel as one Serializable extra under
        // "params", which initParams reads back with the same key.
        if (context != null) {
            Intent intent = new Intent(context, cls);
            WebViewParams params = new WebViewParams() ;
            params.setTitle(title);
            params.setUrl(url);
            intent.putExtra("params",params);

            ActivityNavigator.startActivity(context, intent);

            // A custom transition is applied only when the caller is an Activity.
            if (context instanceof Activity) {
                ActivityNavigator.overrideTransition((Activity) context, false);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initViews() {
        // super.initViews must run first so the flipper and inflater are ready before subclasses
        // use onViewsInitialized.
        super.initViews();
        topBarView = (TopBarView) viewFinder.findView(R.id.topbar);
        progressBar = (ProgressBar) viewFinder.findView(R.id.pb_top);

        onViewsInitialized();
    }

    @Override
    public void setupViews() {
        topBarView.setTopBarStyle(TopBarStyle.BACK_TITLE);
        ViewUtils.setGone(topBarView.getLeftView().getImageView(), false);

        topBarView.getLeftView().getImageView().setImageResource(R.drawable.im_detail_topbar_back_icon);

        topBarView.getLeftView().getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The top-bar back icon closes the screen directly, while the hardware back key
                // goes through the controller's history handling.
                finish();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The base creates the controller here, before initParams creates the bridge and opens the
        // page, which both need it.
        super.initData(savedInstanceState);
        initParams();
    }

    private void initParams() {
        // The bridge is created before any params parsing, so it exists even when parsing later
        // fails and the screen finishes.
        bridge = createJsInterface();
        Bundle bundle = getIntent().getExtras();
        // Params are taken in this order: deep-link query JSON; then, if a template extra exists
        // and shouldUseTemplate is true, the "query" extra parsed as JSON, or the "params" extra
        // when the query is empty; otherwise the "params" extra.
        if (!parseUriParams(getIntent())) {
            if (bundle != null) {
                String query = bundle.getString("query");

                template = bundle.getString("template");

                if (template != null && shouldUseTemplate()) {
                    // 如果存在模板参数
                    if(TextUtils.isEmpty(query)){
                        // 如果没有传递query参数,直接从intent中获取WebViewParams对象
                        params = (WebViewParams) getIntent().getSerializableExtra("params");
                    }else {
                        // 解析查询语句
                        try {
                            LogUtils.info("query---" + query);
                            params = JSON.parseObject(query, WebViewParams.class);
                        } catch (Exception e) {
                            // A malformed query JSON leaves params null, which the check below
                            // turns into an error toast and finish.
                            params = null;
                            LogUtils.debug(e.getMessage());
                        }
                    }
                } else {
                    params = (WebViewParams) getIntent().getSerializableExtra("params");
                }
            } else {
                params = (WebViewParams) getIntent().getSerializableExtra("params");
            }
        }

        // Without params or a URL nothing is loaded; for example, a "params" extra that was never
        // set, or a query with no url field, ends here.
        if (params == null || params.getUrl() == null) {
            ToastUtils.show(this, "传递的参数有误");
            finish();
            return;
        }

        // 加载页面
        loadPage();
    }


    /**
     * 解析外部链接地址参数
     *
     * @param intent
     */
    private boolean parseUriParams(Intent intent) {
        String query;
        boolean queryParsed = false;
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        LogUtils.warn("jdoe[MyWebViewActivity]", "intent-->" + intent + "; scheme-->" + scheme + "; uri-->"
                + uri);
        if (uri != null) {
            String host = uri.getHost();
            String path = uri.getPath();
            String dataString = intent.getDataString();
            String queryString = uri.getQuery();
            // The url and title parameters here are only logged; the page URL comes from the
            // parsed query JSON.
            String url = uri.getQueryParameter("url");
            String title = uri.getQueryParameter("title");
            query = uri.getQueryParameter("query");
            LogUtils.warn("jdoe[MyWebViewActivity]", "host-->" + host + "; path-->" + path + "; dataString-->"
                    + dataString + "; queryString-->" + queryString + "; url-->" + url + "; title-->" + title);
            if (!TextUtils.isEmpty(query)) {
                queryParsed = true;
                try {
                    params = JSON.parseObject(query, WebViewParams.class);
                } catch (Exception e) {
                    params = null;
                    queryParsed = false;
                    LogUtils.error("jdoe[MyWebViewActivity]", e.getMessage());
                }

            }
        }
        return queryParsed;
    }

    private void loadPage() {
        LogUtils.verbose("jdoe[MyWebViewActivity]", "WebView loadUrl-->" + params.getUrl());
        topBarView.getMiddleView().getTextView().setText(params.getTitle());
        // A null host means no Host header is added when loading.
        openPage(null, params.getUrl(), bridge, getJsInterfaceName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The application sees this activity as current only between onResume and onPause.
        Application mApplication = getApplication();
        if(mApplication != null && mApplication instanceof HelpDeskApplication){
            ((HelpDeskApplication) mApplication).setCurrentActivity(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Application mApplication = getApplication();
        if(mApplication != null && mApplication instanceof HelpDeskApplication){
            ((HelpDeskApplication) mApplication).setCurrentActivity(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtils.debug("jdoe[MyWebViewActivity]", "onPageStarted(), url--" + url);
        // Every new page resets the progress bar to 0 and shows it, and onProgressChanged then
        // fills it.
        progressBar.setProgress(0);
        showView(progressBar);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtils.debug("jdoe[MyWebViewActivity]", "onPageFinished(), url--" + url);
        progressBar.setProgress(100);
        hideView(progressBar);

        // The runJs script runs after every finished page load, not just the first one.
        if (!TextUtils.isEmpty(params.getRunJs())) {
            getController().loadJavascriptOrUrl(params.getRunJs(),true);
        }

        onUrlLoaded(url);

        // Resumes the current WebView after each load, through the same path as onResume.
        resumeWebView();
    }

    @Override
    public void onDownloadStarted(long downloadId) {
    }


    @Override
    public void onReceivedTitle(WebView viewId, String title) {
        // A page title replaces the title taken from params in loadPage.
        topBarView.getMiddleView().getTextView().setText(title);
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        progressBar.setProgress(progress);
    }

    protected abstract Object createJsInterface();

    protected abstract String getJsInterfaceName();

    protected void onViewsInitialized(){
    }

    protected DefaultWebController createDefaultController(){
        return new DefaultWebController();
    }
    protected boolean shouldUseTemplate(){
        return true;
    }

    protected void onUrlLoaded(String url){
    }
}
