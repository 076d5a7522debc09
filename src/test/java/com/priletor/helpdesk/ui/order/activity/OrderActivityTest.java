/*
 * Opens the order screen from a chat's menu and checks the customer's orders as HelpdeskServer
 * returns them. The list groups orders under five section headers. Tapping a header folds or
 * unfolds that section. An order's review button opens a web view on the server's order-detail
 * page.
 */
package com.priletor.helpdesk.ui.order.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.ui.chat.HelpDeskChatActivity;
import com.priletor.helpdesk.webview.CustomWebViewActivity;
import com.priletor.helpdesk.webview.WebViewParams;
import com.priletor.server.HelpdeskServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.priletor.helpdesk.TestHelper.await;
import static com.priletor.helpdesk.TestHelper.laidOut;
import static com.priletor.helpdesk.TestHelper.openChat;
import static com.priletor.helpdesk.TestHelper.row;
import static com.priletor.helpdesk.ui.chat.InviteRatingTest.menu;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    @Test
    public void theCustomersOrdersShowInFiveFoldingSectionsAndAnOrderOpensItsDetailPage() throws Exception {
        HelpDeskChatActivity chat = openChat("20001");
        menu(chat, R.id.rl_chuchu_order_container);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        RecyclerView list = orders.findViewById(R.id.recycler_view);
        // per order: its section, the info row, two products and the price row
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 25);
        // laidOut makes the RecyclerView create its child views, so the section titles can be
        // read.
        laidOut(list);
        List<String> sections = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.text_section);
            // Only section rows have a text_section view; for other rows findViewById returns null
            // and they are skipped.
            if (title != null) sections.add(title.getText().toString());
        }
        assertEquals(Arrays.asList("待付款", "未发货", "已发货", "交易成功", "交易关闭"), sections);

        row(list, "待付款").performClick();
        // Folding the first section hides its order's four rows below the header: 25 − 4 = 21. A
        // second tap restores 25.
        assertEquals(21, list.getAdapter().getItemCount());
        row(list, "待付款").performClick();
        assertEquals(25, list.getAdapter().getItemCount());

        row(list, "订单编号：SN20230003").findViewById(R.id.order_review_btn).performClick();
        Intent page = shadowOf(orders).getNextStartedActivity();
        assertEquals(CustomWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The detail URL is the server's base URL plus order/detail, with the order number passed
        // as orderSn.
        assertEquals(HelpdeskServer.baseUrl() + "order/detail?orderSn=SN20230003", ((WebViewParams) page.getExtras().get("params")).getUrl());
    }
}
