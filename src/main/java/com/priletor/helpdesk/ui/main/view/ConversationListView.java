package com.priletor.helpdesk.ui.main.view;

import com.priletor.helpdesk.base.view.PullRefreshMvpView;
import com.priletor.helpdesk.ui.main.adapter.ConversationListAdapter;
import com.calravo.imlib.core.conversation.Conversation;

import java.util.List;

/**
 * View contract for the conversation list. showMessage takes a flag for whether the agent is logged
 * out with the message.
 */
public interface ConversationListView extends PullRefreshMvpView {

    void showMessage(String msg, boolean logout);

    void showConversations(List<Conversation> conversationList);

    void setRefreshing(boolean refreshing);

    ConversationListAdapter getAdapter();

    void setLoadMoreEnabled(boolean loadMoreEnabled);

    void showLoading();

    void hideLoading();

    void updateReachMaxTip();

    void onConversationClosed();

    void setEmptyViewVisible(boolean visible);
}
