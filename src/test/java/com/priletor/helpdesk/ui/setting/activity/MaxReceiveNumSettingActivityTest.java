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

import static com.priletor.helpdesk.account.activity.LoginActivityTest.agent;
import static com.priletor.helpdesk.account.activity.LoginActivityTest.await;
import static com.priletor.helpdesk.account.activity.LoginActivityTest.logIn;
import static com.priletor.helpdesk.ui.splash.SplashActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MaxReceiveNumSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void savingSendsTheNumberToTheServerAndTheAccountAndTheMaxTipFollows() throws Exception {
        assertEquals(MainActivity.class.getName(), next(logIn("13800000001", "123456")));
        View tip = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.reach_max_receive_number);
        AccountPrefs.setMaxReceiveNum(app, 0);
        await(() -> tip.getVisibility() == View.VISIBLE);

        MaxReceiveNumSettingActivity screen = Robolectric.buildActivity(MaxReceiveNumSettingActivity.class).setup().get();
        EditText edit = screen.findViewById(R.id.max_receive_num_edit);
        assertEquals("0", edit.getText().toString());
        screen.findViewById(R.id.max_receive_num_save).performClick();
        assertEquals(screen.getString(R.string.max_receive_num_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        edit.setText("3");
        screen.findViewById(R.id.max_receive_num_save).performClick();
        await(screen::isFinishing);
        assertEquals(3, AccountPrefs.getMaxReceiveNum(app));
        assertEquals(3, agent("1001#1").getIntValue("maxReceiveNum"));
        assertEquals(View.GONE, tip.getVisibility());
    }
}
