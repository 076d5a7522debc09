/*
 * Keeps the agent's conversation list in step across the server, the IM library's local store and
 * the view. A server response reaches handleConversationList, which redisplays the current list
 * when nothing changed and otherwise replaces the local store and shows copies.
 * loadLocalConversations reads the store instead. MessageContent events patch a single
 * conversation by target id. After the first onStart, each onStart picks a full reload, a local
 * load, or a login followed by a reload. The conversations field is the list the adapter holds by
 * reference, and network status drives the view's refreshing indicator.
 */
package com.priletor.helpdesk.ui.main.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.priletor.helpdesk.EventBusEvent.ConversationListEvent;
import com.priletor.helpdesk.account.AccountHelper;
import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.base.AppManager;
import com.priletor.helpdesk.base.data.MvpPresenter;
import com.priletor.helpdesk.base.presenter.ActivityPresenter;
import com.priletor.helpdesk.module.ConversationListResponse;
import com.priletor.helpdesk.module.SimpleResponse;
import com.priletor.helpdesk.module.common.ResponseResult;
import com.priletor.helpdesk.ui.main.model.ConversationListCallback;
import com.priletor.helpdesk.ui.main.model.ConversationListModel;
import com.priletor.helpdesk.ui.main.view.ConversationListView;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.callback.ConnectionListener;
import com.calravo.imlib.core.callback.ConversationCallback;
import com.calravo.imlib.core.callback.SessionListener;
import com.calravo.imlib.core.callback.StatusCallback;
import com.calravo.imlib.core.callback.NetworkStatus;
import com.calravo.imlib.core.conversation.Conversation;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.ui.converter.MessageConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 会话列表
 */
public class ConversationListPresenter extends ActivityPresenter<ConversationListView, MvpPresenter, ConversationListResponse> implements ConversationListCallback, ConnectionListener {

    /**
     * Makes the first onStart do nothing, since the first load comes from elsewhere.
     */
    private boolean firstLoad = true;
    /**
     * This is the same instance that showConversations hands to the adapter. It is cleared and
     * refilled in place so the adapter's reference stays current.
     */
    private List<Conversation> conversations = new ArrayList<>();
    /**
     * The total unread count read after a successful store insert, mirrored into preferences.
     */
    private long lastUnreadCount;
    /**
     * Cleared by onActivityResult for request 200 with result 1, so the next logged-in onStart
     * loads only the local store. onStart sets it back to true afterwards.
     */
    private boolean needRefresh = true;
    private Handler handler = new Handler();

    @Override
    protected MvpPresenter createDataProvider() {
        return createModel();
    }

