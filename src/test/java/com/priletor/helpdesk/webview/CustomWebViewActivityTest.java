/*
 * Robolectric tests that open CustomWebViewActivity through the intent its start method sends,
 * then check the page it builds. They cover the title and loaded URL, the bridge's reply, back
 * handling over history and stacked web views, where a download is saved, which host gets stored
 * HTTP credentials, and a cancelled confirm dialog. Each test opens a fresh activity and reads
 * state through Robolectric shadows.
 */
package com.priletor.helpdesk.webview;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.webview.component.CustomWebView;
import com.priletor.helpdesk.widget.topbarview.TopBarView;
import com.priletor.server.HelpdeskServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewActivityTest {

    /**
     * Lets start record its intent on the application's shadow, then builds the activity from that
     * same intent. setup runs create, start and resume, so the page has already been asked to load
     * its URL.
     */
    private CustomWebViewActivity open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        CustomWebViewActivity.start(app, "订单详情", url);
        return Robolectric.buildActivity(CustomWebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void thePageOpensWithItsTitleAndItsBridgeAnswersWithTheSignedClientParams() {
        String url = HelpdeskServer.baseUrl() + "order/detail?orderSn=1";
        CustomWebViewActivity page = open(url);
        assertEquals("订单详情", ((TopBarView) page.findViewById(R.id.topbar)).getMiddleView().getTextView().getText().toString());
        ShadowWebView web = shadowOf(page.getWebView());
        assertEquals(url, web.getLastLoadedUrl());

        ((JsBridge) web.getJavascriptInterface("CcjJSBridgeInstance")).getClientInfo();
        // Drains the main looper so that a reply the bridge posts there has run before the last
        // evaluated script is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = web.getLastEvaluatedJavascript();
        // Only the prefix with code 0 and two fragments of the value are checked, which leaves the
        // other parameters, their order and the signature value free.
        assertTrue(js, js.startsWith("javascript:callback_getClientInfo({\"code\":0,\"value\":\"")
                && js.contains("platform=android") && js.contains("&sign="));
    }

    @Test
    public void backGoesBackInThePageThenClosesAStackedPageThenLeaves() {
        CustomWebViewActivity page = open(HelpdeskServer.baseUrl() + "order/detail?orderSn=1");
        CustomWebView first = page.getWebView();
        // Two history entries let the first view go back, so the first back press must call goBack
        // once rather than close anything.
        shadowOf(first).pushEntryToHistory("a");
        shadowOf(first).pushEntryToHistory("b");
        page.onBackPressed();
        assertEquals(1, shadowOf(first).getGoBackInvocations());

        // Reloading stacks a second web view over the first, and getWebView then returns the new
        // one.
        page.reloadCurrentPage();
        CustomWebView stacked = page.getWebView();
        assertNotSame(first, stacked);
        // The stacked view has no history, so back removes and destroys it and shows the first
        // view again, while the activity stays open.
        page.onBackPressed();
        assertSame(first, page.getWebView());
        assertEquals(1, page.getViewFlipper().getChildCount());
        assertTrue(shadowOf(stacked).wasDestroyCalled());
        assertFalse(page.isFinishing());

        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void anAttachmentNamedWithFoldersIsSavedInTheDownloadsFolder() {
        CustomWebViewActivity page = open(HelpdeskServer.baseUrl() + "order/detail?orderSn=1");
        // The suggested name is ../../b.apk, and the user agent, MIME type and length are empty or
        // zero; the positive button of the dialog that follows starts the download.
        page.getController().onDownloadStart(HelpdeskServer.baseUrl() + "files/a.apk", "", "attachment; filename=\"../../b.apk\"", "", 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager.Request request = shadowOf((DownloadManager) page.getSystemService(DownloadManager.class)).getRequest(0);
        // Folder parts of the suggested name are dropped, so the file lands as b.apk directly in
        // the public Downloads folder, not two levels above it.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "b.apk").getPath(),
                shadowOf(request).getDestination().getPath());
    }

    @Test
    public void storedCredentialsGoOnlyToTheirOwnHost() {
        CustomWebViewActivity page = open(HelpdeskServer.baseUrl() + "order/detail?orderSn=1");
        WebViewClient client = shadowOf(page.getWebView()).getWebViewClient();
        // This view holds stored credentials only for host a.test and returns null for any other
        // host.
        WebView view = new WebView(page) {
            @Override
            public String[] getHttpAuthUsernamePassword(String host, String realm) {
                return "a.test".equals(host) ? new String[]{"u", "p"} : null;
            }
        };
        // A one-element array lets the anonymous handler pass the username back to the test.
        String[] sent = {null};
        client.onReceivedHttpAuthRequest(view, authHandler(true, sent), "a.test", "r");
        assertEquals("u", sent[0]);
        sent[0] = null;
        // Here the handler declines stored credentials and none exist for b.test, so proceed must
        // not be called.
        client.onReceivedHttpAuthRequest(view, authHandler(false, sent), "b.test", "r");
        assertNull(sent[0]);
    }

    /**
     * The handler's useHttpAuthUsernamePassword answers useStored, and proceed records only the
     * username in sent[0].
     */
    private static HttpAuthHandler authHandler(boolean useStored, String[] sent) {
        return new HttpAuthHandler() {
            @Override
            public boolean useHttpAuthUsernamePassword() {
                return useStored;
            }

            @Override
            public void proceed(String username, String password) {
                sent[0] = username;
            }
        };
    }

    @Test
    public void aConfirmDismissedWithBackIsCancelled() {
        CustomWebViewActivity page = open(HelpdeskServer.baseUrl() + "order/detail?orderSn=1");
        JsResult result = new JsResult(null);
        shadowOf(page.getWebView()).getWebChromeClient().onJsConfirm(page.getWebView(), "", "删除？", result);
        // Cancelling the dialog, as the back key does, must reach the JsResult as cancel rather
        // than confirm.
        ShadowAlertDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(result).wasCancelled());
    }
}
