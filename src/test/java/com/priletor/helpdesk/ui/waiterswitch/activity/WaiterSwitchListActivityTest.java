/*
 * Tests transferring a chat to another agent through the agent list opened from the chat menu.
 * While no other agent is logged in, the list shows its empty text and the server refuses a
 * transfer. Once the second agent logs in and connects over IM, it is listed with its current
 * reception count. A tap transfers the session, returns to the main screen's conversation template
 * and removes that conversation from the list. A repeated transfer, or one made after the server
 * stops, shows the failure toast.
 */
package com.priletor.helpdesk.ui.waiterswitch.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.account.bean.LoginData;
import com.priletor.helpdesk.template.Templates;
import com.priletor.helpdesk.ui.chat.HelpDeskChatActivity;
import com.priletor.helpdesk.ui.main.activity.MainActivity;
import com.priletor.server.Customer;
import com.priletor.server.HelpdeskServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.priletor.helpdesk.TestHelper.api;
import static com.priletor.helpdesk.TestHelper.await;
import static com.priletor.helpdesk.TestHelper.logInElsewhere;
import static com.priletor.helpdesk.TestHelper.openChat;
import static com.priletor.helpdesk.TestHelper.row;
import static com.priletor.helpdesk.TestHelper.sessionId;
import static com.priletor.helpdesk.TestHelper.signed;
import static com.priletor.helpdesk.TestHelper.take;
import static com.priletor.helpdesk.ui.chat.InviteRatingTest.menu;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WaiterSwitchListActivityTest {

    @Test
    public void tappingAnAgentTransfersTheSessionOutOfTheListAndASecondTransferFails() throws Exception {
        // A second customer is taken alongside the opened chat, so the conversation list keeps a
        // row that must stay after the transfer.
        HelpDeskChatActivity chat = openChat("20001");
        take("20002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The conversation tab's list is kept so the transferred row can be seen leaving it later.
        RecyclerView conversations = main.getSupportFragmentManager().findFragmentByTag("TAG_TAB_1").getView().findViewById(R.id.recycler_view);
        await(() -> row(conversations, "顾客甲") != null && row(conversations, "顾客乙") != null);

        menu(chat, R.id.rl_waiter_switch_container);
        // The intent the menu starts is reused to build both list screens below.
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(WaiterSwitchListActivity.class.getName(), intent.getComponent().getClassName());
        // 小王 (1001#2) has not logged in: the list is of agents online, and a transfer to him is refused
        WaiterSwitchListActivity offline = Robolectric.buildActivity(WaiterSwitchListActivity.class, intent).setup().get();
        await(() -> offline.findViewById(R.id.emptySearchText).isShown());
        assertEquals("当前无在线客服，不能转接", ((TextView) offline.findViewById(R.id.emptySearchText)).getText().toString());
        // Checks the refusal on the server directly, using the sessionId field from TestHelper.
        assertEquals("对方不在线", api().manualSwitch(signed("preWaiterId", "1001#1", "targetWaiterId", "1001#2", "sessionId", sessionId))
                .toBlocking().first().getInfo());
        LoginData other = logInElsewhere("13800000002");
        // A Customer built from the second agent's port, uid and IM token connects that agent over
        // IM, so it is listed as online.
        Customer wang = new Customer(other.getPort(), other.getUid(), other.getImToken());

        // A fresh list screen is built from the same intent, so the list loads again.
        WaiterSwitchListActivity switcher = Robolectric.buildActivity(WaiterSwitchListActivity.class, intent).setup().get();
        RecyclerView agents = switcher.findViewById(R.id.recycler_view);
        await(() -> row(agents, "小王") != null);
        // The second agent holds no sessions yet, so its reception count shows 0.
        assertEquals("0", ((TextView) row(agents, "小王").findViewById(R.id.reception_num_now)).getText().toString());

        row(agents, "小王").performClick();
        await(() -> "转接成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent home = shadowOf(switcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The returned intent asks the main screen for its native conversation template.
        assertEquals(Templates.NATIVE_CONVERSATION, home.getStringExtra(Templates.TEMPLATE));
        // Only the transferred customer leaves the conversation list.
        await(() -> row(conversations, "顾客甲") == null && row(conversations, "顾客乙") != null);

        // Tapping the same row again repeats the transfer of a session that has already moved, and
        // it fails.
        row(agents, "小王").performClick();
        await(() -> "转接失败".equals(ShadowToast.getTextOfLatestToast()));
        // Closes the IM connection opened for the second agent.
        wang.close();
    }

    @Test
    public void aTransferTheServerNeverAnswersSaysItFailed() throws Exception {
        HelpDeskChatActivity chat = openChat("20001");
        LoginData other = logInElsewhere("13800000002");
        Customer wang = new Customer(other.getPort(), other.getUid(), other.getImToken());
        menu(chat, R.id.rl_waiter_switch_container);
        WaiterSwitchListActivity switcher = Robolectric.buildActivity(WaiterSwitchListActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView agents = switcher.findViewById(R.id.recycler_view);
        await(() -> row(agents, "小王") != null);
        // The list has already loaded before the server stops, so only the transfer request goes
        // unanswered.
        HelpdeskServer.stop();
        row(agents, "小王").performClick();
        await(() -> "转接失败".equals(ShadowToast.getTextOfLatestToast()));
        wang.close();
    }
}
