/*
 * Checks the maximum-receive-number setting end to end: the main screen's limit-reached tip, the
 * setting screen's validation, the value saved in AccountPrefs, and the value the server reports
 * to another agent of the same shop.
 */
package com.priletor.helpdesk.ui.setting.activity;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.ui.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.priletor.helpdesk.TestHelper.api;
import static com.priletor.helpdesk.TestHelper.await;
import static com.priletor.helpdesk.TestHelper.logIn;
import static com.priletor.helpdesk.TestHelper.logInElsewhere;
import static com.priletor.helpdesk.TestHelper.signed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MaxReceiveNumSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void savingSendsTheNumberToTheServerAndTheAccountAndTheMaxTipFollows() throws Exception {
        logIn("13800000001");
        // Keeps the tip view of a MainActivity built now, so that later changes to the saved limit
        // can be watched on it.
        View tip = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.reach_max_receive_number);
        // A saved limit of 0 must make the tip visible. The change reaches the screen
        // asynchronously, so the test polls.
        AccountPrefs.setMaxReceiveNum(app, 0);
        await(() -> tip.getVisibility() == View.VISIBLE);

        MaxReceiveNumSettingActivity screen = Robolectric.buildActivity(MaxReceiveNumSettingActivity.class).setup().get();
        EditText edit = screen.findViewById(R.id.max_receive_num_edit);
        // The edit box starts with the saved value.
        assertEquals("0", edit.getText().toString());
        // 0 and an 11-digit number, which is larger than Integer.MAX_VALUE (2147483647), are both
        // refused with the invalid-number toast, and the screen stays open.
        for (String invalid : new String[]{"0", "99999999999"}) {
            edit.setText(invalid);
            screen.findViewById(R.id.max_receive_num_save).performClick();
            assertEquals(screen.getString(R.string.max_receive_num_invalid), ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }

        edit.setText("3");
        screen.findViewById(R.id.max_receive_num_save).performClick();
        // After a valid save the screen finishes asynchronously, so the test waits for it and then
        // reads the saved 3.
        await(screen::isFinishing);
        assertEquals(3, AccountPrefs.getMaxReceiveNum(app));
        // as the shop's other agent sees it in its transfer list
        logInElsewhere("13800000002");
        // The server's transfer list, read as the second agent, gives 1001#1 the new limit of 3.
        assertEquals(3, api().getManualSwitchList(signed("waiterId", "1001#2")).toBlocking().first().getData().getManualSwitchList()
                .stream().filter(w -> w.getUid().equals("1001#1")).findFirst().get().getMaxReceiveNum());
        // With the limit raised to 3, the tip is hidden again.
        assertEquals(View.GONE, tip.getVisibility());
    }
}