    public ConversationListPresenter(boolean lazyLoad) {
        super(lazyLoad);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageContent messageContent) {
        LogUtils.i("IM_CHAT", "***收到了eventbus 消息事件***" + "id:" + messageContent.getMessageId() + "toString:" + messageContent.toString());
        // Every incoming message refreshes the conversation of its target id.
        updateConversation(messageContent.getTargetId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConversationListEvent event) {
        if (event == null) {
            return;
        }
        switch (event) {
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 第一次 onStart 不刷新
        if (firstLoad) {
            firstLoad = false;
        } else {
            // Logged in and not suppressed: a full reload through the base presenter.
            if (ImChatManager.getInstance().isLoggedIn() && needRefresh) {
                reload();
            } else {
                // Logged in but suppressed by onActivityResult: only the local store is shown.
                if (ImChatManager.getInstance().isLoggedIn()) {
                    loadLocalConversations();
                } else if (!TextUtils.isEmpty(AccountPrefs.getAuthToken(getContext()))
                        && !ImChatManager.getInstance().isLoggedIn()) {
                    ImChatManager.getInstance().loginWithCallback(new SessionListener() {
                        @Override
                        public void onSuccess() {
                            reloadAfterLogin();
                        }

                        @Override
                        public void onError(int errorCode, String reason) {
                            // Only error code 2 shows the reason to the user; any other code is
                            // just logged.
                            if (errorCode == 2 && getView() != null) {
                                getView().showMessage(reason, true);
                            } else {
                                LogUtils.e("login failed. errorCode:" + errorCode + ", reason:" + reason);
                            }
                        }
                    });
                }
            }
            // Reset after every onStart except the first, so a suppression lasts for exactly one
            // start.
            needRefresh = true;
        }
    }

    private void updateConversation(String userId) {
        // When the store has no such conversation, or it has no target id, a full reload happens
        // instead of a patch.
        Conversation updateConversation = ImChatManager.getInstance().getConversation(userId);
        if (updateConversation == null || updateConversation.getTargetId() == null) {
            reload();
            return;
        }
        boolean shouldRefreshSessionList = true;
        // The work is done on a copy because showConversations clears and refills the
        // conversations field.
        List<Conversation> newConversations = new ArrayList<>();
        newConversations.addAll(conversations);
        // The match is replaced at the same index, so order is kept: [A,B,C] with an update for B
        // becomes [A,B',C]. For an unknown id, the local load starts asynchronously while the
        // unchanged copy is shown.
        for (int i = 0; i < newConversations.size(); i++) {
            if (newConversations.get(i).getTargetId().equals(userId)) {
                shouldRefreshSessionList = false;
                newConversations.remove(i);
                newConversations.add(i, updateConversation);
                break;
            }
        }
        if (shouldRefreshSessionList) {
            loadLocalConversations();
        }
        showConversations(newConversations);
    }

    /**
     * The view gets the list first. Then the shared field is refilled and set on the adapter, and
     * loading is hidden. A view must be attached, because getView is used unchecked.
     */
    private void showConversations(List<Conversation> list) {
        getView().showConversations(list);
        conversations.clear();
        conversations.addAll(list);
        getView().getAdapter().setConversations(conversations);
        getView().hideLoading();
    }


    public void loadLocalConversations() {
        ImChatManager.getInstance().loadConversations(new ConversationCallback() {
            @Override
            public void onSuccess(List<Conversation> result) {
                // A null result only turns load-more on and keeps the current list; a non-empty
                // result turns it off and is shown. A detached view gets nothing.
                if (result == null && getView() != null) {
                    getView().setLoadMoreEnabled(true);
                } else if (getView() != null) {
                    if (result != null && result.size() > 0 && getView() != null) {
                        getView().setLoadMoreEnabled(false);
                    }
                    showConversations(result);
                }
            }

            @Override
            public void onError(int errorCode, String reason) {
                // 2: 登陆过期
                if (errorCode == 2 && getView() != null) {
                    // The shown text tells the user the login has expired and to log in again.
                    getView().showMessage("登陆过期，请重新登陆示例助手", true);
                }
                LogUtils.i("IM_CHAT", "加载历史会话失败，errorCode:" + errorCode + ",reason:" + reason);
            }
        });
    }

    /**
     * The opened conversation is marked read; the list is shown again from the local store.
     */
    public void onConversationOpened() {
        loadLocalConversations();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 200 returning result 1 suppresses the next onStart refresh.
        if (requestCode == 200 && resultCode == 1) {
            needRefresh = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void reloadAfterLogin() {
        reload();
    }

    protected ConversationListModel createModel() {
        return new ConversationListModel();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String,String> params = new HashMap<>();
        // The server request is scoped to the current agent through its waiter id.
        params.put("waiterId", AppManager.getInstance().getUserId());
        return params;
    }

    public void handleConversationList(ConversationListResponse conversationListResponse) {
        super.onSuccess(conversationListResponse);
        List<Conversation> conversations = MessageConverter
                .toConversations(conversationListResponse.getData().getUserSessionList());
        // When the lists are equal, the current list is shown again and the store is left
        // untouched.
        if (isSameConversations(this.conversations, conversations)) {
            getView().showConversations(this.conversations);
        } else {
            // The view is given copy() results while the originals go into the store, so the two
            // do not share objects.
            List<Conversation> updateConversations = new ArrayList<>();
            for (Conversation conversation : conversations) {
                updateConversations.add(conversation.copy());
            }
            // Clearing and then inserting replaces the whole local store with the server list. The
            // insert reports back asynchronously, so the unread total is read only after it
            // succeeds. A failure leaves the stored count unchanged.
            ImChatManager.getInstance().clearAllConversations();
            ImChatManager.getInstance().insertConversations(conversations,
                    new StatusCallback() {
                        @Override
                        public void onSuccess() {
                            lastUnreadCount = ImChatManager.getInstance().getTotalUnreadCount();
                            PreferenceUtils.putLong(getContext(), "im_spkeys_unread_message_count",
                                    lastUnreadCount);
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                        }
                    });
            // Shown right away, without waiting for the store insert to finish.
            showConversations(updateConversations);
        }
    }

    @Override
    public void showEmpty() {
        // An empty server result empties the list, zeroes all unread counts in the store and
        // resets the saved count to 0.
        super.showEmpty();
        showConversations(new ArrayList<Conversation>());
        ImChatManager.getInstance().clearAllUnreadCounts();
        PreferenceUtils.putLong(getContext(), "im_spkeys_unread_message_count",
                0L);
    }

    /**
     * Returns true for two empty lists and false if either list is null or the sizes differ.
     * Otherwise List.equals compares the elements in order with Conversation.equals, so [A,B]
     * against [B,A] is false.
     */
    public boolean isSameConversations(List<Conversation> oldConversations, List<Conversation> updateConversations) {
        if (oldConversations != null && updateConversations != null) {
            if (oldConversations.isEmpty() && updateConversations.isEmpty()) {
                return true;
            } else if (oldConversations.size() != updateConversations.size()) {
                return false;
            } else {
                return oldConversations.equals(updateConversations);
            }
        }
        return false;
    }

    @Override
    public void showServerError(int errorCode, String reason) {
        super.showServerError(errorCode, reason);
        // The base class handles the error first, then the reason is shown to the user.
        getView().showMessage(reason, true);
    }

    @Override
    public void onSuccess(ConversationListResponse result) {
        handleConversationList(result);
    }

    /**
     * Once added, this presenter receives onNetworkStatus; onDestroy removes it.
     */
    public void registerListener() {
        ImChatManager.getInstance().addSocketCallback(this);
    }

    public void unregisterListener() {
        ImChatManager.getInstance().removeSocketCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterListener();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNetworkStatus(NetworkStatus status) {
        // Any not-connected state shows the refreshing indicator and CONNECTED hides it. Other
        // status values change nothing.
        switch (status) {
            case CONNECTING:
            case NETWORK_UNAVAILABLE:
            case DISCONNECTED:
                if (getView() != null) {
                    getView().setRefreshing(true);
                }
                break;
            case CONNECTED:
                if (getView() != null) {
                    getView().setRefreshing(false);
                }
                break;
        }
    }

    @Override
    public void onConnectionChanged(boolean isOk) {

    }

    @Override
    public void onNetworkError(int code, String error) {
    }

    /**
     * The close request goes through the model, and its outcome returns through onSuccess or
     * onFailure with a SimpleResponse.
     */
    public void closeSession(Map<String, String> params) {
        ((ConversationListModel)getDataProvider()).submitSimpleRequest(params);
    }

    @Override
    public void onSuccess(SimpleResponse result) {
        getView().onConversationClosed();
    }

    @Override
    public void onFailure(SimpleResponse result) {
        // Only status 4 shows the server's info text; other failures are silent.
        if (result != null && result.getStatus() == 4) {
            getView().showMessage(result.getInfo(), true);
        }
    }
}
