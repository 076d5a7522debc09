/*
 * Concrete WebView screen that registers a JsBridge under the bridge's fixed name and claims three
 * custom URL schemes in shouldOverrideUrlLoading, returning true for them; retry and refresh do
 * nothing.
 */
package com.priletor.helpdesk.webview;

import android.content.Context;

/**
 * Description:KF自定义的webview
 */
public class CustomWebViewActivity extends CommonWebViewActivity {
    public static void start(Context context , String title, String url){
       CommonWebViewActivity.startActivity(context, CustomWebViewActivity.class,title,url);
    }

    @Override
    protected Object createJsInterface() {
        // Called from initParams after the base has created the controller, so the bridge gets a
        // non-null controller.
        return new JsBridge(getController());
    }

    @Override
    protected String getJsInterfaceName() {
        return  JsBridge.WEBVIEW_INTERFACE_NAME;
    }


    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        //添加自己的跨端消息事件
        if(url.startsWith("itaobao://")||url.startsWith("intent://a.m.taobao.com")||url.startsWith("culiujiukuaijiu://")){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onRefresh() {

    }
}
