/*
 * Shows the agent's open IM conversations in a swipeable list and passes user actions to
 * ConversationListPresenter, which sends data back through the ConversationListView methods.
 * initViews builds the adapter and swipe menu, and initData wires pull-to-refresh and registers
 * the presenter's listener. Tapping a row opens the chat screen with request code 200, and the
 * reply goes back to the presenter through onActivityResult. Swiping a row and pressing its close
 * button asks the presenter to close the session and remembers the row's target id;
 * onConversationClosed later deletes that IM conversation and removes its row. The unread total in
 * preferences is rewritten under the same key both when a conversation is opened and when one is
 * closed.
 */
package com.priletor.helpdesk.ui.main.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.priletor.helpdesk.ChatManager;
import com.priletor.helpdesk.HelpDeskApplication;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.account.model.LoginRedirect;
import com.priletor.helpdesk.base.view.fragment.BaseFragment;
import com.priletor.helpdesk.ui.chat.HelpDeskChatActivity;
import com.priletor.helpdesk.ui.main.DiffCallBack;
import com.priletor.helpdesk.ui.main.adapter.ConversationListAdapter;
import com.priletor.helpdesk.ui.main.presenter.ConversationListPresenter;
import com.priletor.helpdesk.ui.main.view.ConversationListView;
import com.priletor.helpdesk.widget.footerview.FooterStateListener;
import com.priletor.helpdesk.widget.pullrefresh.PullRefreshLayout;
import com.priletor.helpdesk.widget.pullrefresh.PullRefreshView;
import com.priletor.helpdesk.widget.swiperecyclerview.SwipeMenu;
import com.priletor.helpdesk.widget.swiperecyclerview.SwipeMenuBridge;
import com.priletor.helpdesk.widget.swiperecyclerview.SwipeMenuCreator;
import com.priletor.helpdesk.widget.swiperecyclerview.SwipeMenuItem;
import com.priletor.helpdesk.widget.swiperecyclerview.SwipeMenuItemClickListener;
import com.priletor.helpdesk.widget.swiperecyclerview.SwipeMenuRecyclerView;
import com.priletor.helpdesk.widget.tipsDialog.TipsDialog;
import com.calravo.core.adapter.recyclerview.OnScrollListener;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.presenter.BasePresenter;
import com.calravo.core.utils.navigation.ActivityNavigator;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.view.MvpView;
import com.calravo.core.widget.EmptyView;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.conversation.Conversation;
import com.calravo.imlib.core.db.autogen.User;
import com.calravo.imlib.core.message.UserInfo;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationListFragment extends BaseFragment implements ConversationListView, OnScrollListener.Callback, PtrHandler {
    /**
     * Created on the first showMessage call and reused for later messages; onDestroy dismisses it
     * if it is still showing.
     */
    private TipsDialog tipsDialog;
    @BindView(R.id.recycler_view)   SwipeMenuRecyclerView mSwipeMenuRecyclerView;
    @BindView(R.id.pull_refresh_view)       PullRefreshView mPtrFrameLayout;
    @BindView(R.id.empty_view)              EmptyView mEmptyView;
    @BindView(R.id.connect_state)   CustomTextView mConnectionStatus;
    @BindView(R.id.reach_max_receive_number) CustomTextView reachMaxReceiveNumber;

    private ConversationListAdapter adapter;
    /**
     * Target id of the conversation chosen in the swipe menu; onConversationClosed looks its row up
     * again when the close reply arrives, as the list may have changed in the meantime.
     */
    private String selectedTargetId;
    /**
     * The position comes from the view and may no longer fit the adapter's list, so a null list or
     * an out-of-range index does nothing.
     */
    private ConversationListAdapter.OnItemClickListener itemClickListener = new ConversationListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (adapter == null || adapter.getConversations() == null
                    || adapter.getConversations().size() <= position || position < 0) {
                return;
            }
            Conversation conversationInfo = adapter.getConversations().get(position);
            // Stores the unread total as it will be once this conversation is read: a total of 10
            // with 3 unread here stores 7, and a negative result such as 2 minus 5 is stored as 0.
            long unreadCount = ImChatManager.getInstance().getTotalUnreadCount()
                    - conversationInfo.getUnreadCount();
            unreadCount = unreadCount > 0 ? unreadCount : 0;
            PreferenceUtils.putLong(HelpDeskApplication.getAppContext(),
                    "im_spkeys_unread_message_count", unreadCount);

            UserInfo userInfo = conversationInfo.getUserInfo();
            String sessionId = conversationInfo.getSessionId();
            Long lastReceiveMsgId = conversationInfo.getMessageId();

            // A row with no session id or no user info opens nothing and is not marked read, but
            // the unread preference above has already been written.
            if (!TextUtils.isEmpty(sessionId) && userInfo != null) {
                User user = new User();
                user.setName(userInfo.getNickname());
                user.setUserId(userInfo.getUserId());
                if (userInfo.getAvatarUri() != null) {
                    user.setAvatar(userInfo.getAvatarUri().toString());
                }
                // The User is filled from the conversation's UserInfo, so the chat screen gets the
                // name, the id and, when present, the avatar URI as a string.
                Intent intent = HelpDeskChatActivity.createIntent(getActivity(), user, sessionId, lastReceiveMsgId);

                // Request code 200 is used for this chat launch; its result reaches the presenter
                // through onActivityResult.
                ActivityNavigator.startActivityForResult(getActivity(), intent, 200);

                // The IM read state is cleared to match the total stored above, and only then is
                // the presenter told that a conversation was opened.
                ImChatManager.getInstance().markConversationRead(conversationInfo.getTargetId());
                ((ConversationListPresenter)getPresenter()).onConversationOpened();
            }
        }
    };

    @Override
    protected MvpView getMvpView() {
        return getViewInterface();
    }

    @Override
    protected BasePresenter createPresenter() {
        return createConversationPresenter();
    }

    /**
     * Keeps a single dialog: a second call replaces the message of the dialog already shown and
     * makes it non-cancelable again, so only its button closes it.
     */
    public TipsDialog showTipsDialog(String message) {
        if (tipsDialog == null) {
            tipsDialog = new TipsDialog(getActivity());
        }
        tipsDialog.setMessage(message);
        tipsDialog.setCancelable(false);
        tipsDialog.show();
        return tipsDialog;
    }

    /**
     * A null bundle leaves the arguments unset; MainPresenter passes null here and gives the tab
     * an empty Bundle when it adds it.
     */
    public static Fragment newInstance(Bundle arguments) {
        ConversationListFragment fragment = new ConversationListFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_conversation_list;
    }

    @Override
    public void initViews() {
        ((CustomTextView)mEmptyView.getEmptyView().findViewById(R.id.emptySearchText)).setText("无消息信息");
        ((CustomTextView)mEmptyView.getAbnormalView().findViewById(R.id.tv_request_fail)).setText("消息加载失败");
        // set layout manager
        mSwipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Returning true lets the animator rebind a changed row in its existing ViewHolder instead
        // of creating a second holder for a cross-fade, so rows that DiffUtil updates stay in
        // place.
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,
                                                     @NonNull List<Object> payloads) {
                return true;
            }
        };
        mSwipeMenuRecyclerView.setItemAnimator(itemAnimator);
        // Both the menu creator and its click listener are field initializers at the end of the
        // class, so they already exist when the fragment reaches this call.
        mSwipeMenuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mSwipeMenuRecyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        // set adapter
        adapter = new ConversationListAdapter(getActivity());
        adapter.setOnItemClickListener(itemClickListener);
        mSwipeMenuRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // The fragment is its own pull handler: checkCanDoRefresh decides whether a pull may
        // start, and onRefreshBegin reloads through the presenter.
        mPtrFrameLayout.setPtrHandler(this);
        mSwipeMenuRecyclerView.addOnScrollListener(new OnScrollListener(this));
        ((ConversationListPresenter)getPresenter()).registerListener();
    }

    @Override
    public void onContentReady() { }

    @Override
    public PullRefreshLayout getPullRefreshController() {
        return mPtrFrameLayout;
    }

    @Override
    public EmptyView getEmptyView() {
        return mEmptyView;
    }

    /**
     * The list has no footer, which matches setLoadMoreEnabled doing nothing.
     */
    @Override
    public FooterStateListener getFooterController() {
        return null;
    }

    /**
     * Protected, so a subclass can return a different presenter or view interface through these
     * two hooks.
     */
    protected ConversationListPresenter createConversationPresenter() {
        return new ConversationListPresenter(true);
    }

    protected ConversationListView getViewInterface() {
        return this;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // The check runs against the RecyclerView rather than the content view passed in, so a
        // pull refreshes only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mSwipeMenuRecyclerView, header);
    }

    public void onConnectStateChanged(boolean connected) {

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    public void onPageScrolled(int first, int last, boolean isScrolling) {

    }

    @Override
    public void onPageChanged(int newState, int oldState) {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void showConversations(List<Conversation> conversations) {
        if (adapter != null) {
            // Diffs the adapter's current list against the new one with move detection turned on,
            // and only dispatches change notifications, because this method assigns no list to the
            // adapter. Without an adapter the update is dropped.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffCallBack(adapter.getConversations(), conversations), true);
            result.dispatchUpdatesTo(adapter);
        }
    }

    @Override
    public ConversationListAdapter getAdapter() {
        // Created on demand when no adapter exists yet.
        if (adapter == null) {
            adapter = new ConversationListAdapter(getActivity());
        }
        return adapter;
    }

    @Override
    public void updateReachMaxTip() {
        // The tip shows once the list holds at least the maximum receive count from account prefs.
        // With a maximum of 5, five conversations show it and four hide it; a null adapter or a
        // null list hides it.
        if (adapter != null && adapter.getConversations() != null
                && adapter.getConversations().size() >= AccountPrefs.getMaxReceiveNum(HelpDeskApplication.getAppContext())) {
            showReachMaxTip(true);
        } else {
            showReachMaxTip(false);
        }
    }

    @Override
    public void setRefreshing(boolean show) {
        // The refreshing flag drives the connection-status label, not the pull header; hideLoading
        // closes the pull header.
        if (show) {
            mConnectionStatus.setVisibility(View.VISIBLE);
        } else {
            mConnectionStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        mEmptyView.showLoading();
    }

    /**
     * The list is shown: the pull-to-refresh header closes.
     */
    @Override
    public void hideLoading() {
        mPtrFrameLayout.refreshComplete();
    }

    /**
     * The conversation list has no load-more; every conversation comes in one load.
     */
    @Override
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
    }

    public void showReachMaxTip(boolean show) {
        if (show) {
            reachMaxReceiveNumber.setVisibility(View.VISIBLE);
        } else {
            reachMaxReceiveNumber.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        ((ConversationListPresenter)getPresenter()).reload();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ((ConversationListPresenter) getPresenter()).reload();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((ConversationListPresenter)getPresenter()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showMessage(String message, final boolean logout) {
        // The dialog is shown before logout runs, so when logout is true the IM session and the
        // stored account are cleared at once, whether or not the user presses the button.
        final TipsDialog dialog = showTipsDialog(message);
        if (logout) {
            ChatManager.getInstance().logout();
            AccountPrefs.logout(getActivity());
        }
        // The only button dismisses the dialog and, when logout is true, then opens the login
        // screen; the cancel button is hidden below and the dialog is non-cancelable.
        dialog.setCommitButton("确定", new TipsDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View view) {
                if (logout) {
                    dialog.dismiss();
                    LoginRedirect.startLogin(getActivity());
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.hideCancelButton();
    }

    /**
     * Uses selectedTargetId set by the swipe menu; the IM conversation is deleted before the row
     * is removed so the unread total read next excludes it. When a reload has already dropped the
     * row, no row is removed.
     */
    @Override
    public void onConversationClosed() {
        ImChatManager.getInstance().deleteConversation(selectedTargetId);
        int selectedPosition = -1;
        // Scans the whole list and keeps the last index whose target id matches; -1 means a reload
        // has already removed the row.
        for (int i = 0; i < adapter.getConversations().size(); i++) {
            if (TextUtils.equals(selectedTargetId, adapter.getConversations().get(i).getTargetId())) {
                selectedPosition = i;
            }
        }
        if (selectedPosition >= 0) {
            adapter.getConversations().remove(selectedPosition);
        }
        long totalUnreadCount = ImChatManager.getInstance().getTotalUnreadCount();
        PreferenceUtils.putLong(getActivity(),
                "im_spkeys_unread_message_count", totalUnreadCount);
        if (selectedPosition >= 0) {
            // The notification uses the same index that was removed from the list above.
            adapter.notifyItemRemoved(selectedPosition);
        }
        updateEmptyState();
    }

    /**
     * An empty list shows the no-data state and any row hides the empty view; without an adapter
     * nothing changes.
     */
    public void updateEmptyState() {
        if (adapter != null) {
            if (adapter.getConversations().size() <= 0) {
                mEmptyView.showNoData();
            } else {
                mEmptyView.hide();
            }
        }
    }

    @Override
    public void setEmptyViewVisible(boolean visible) {
        if (visible) {
            mEmptyView.showNoData();
        } else {
            mEmptyView.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from outliving the activity
        // that owns it.
        if (tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.dismiss();
        }
    }

    /**
     * Every row gets the same right-side menu with a single close button, which sits at menu index
     * 0; its width is taken from the item height dimension.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void createMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int height = getResources().getDimensionPixelSize(R.dimen.item_height);
            SwipeMenuItem closeItem = new SwipeMenuItem(getActivity())
                    .setBackground(R.drawable.swipe_meun_color)
                    .setText("关闭会话")
                    .setTextSize(15)
                    .setTextColor(Color.WHITE)
                    .setWidth(height)
                    .setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(closeItem);// 添加菜单到右侧。
        }
    };

    private SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position, int menuPosition, int direction) {
            if (adapter == null || adapter.getConversations() == null
                    || adapter.getConversations().size() <= position || position < 0) {
                return;
            }
            // The menu closes for any valid row, whichever button index was pressed.
            menuBridge.closeMenu();
            if (menuPosition == 0) { // 关闭会话，菜单第一个按钮的位置是0.
                // The close request carries the row's session id and an end type. The target id
                // saved next is what onConversationClosed looks up when the reply arrives.
                Map<String, String> params = new HashMap<>();
                params.put("sessionId",adapter.getConversations().get(position).getSessionId());
                params.put("endType", "1");
                ((ConversationListPresenter)getPresenter()).closeSession(params);
                selectedTargetId = adapter.getConversations().get(position).getTargetId();
            }
        }
    };
}
