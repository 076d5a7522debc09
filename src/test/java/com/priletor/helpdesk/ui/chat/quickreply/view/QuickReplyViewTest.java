/*
 * Tests the chat screen's quick-reply popup and the height-limited list it uses. The first test
 * waits for the application-wide quick-reply cache to fill, then opens the popup and checks the
 * row count as a group folds and unfolds. It also checks that a tapped reply is appended to the
 * input and closes the popup. A second chat built after the server stops must still list the same
 * rows, so they come from the cache. The second test measures a MaxHeightRecyclerView with
 * unlimited height and expects it to stop at the screen height.
 */
package com.priletor.helpdesk.ui.chat.quickreply.view;

import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.base.AppManager;
import com.priletor.helpdesk.ui.chat.HelpDeskChatActivity;
import com.priletor.helpdesk.widget.MaxHeightRecyclerView;
import com.calravo.core.utils.navigation.ActivityNavigator;
import com.priletor.server.HelpdeskServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.priletor.helpdesk.TestHelper.await;
import static com.priletor.helpdesk.TestHelper.openChat;
import static com.priletor.helpdesk.TestHelper.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickReplyViewTest {

    @Test
    public void theButtonShowsTheCachedGroupsWhichFoldAndATappedReplyIsAppendedToTheInput() throws Exception {
        HelpDeskChatActivity chat = openChat("20001");
        // Waiting here makes sure the groups are in the cache before the button is tapped.
        await(() -> AppManager.getInstance().getQuickReplyCache().getResponse() != null);
        chat.messageEdit.setText("您好，");
        chat.quickReplyButton.performClick();
        // Runs main-looper tasks due within 200 ms of fake time, which the popup needs before it
        // can be found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.quick_reply_recycler_view);
        // Seven rows with "问候" unfolded; folding it leaves 4, so that group has 3 replies under it
        // (7 − 4).
        assertEquals(7, list.getAdapter().getItemCount());
        row(list, "问候").performClick();
        assertEquals(4, list.getAdapter().getItemCount());
        row(list, "问候").performClick();
        assertEquals(7, list.getAdapter().getItemCount());
        // The tapped reply is added after the existing "您好，" rather than replacing it, giving
        // "您好，请您提供一下订单号", and the popup closes.
        row(list, "请您提供一下订单号").performClick();
        assertFalse(popup.isShowing());
        assertEquals("您好，请您提供一下订单号", chat.messageEdit.getText().toString());

        // a second chat takes the groups from the cache: the server is gone
        HelpdeskServer.stop();
        // A new chat activity is built from the same intent, so it opens the same conversation
        // while the server is down.
        HelpDeskChatActivity other = Robolectric.buildActivity(HelpDeskChatActivity.class, chat.getIntent()).setup().get();
        other.quickReplyButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.quick_reply_recycler_view);
        // The same 7 rows without a server show that the groups were served from the cache.
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    public void theListInAScrollingParentStaysWithinItsMaximumHeight() {
        // A bare list of 100 rows of 100 px each, 10000 px in all, far taller than any screen.
        MaxHeightRecyclerView list = new MaxHeightRecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(row) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return 100; }
        });
        // With an UNSPECIFIED height, an ordinary RecyclerView could grow to all its rows, as it
        // would inside a scrolling parent; this list must clamp itself.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // The expected limit is the screen height reported by ActivityNavigator.
        assertEquals(ActivityNavigator.getScreenHeight(list.getContext()), list.getMeasuredHeight());
    }
}
