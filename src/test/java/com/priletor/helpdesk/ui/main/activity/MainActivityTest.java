/*
 * Exercises the main screen built fresh by Robolectric in each test. Tabs must switch together
 * with their top-bar title, icon and fragment. The badges follow counts written to preferences,
 * and the status popup changes both the saved presence and what a server-side customer receives. A
 * non-Back key must not be consumed. Restoring from saved state must not add a tab fragment a
 * second time. Only the presence test logs in and takes a customer first, because it needs a
 * watcher on the server side.
 */
package com.priletor.helpdesk.ui.main.activity;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calravo.imlib.core.message.PresenceStatus;
import com.priletor.helpdesk.AppPreferences;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.ui.setting.activity.SettingActivity;
import com.priletor.helpdesk.widget.topbarview.TopBarView;
import com.priletor.server.Customer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.priletor.helpdesk.TestHelper.logIn;
import static com.priletor.helpdesk.TestHelper.next;
import static com.priletor.helpdesk.TestHelper.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Application context used for preferences and for finding the latest popup window.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tabsSwitchWithTheirTopBarsAndTheSettingsIconOpensSettings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TopBarView bar = main.findViewById(R.id.rl_topBar);
        // titles and tabs share an index: index i is tab i + 1, whose fragment tag is "TAG_TAB_" +
        // (i + 1).
        String[] titles = {main.getString(R.string.main_tab_1), main.getString(R.string.main_tab_2), main.getString(R.string.main_tab_3)};
        int[] tabs = {R.id.mainTab1, R.id.mainTab2, R.id.mainTab3};
        // Visits tabs 2 and 3, then 1, so the last click leaves the first tab current for the
        // settings check below.
        for (int i : new int[]{1, 2, 0}) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(((RadioButton) main.findViewById(tabs[i])).isChecked());
            assertEquals(titles[i], bar.getMiddleView().getTextView().getText().toString());
            // Only the first tab shows the right-hand icon in the top bar.
            assertEquals(i == 0, bar.getRightView().getImageView().isShown());
            assertTrue(main.getSupportFragmentManager().findFragmentByTag("TAG_TAB_" + (i + 1)).isVisible());
        }
        // After returning to tab 1, tab 2's fragment is hidden, not merely covered.
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("TAG_TAB_2").isVisible());
        bar.getRightView().getImageView().performClick();
        // The right icon, which is visible only on the first tab here, must start the settings
        // screen.
        assertEquals(SettingActivity.class.getName(), next(main));
    }

    @Test
    public void badgesFollowTheSavedCounts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View unread = main.findViewById(R.id.mainTab_conversation_rl), waiting = main.findViewById(R.id.mainTab_session_wait_rl);
        assertEquals(View.GONE, unread.getVisibility());
        assertEquals(View.GONE, waiting.getVisibility());
        // The wait count goes through AppPreferences, while the unread count is written straight
        // to its preference key as a long; both are 150.
        AppPreferences.getInstance().setSessionWaitCount(app, 150);
        com.calravo.core.utils.preference.PreferenceUtils.put(app, "im_spkeys_unread_message_count", 150L);
        // Lets the preference change reach the badges before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // 150 unread is shown capped as "99+", while the same 150 waiting is shown in full.
        assertEquals("99+", ((TextView) main.findViewById(R.id.mainTab_conversation_tv)).getText().toString());
        assertEquals("150", ((TextView) main.findViewById(R.id.mainTab_session_wait_tv)).getText().toString());
        // An unread count of zero hides its badge, while the wait badge stays visible with its
        // count still at 150.
        com.calravo.core.utils.preference.PreferenceUtils.put(app, "im_spkeys_unread_message_count", 0L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, unread.getVisibility());
        assertEquals(View.VISIBLE, waiting.getVisibility());
    }

    @Test
    public void theStatusPopupChangesImPresenceAndTheSavedStatus() throws Exception {
        logIn("13800000001");
        Customer customer = take("20001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TopBarView bar = main.findViewById(R.id.rl_topBar);
        // Each step holds the popup entry to tap, the expected presence value and the expected
        // status icon; leave comes first, so the second step switches back to online.
        int[][] steps = {{R.id.rl_leave_status_container, PresenceStatus.LEAVE.getValue(), R.drawable.status_leave},
                {R.id.rl_online_status_container, PresenceStatus.ONLINE.getValue(), R.drawable.status_online}};
        for (int[] step : steps) {
            bar.getLeftView().getAvatarContainer().performClick();
            // Runs 300 ms of main-looper time so the popup opened from the avatar is showing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(step[0]).performClick();
            assertFalse(popup.isShowing());
            assertEquals(step[1], AccountPrefs.getPresenceStatus(app));
            // The icon is identified by the resource id the drawable was created from.
            assertEquals(step[2], shadowOf(bar.getLeftView().getOnLineStatus().getDrawable()).getCreatedFromResId());
            // The customer on the server side must receive a presence with the same status.
            assertEquals(step[1], customer.await(18, 5000).getPresence().getStatus());
        }
    }

    @Test
    public void keysOtherThanBackAreLeftToTheSystem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // false means the activity did not consume the volume key.
        assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
    }

    @Test
    public void aMainScreenRestoredFromItsSavedStateHasEachTabOnce() {
        // Only tab 2 is opened before saving, so the saved state holds the fragments of tabs 1 and
        // 2.
        ActivityController<MainActivity> before = Robolectric.buildActivity(MainActivity.class).setup();
        before.get().findViewById(R.id.mainTab2).performClick();
        Bundle saved = new Bundle();
        before.saveInstanceState(saved);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        // Pending transactions run first, so fragments added by setup are counted too.
        main.getSupportFragmentManager().executePendingTransactions();
        // Two fragments means neither restored tab was added a second time.
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
    }
}
