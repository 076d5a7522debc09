package com.calravo.core.webview.component;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView with the pause/resume pair the screens call and a way to run a script through loadUrl.
 */
public class ExtendedWebView extends WebView {

    public ExtendedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    /**
     * Runs the script as a javascript: URL; the scheme is added when the script lacks it.
     */
    public void loadJavascript(String script) {
        loadUrl(script.startsWith("javascript:") ? script : "javascript:" + script);
    }
}
