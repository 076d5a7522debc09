package com.priletor.helpdesk.ui.setting.activity;

import android.widget.TextView;

import com.priletor.helpdesk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.priletor.helpdesk.ui.splash.SplashActivityTest.next;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void rowsOpenTheirScreensAndAboutShowsTheVersion() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] rows = {R.id.online_status_rl, R.id.max_receive_num_rl, R.id.about_us_rl};
        Class<?>[] screens = {OnlineStatusActivity.class, MaxReceiveNumSettingActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next(setting));
        }
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("版本 1.0.0", ((TextView) about.findViewById(R.id.about_us_version)).getText().toString());
    }
}
