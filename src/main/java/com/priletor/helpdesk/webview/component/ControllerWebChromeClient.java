/*
 * Connects a WebView's browser-chrome events to the rest of the app. Progress, title and icon
 * changes go straight to a WebViewCallback. New windows, fullscreen custom views and file choosing
 * are passed to a WebController, which also supplies the Activity used for dialogs, resources and
 * inflation. JavaScript alert, confirm and prompt calls are shown as native dialogs whose buttons
 * complete the JsResult, so the page waits until the user answers. The video poster and loading
 * view are built lazily on first request and then reused.
 */
package com.priletor.helpdesk.webview.component;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.webview.BaseWebViewActivity;
import com.priletor.helpdesk.webview.WebController;
import com.priletor.helpdesk.webview.WebViewCallback;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.system.SdkVersionUtils;

/**
 * WebChromeClient的主要辅助WebView处理Javascript的对话框，网站图标，网站title，加载进度等
 * @see WebChromeClient
 */
public class ControllerWebChromeClient extends WebChromeClient {
    private WebViewCallback webViewCallback;
    private WebController webViewHost;
    /**
     * Decoded on the first getDefaultVideoPoster call and returned from then on for the life of
     * this client.
     */
    private Bitmap defaultVideoPoster = null;
    /**
     * Inflated on the first getVideoLoadingProgressView call and reused, so the same View instance
     * is handed back each time.
     */
    private View videoLoadingProgressView = null;

    public ControllerWebChromeClient(WebController webViewHost, WebViewCallback callback) {
        this.webViewHost = webViewHost;
        this.webViewCallback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        webViewCallback.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        webViewCallback.onReceivedTitle(view, title);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        webViewCallback.onReceivedIcon(view, icon);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        LogUtils.info("onCreateWindow---");
        // The message carries a WebViewTransport, and whichever WebView is placed in it becomes
        // the target of the requested new window.
        WebView.WebViewTransport wvt = (WebView.WebViewTransport) resultMsg.obj;
        // With a BaseWebViewActivity host, the activity is asked to reload its current page and
        // the host's own WebView is handed over. Otherwise the requesting view is reused, so no
        // second WebView is ever created here.
        if (webViewHost.getActivity() instanceof BaseWebViewActivity) {
            webViewHost.getActivity().reloadCurrentPage();
            wvt.setWebView(webViewHost.getWebView());
        } else {
            wvt.setWebView(view);
        }
        // Sending the message delivers the chosen WebView, and returning true tells WebView that a
        // window was supplied.
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView view) {
        super.onCloseWindow(view);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        LogUtils.info("getDefaultVideoPoster---");
        if (defaultVideoPoster == null) {
            // Loaded through the host Activity's resources, so the host must already have an
            // Activity when video first needs a poster.
            defaultVideoPoster = BitmapFactory.decodeResource(webViewHost.getActivity().getResources(), R.drawable.default_video_poster);
        }
        return defaultVideoPoster;
    }

    @Override
    public View getVideoLoadingProgressView() {
        LogUtils.info("getVideoLoadingProgressView---");
        if (videoLoadingProgressView == null) {
            LayoutInflater inflater = LayoutInflater.from(webViewHost.getActivity());
            // Inflated with no parent so the WebView can attach it wherever it shows the loading
            // state.
            videoLoadingProgressView = inflater.inflate(R.layout.video_loading_progress, null);
        }
        return videoLoadingProgressView;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
        LogUtils.info("url---" + url + "---message---" + message);
        // Stays false when building or showing the dialog throws, and returning false lets WebView
        // fall back to its own alert handling.
        boolean ret = false;
        try {
            AlertDialog.Builder dlg = new AlertDialog.Builder(webViewHost.getActivity());
            // The dialog is made non-cancelable so OK is the only way out, which guarantees
            // result.confirm runs; a back press would otherwise leave the JsResult unresolved and
            // the page blocked.
            dlg.setTitle("").setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    result.confirm();
                }
            }).setCancelable(false).create().show();
            ret = true;
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }
        return ret;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        LogUtils.info("url---" + url + "---message---" + message);
        boolean ret = false;
        try {
            AlertDialog.Builder dlg = new AlertDialog.Builder(webViewHost.getActivity());
            // OK confirms, so the script sees true. The cancel button and a back-press cancel both
            // call result.cancel, so the script sees false and every way of closing the dialog
            // resolves the result.
            dlg.setTitle("").setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    result.confirm();
                }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    result.cancel();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            }).create().show();
            ret = true;
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }
        return ret;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, final String message, String defaultValue, final JsPromptResult result) {
        LogUtils.info("url---" + url + "---message---" + message);
        boolean ret = false;
        // The prompt view is inflated and filled before the try, so the dialog shows the page's
        // message and prefilled default value.
        LayoutInflater factory = LayoutInflater.from(webViewHost.getActivity());
        final View promptView = factory.inflate(R.layout.javascript_prompt_dialog, null);
        TextView prompt = (TextView) promptView.findViewById(R.id.JavaScriptPromptMessage);
        prompt.setText(message);
        EditText input = (EditText) promptView.findViewById(R.id.JavaScriptPromptInput);
        input.setText(defaultValue);
        try {
            new AlertDialog.Builder(webViewHost.getActivity()).setTitle("").setView(promptView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The field is read at click time so the user's edits are returned; an empty
                    // field confirms with an empty string, while cancelling gives the script null.
                    String value = ((EditText) promptView.findViewById(R.id.JavaScriptPromptInput)).getText().toString();
                    result.confirm(value);
                }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    result.cancel();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            }).show();
            ret = true;
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }
        return ret;
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // Both the WebView's default handling and the host's own teardown of the fullscreen view
        // run.
        webViewHost.hideCustomView();
        LogUtils.info("onHideCustomView---");
    }

    @TargetApi(14)
    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The orientation-aware overload exists only from API 14, so super is called there only;
        // the host always receives the requested orientation.
        if (SdkVersionUtils.isIceCreamSandwichOrLater())
            super.onShowCustomView(view, requestedOrientation, callback);
        webViewHost.showCustomView(view, requestedOrientation, callback);
        LogUtils.info("requestedOrientation---" + requestedOrientation);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // This older overload carries no orientation, so SCREEN_ORIENTATION_UNSPECIFIED is passed
        // to keep the host from forcing one.
        webViewHost.showCustomView(view, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, callback);
        LogUtils.info("onShowCustomView---");
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        // Each console line is logged as "source:line message", and returning true marks it
        // handled so WebView does not log it again.
        LogUtils.error(cm.sourceId() + ":" + cm.lineNumber() + " " + cm.message());
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        LogUtils.debug("webview[CustomWebChromeClient]", "uploadMsg-->5.0-onShowFileChooser-" + filePathCallback.toString());
        // The callback is stored on the host because the chooser's result arrives later in the
        // Activity's onActivityResult under request code 2. Returning true means this app, not
        // WebView, owns completing that callback.
        webViewHost.setFilePathCallback(filePathCallback);
        Intent intent = fileChooserParams.createIntent();
        webViewHost.getActivity().startActivityForResult(intent, 2);
        return true;
    }
    

}
