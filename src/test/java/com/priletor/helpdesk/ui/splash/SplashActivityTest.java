/*
 * Checks where the splash screen goes. With no saved login it opens the login screen and then the
 * update dialog. With a saved auth token it opens the main screen. In both cases the splash
 * finishes.
 */
package com.priletor.helpdesk.ui.splash;

import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.account.activity.LoginActivity;
import com.priletor.helpdesk.ui.main.activity.MainActivity;
import com.priletor.helpdesk.update.UpdateDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.priletor.helpdesk.TestHelper.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void freshStartGoesToLoginAndThenChecksForUpdate() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The login screen is started first; the update dialog follows as the next started
        // activity.
        assertEquals(LoginActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
        // The stand-in's newest version (2.0.0) is newer than the app's (1.0.0).
        assertEquals(UpdateDialogActivity.class.getName(), next(splash));
    }

    @Test
    public void savedLoginGoesToMain() throws Exception {
        // Saving an auth token before the splash starts sends it to the main screen instead of the
        // login screen.
        AccountPrefs.setAuthToken(RuntimeEnvironment.getApplication(), "token");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }
}
