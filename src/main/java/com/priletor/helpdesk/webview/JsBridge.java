/*
 * Object exposed to page JavaScript under WEBVIEW_INTERFACE_NAME; getClientInfo is its only
 * JavascriptInterface method. Each answer goes back to the page by running a callback_ function
 * through the controller's loadJavascriptOrUrl.
 */
package com.priletor.helpdesk.webview;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.priletor.helpdesk.network.RequestSigner;
import com.calravo.core.utils.log.LogUtils;

/**
 * Description:js 接口桥对象
 */
public class JsBridge {
    /**
     * CustomWebViewActivity registers the bridge under this name, so page scripts reach it as a
     * global of that name.
     */
    public final static String WEBVIEW_INTERFACE_NAME = "CcjJSBridgeInstance";

    public final static String GET_CLIENT_INFO = "getClientInfo";

    private WebController controller;

    public JsBridge(WebController controller) {
        this.controller = controller;
    }


    public Activity getActivity() {
        return controller.getActivity();
    }

    /**
     * 代理
     *
     * @param action
     */
    public void runOnUiThread(Runnable action) {
        getActivity().runOnUiThread(action);
    }

    @JavascriptInterface
    public void getClientInfo() {
        LogUtils.debug("[jdoe]js", "getClientInfo");
        // JavaScript interface calls arrive off the UI thread, so the work is posted to it before
        // it touches the WebView.
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The value is the common request parameters encoded as a query string.
                String value = RequestSigner.buildQueryString(RequestSigner.buildCommonParams());
                callBack(GET_CLIENT_INFO, 0, value);
            }
        });
    }


    /**
     * 默认的callback方法,若业务需要特殊处理,则业务方可重写该方法
     *
     * @param method 方法名
     * @param code   错误码
     * @param value  返回值
     */
    public void callBack(String method, int code, String value) {
        LogUtils.debug("[jdoe]js", "[callBack]method--" + method + "--code::" + code + "--value::" + value);
        String result;
        JSONObject jsonObject = new JSONObject();

        // The value key is added only when the value is non-empty; for example, code 0 and value
        // "a=1" give {"code":0,"value":"a=1"}.
        if (!TextUtils.isEmpty(value)) {
            jsonObject.put("code", code);
            jsonObject.put("value", value);
            result = jsonObject.toJSONString();
        } else {
            jsonObject.put("code", code);
            result = jsonObject.toJSONString();
        }

        String function = "callback_";

        // Only getClientInfo gets a named callback, callback_getClientInfo(result); any other
        // method name produces a call to callback_.
        if (GET_CLIENT_INFO.equals(method)) {
            function += GET_CLIENT_INFO;
        }
        LogUtils.debug("[jdoe]js", "javascript:" + function + "(" + result + ")");
        controller.loadJavascriptOrUrl("javascript:" + function + "(" + result + ")", true);
    }


}
