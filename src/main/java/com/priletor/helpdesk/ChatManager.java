package com.priletor.helpdesk;

import android.content.Context;

import com.calravo.imlib.core.ChatConfig;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.callback.MessageListener;
import com.calravo.imlib.core.message.MessageContent;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's side of the IM library: starts it with the app's config and logs it out. Incoming
 * messages are handed on as EventBus events, which the conversation list and the chat subscribe to.
 */
public class ChatManager {

    private final MessageListener messageListener = new MessageListener() {
        @Override
        public void onMessage(MessageContent msg) {
            EventBus.getDefault().post(msg);
        }
    };

    private ChatManager() {
    }

    public static ChatManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The default key set of the config names the preferences the login writes (user_id,
     * auth_token, host, prot, ...), so the service reads the account from there.
     */
    public void init(Context context) {
        ChatConfig config = ChatConfig.builder(context).build();
        ImChatManager.getInstance().initialize(config);
        ImChatManager.getInstance().addCallback(messageListener);
    }

    public void logout() {
        ImChatManager.getInstance().logout();
    }

    private static class InstanceHolder {
        private static final ChatManager INSTANCE = new ChatManager();
    }
}
