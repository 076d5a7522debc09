package com.priletor.helpdesk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.base.AppManager;
import com.priletor.helpdesk.network.ApiConfig;
import com.calravo.imlib.core.ImChatManager;

/**
 * The app: reads the HTTP settings, starts AppManager and tells it which activity is in front.
 */
public class HelpDeskApplication extends Application {

    private static HelpDeskApplication instance;

    public static HelpDeskApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApiConfig.init(this);
        AppManager.getInstance().init(this);
    }

    /**
     * Called with the resumed activity, and with null when it pauses. A resume while logged in
     * tells the IM library that the app is in front.
     */
    public void setCurrentActivity(Activity activity) {
        AppManager.getInstance().setActivity(activity);
        if (activity != null && AccountPrefs.isLoggedIn(this)) {
            ImChatManager.getInstance().onAppResume();
        }
    }
}
