package com.priletor.helpdesk.webview;

import android.app.Application;
import android.os.Looper;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.webview.component.CustomWebView;
import com.priletor.helpdesk.widget.topbarview.TopBarView;
import com.priletor.server.HelpdeskServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewActivityTest {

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
        shadowOf(Looper.getMainLooper()).idle();
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:callback_getClientInfo({\"code\":0,\"value\":\"")
                && js.contains("platform=android") && js.contains("&sign="));
    }

    @Test
    public void backGoesBackInThePageThenClosesAStackedPageThenLeaves() {
        CustomWebViewActivity page = open(HelpdeskServer.baseUrl() + "order/detail?orderSn=1");
        CustomWebView first = page.getWebView();
        shadowOf(first).pushEntryToHistory("a");
        shadowOf(first).pushEntryToHistory("b");
        page.onBackPressed();
        assertEquals(1, shadowOf(first).getGoBackInvocations());

        page.reloadCurrentPage();
        CustomWebView stacked = page.getWebView();
        assertNotSame(first, stacked);
        page.onBackPressed();
        assertSame(first, page.getWebView());
        assertEquals(1, page.getViewFlipper().getChildCount());
        assertTrue(shadowOf(stacked).wasDestroyCalled());
        assertFalse(page.isFinishing());

        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
