package com.priletor.helpdesk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.priletor.helpdesk.base.AppManager;
import com.priletor.helpdesk.network.ApiConfig;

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
     * Called with the resumed activity, and with null when it pauses.
     */
    public void setCurrentActivity(Activity activity) {
        AppManager.getInstance().setActivity(activity);
    }
}
