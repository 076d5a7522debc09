/*
 * Holds fixed settings for the chat service, assembled by a Builder that fills in defaults first
 * and then lets callers override some of them. The Builder constructor keeps the application
 * context and at once creates handlers, a callback hub, chat options read from shared preferences
 * and a fifteen-minute timeout. build then copies every Builder value into a new ChatConfig.
 * Because the defaults are set before any setter can run, each setter overrides its default, and
 * the last call wins.
 */
package com.calravo.imlib.core;

import android.content.Context;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.calravo.core.utils.uri.UriUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.imlib.core.bean.AppSPKeyInfo;
import com.calravo.imlib.core.bean.ChatOption;
import com.calravo.imlib.core.callback.CallbackHub;

import java.util.List;

/**
 * 聊天服务的配置，通过 Builder 创建
 * @see com.calravo.imlib.core.bean.ChatOption
 */
public final class ChatConfig {

    private final Context context;
    private final Resources resources;
    private final boolean enabled;
    private final boolean verbose;
    private final Handler mainHandler;
    private final Handler workHandler;
    private final CallbackHub callback;
    private final ChatOption chatOption;
    private final AppSPKeyInfo spKeyInfo;
    private final boolean enableCache;
    private final long timeout;

    private final List<String> hosts;
    private final String appKey;


    private ChatConfig(Builder builder) {
        this.context = builder.context;
        // Resources come from the Builder's application context, so they reflect the application
        // rather than an activity.
        this.resources = builder.context.getResources();

        this.enabled = builder.enabled;
        this.verbose = builder.verbose;
        this.mainHandler = builder.mainHandler;
        this.workHandler = builder.workHandler;
        this.callback = builder.callback;

        this.chatOption = builder.chatOption;
        this.spKeyInfo = builder.spKeyInfo;
        this.enableCache = builder.enableCache;

        this.timeout = builder.timeout;

        this.hosts = builder.hosts;
        this.appKey = builder.appKey;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public Context getContext() {
        return this.context;
    }

    public Handler getMainHandler() {
        return this.mainHandler;
    }

    public Handler getWorkHandler() {
        return this.workHandler;
    }

    public ChatOption getChatOption() {
        return this.chatOption;
    }

    public AppSPKeyInfo getSpKeyInfo() {
        return this.spKeyInfo;
    }

    public boolean isEnableCache() {
        return this.enableCache;
    }

    public long getTimeout() {
        return timeout;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private Context context;
        private boolean enabled;
        private boolean verbose;
        private Handler mainHandler;
        private Handler workHandler;
        private HandlerThread workThread;
        private CallbackHub callback;
        private ChatOption chatOption;
        private AppSPKeyInfo spKeyInfo;
        private boolean enableCache;

        private List<String> hosts;
        private String appKey;
        private long timeout;

        /**
         * Keeps the application context instead of the given one, so an Activity passed in is not
         * held by the config.
         */
        public Builder(Context context) {
            if (context == null) {
                throw new NullPointerException("context can't be null.");
            }

            this.context = context.getApplicationContext();
            // Runs inside the constructor, so setter calls made afterwards replace these defaults.
            initDefaults();
        }

        public ChatConfig build() {
            return new ChatConfig(this);
        }

        /**
         * Each new Builder starts its own worker thread here; the null checks always pass because
         * the fields are still unset when the constructor calls this method.
         */
        private void initDefaults() {
            this.enabled = true;
            this.verbose = true;

            if (this.mainHandler == null) {
                this.mainHandler = new Handler(Looper.getMainLooper());
            }

            if (this.workThread == null) {
                //waring 这里直接使用的指定了一个thread name，可能会存在命名冗余的地方
                this.workThread = new HandlerThread("im_main_worker");
                // getLooper returns null for a thread that has not been started, so the start call
                // must come before the handler below is created.
                this.workThread.start();
            }

            if (this.workHandler == null) {
                this.workHandler = new Handler((this.workThread.getLooper()));
            }

            this.callback = new CallbackHub();

            this.chatOption = createDefaultChatOption();

            this.spKeyInfo = new AppSPKeyInfo();

            this.enableCache = true;

            // The default timeout is in milliseconds: 15 × 60 × 1000 = 900000, that is fifteen
            // minutes.
            this.timeout = 15 * 60 * 1000;
        }

        private ChatOption createDefaultChatOption() {
            ChatOption option = new ChatOption();
            // Each preference falls back to true when its key has never been stored, so notices,
            // ringing and vibration start out enabled.
            option.setNoticeEnable(PreferenceUtils.getBoolean(context, "im_spkeys_chat_notice_enable", Boolean.valueOf(true)));
            option.setRingEnable(PreferenceUtils.getBoolean(context, "im_spkeys_chat_notice_ring_enable", Boolean.valueOf(true)));
            // The ring URI defaults to the system notification sound; it is turned into a string
            // for the preference lookup and then back into a Uri.
            option.setRingUri(UriUtils.toUri(PreferenceUtils.getString(context, "im_spkeys_chat_notice_ring_uri",
                            UriUtils.uriToString(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)))));
            option.setVibratorEnable(PreferenceUtils.getBoolean(context, "im_spkeys_chat_notice_vibrator_enable", Boolean.valueOf(true)));
            return option;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setSpKeyInfo(AppSPKeyInfo spKeyInfo) {
            this.spKeyInfo = spKeyInfo;
            return this;
        }

        public Builder setEnableCache(boolean enableCache) {
            this.enableCache = enableCache;
            return this;
        }

        /**
         * Takes seconds and stores milliseconds: setTimeout(30) stores 30000, while 0 or a
         * negative value restores the 900000 default.
         */
        public Builder setTimeout(long timeout) {
            if(timeout <= 0)
                this.timeout = 15 * 60 * 1000;
            else
                this.timeout = timeout * 1000;
            return this;
        }
    }
}
