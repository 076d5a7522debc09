/*
 * Holds process-wide app state as one lazily created instance: startup, the current activity, a
 * network client and a quick-reply cache built on first use, and the user id kept in preferences.
 * init() starts a background thread for environment, chat and push setup. Image loading,
 * preference migration and the tip notifier are set up on the calling thread. init() has to run
 * before showTip(), and the background work may still be running when init() returns.
 */
package com.priletor.helpdesk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.priletor.helpdesk.AppPreferences;
import com.priletor.helpdesk.ChatManager;
import com.priletor.helpdesk.HelpDeskApplication;
import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.cache.ChatQuickReplyCache;
import com.priletor.helpdesk.network.HttpClientProvider;
import com.priletor.helpdesk.push.PushInitializer;
import com.priletor.helpdesk.widget.tipsDialog.ObserverService;
import com.priletor.helpdesk.widget.tipsDialog.TipsNotifier;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.networks.retrofit.RetrofitHelper;
import com.calravo.core.utils.env.EnvUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.imlib.core.message.PresenceStatus;

public class AppManager {

    private Activity activity;

    private RetrofitHelper networkClient;

    private ChatQuickReplyCache quickReplyCache;

    private static TipsNotifier tipsNotifier;

    private AppManager() {
    }

    public static AppManager getInstance() {
        // The holder class is initialized on the first call here, and the JVM runs that
        // initialization once, so every caller gets the same instance.
        return InstanceHolder.INSTANCE;
    }

    public void init(final Context context) {
        initAppAsync(context);
        ImageLoader.getInstance().init(context);
        initDefaults();
        tipsNotifier = new TipsNotifier();
        tipsNotifier.addObserver(new ObserverService());
    }

    private void initAppAsync(final Context context) {
        HandlerThread handlerThread = new HandlerThread("app_init");
        handlerThread.start();
        // Tasks posted to this looper run one after another on the app_init thread, so chat and
        // push setup start only after EnvUtils.init.
        new Handler(handlerThread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                EnvUtils.init(HelpDeskApplication.getAppContext(), false);
                AccountPrefs.setPresenceStatus(context, PresenceStatus.ONLINE.getValue());
                ChatManager.getInstance().init(HelpDeskApplication.getAppContext());
                PushInitializer.init(HelpDeskApplication.getAppContext());
            }
        });
    }

    /**
     * 设置用户id
     */
    public void setUserId(String userId) {
        // Writes only when the id changes: with "42" stored, setUserId("42") does nothing, and
        // null is ignored.
        if (userId != null && !userId.equals(getUserId())) {
            getInstance().saveUserId(HelpDeskApplication.getAppContext(), userId);
        }
    }

    public void saveUserId(Context context, String userId) {
        // An empty id is not written, so the earlier stored id stays.
        if (!TextUtils.isEmpty(userId)) {
            PreferenceUtils.putString(context, "user_id", userId);
        }
    }

    public String loadUserId(Context context) {
        // Returns "0" when no id has been saved.
        return PreferenceUtils.getString(context, "user_id", "0");
    }

    public String getUserId() {
        return getInstance().loadUserId(HelpDeskApplication.getAppContext());
    }

    public ChatQuickReplyCache getQuickReplyCache() {
        if (quickReplyCache == null) {
            quickReplyCache = new ChatQuickReplyCache();
        }

        return quickReplyCache;
    }

    private void initDefaults() {
        AppPreferences.getInstance().migrateToEncrypted(HelpDeskApplication.getAppContext());
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public RetrofitHelper getNetworkClient() {
        // Built on the first call and reused afterwards; each BaseRequester takes its ApiService
        // from this client.
        if (networkClient == null) {
            networkClient = HttpClientProvider.create().getNetworkManager();
        }

        return networkClient;
    }

    /**
     * Throws NullPointerException if init has not run, because tipsNotifier is only set there.
     */
    public void showTip(String msg) {
        tipsNotifier.postMessage(msg);
    }

    private static final class InstanceHolder {

        public static final AppManager INSTANCE = new AppManager();
    }

}
