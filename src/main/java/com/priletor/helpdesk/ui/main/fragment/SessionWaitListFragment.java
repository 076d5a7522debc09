/*
 * Shows the queue of sessions waiting to be taken, filled by a SessionWaitPresenter through
 * setWaitList, and lets the agent accept one of them. acceptSession forwards the session to the
 * presenter and remembers the clicked row. When the presenter reports success through
 * onSessionAccepted, the row is found again, the chat screen opens, and the row is removed. A
 * waiting count kept in AppPreferences is set to the list size on each load and lowered by one on
 * each accept. Pulling down, showing the fragment again and onLoadMore call reload or loadNextPage
 * on the presenter.
 */
package com.priletor.helpdesk.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.priletor.helpdesk.AppPreferences;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.base.view.fragment.BaseFragment;
import com.priletor.helpdesk.module.SessionWaitModel;
import com.priletor.helpdesk.ui.chat.HelpDeskChatActivity;
import com.priletor.helpdesk.ui.main.presenter.SessionWaitPresenter;
import com.priletor.helpdesk.ui.main.view.SessionWaitView;
import com.priletor.helpdesk.widget.footerview.FooterStateListener;
import com.priletor.helpdesk.widget.pullrefresh.PullRefreshLayout;
import com.priletor.helpdesk.widget.pullrefresh.PullRefreshView;
import com.calravo.core.adapter.recyclerview.OnScrollListener;
import com.calravo.core.presenter.ActivityPresenter;
import com.calravo.core.view.MvpView;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.recyclerview.BaseRVMultiAdapter;
import com.calravo.core.utils.navigation.ActivityNavigator;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.imlib.core.db.autogen.User;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 待接入会话列表
 */
public class SessionWaitListFragment extends BaseFragment implements SessionWaitView, OnScrollListener.Callback, PtrHandler {

    /**
     * The generated SessionWaitListFragment_ViewBinding fills these fields.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.pull_refresh_view)
    PullRefreshView mPtrFrameLayout;

    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    /**
     * Built on the first setWaitList call and attached directly, with no footer wrapper; for that
     * reason getFooterController returns null.
     */
    private BaseRVMultiAdapter<SessionWaitModel, SessionWaitPresenter> adapter;

    /**
     * Shared with the adapter; onSessionAccepted removes rows from it in place.
     */
    List<SessionWaitModel> sessions;

    /**
     * Set to the click position by acceptSession, then overwritten in onSessionAccepted with the
     * index found by session id, or with -1 when no row matches.
     */
    int currentPosition;

    /**
     * Session id of the row last accepted; onSessionAccepted finds the row by it.
     */
    String currentSessionId;

    @Override
    protected MvpView getMvpView() {
        return provideView();
    }

    protected ActivityPresenter createDelegatePresenter() {
        return createPresenter();
    }

    public static Fragment newInstance(Bundle args) {
        Fragment fragment = new SessionWaitListFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_session_wait_list;
    }

    @Override
    public void initViews() {
        CustomTextView emptySearchText = (CustomTextView) mEmptyView.getEmptyView().findViewById(R.id.emptySearchText);
        emptySearchText.setText("无待接入信息");

        CustomTextView tvAbnormal = (CustomTextView) mEmptyView.getAbnormalView().findViewById(R.id.tv_request_fail);
        tvAbnormal.setText("待接入信息加载失败");

        // No footer view is created here, unlike in the history list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void initData() {
        mPtrFrameLayout.setPtrHandler(this);
        mRecyclerView.addOnScrollListener(new OnScrollListener(this));
    }

    @Override
    public void onContentReady() {}

    @Override
    public PullRefreshLayout getPullRefreshController() {
        return mPtrFrameLayout;
    }

    @Override
    public EmptyView getEmptyView() {
        return mEmptyView;
    }

    @Override
    public FooterStateListener getFooterController() {
        return null;
    }

    protected SessionWaitPresenter createPresenter() {
        return new SessionWaitPresenter(true);
    }

    protected SessionWaitView provideView() {
        return this;
    }

    @Override
    public void onPageScrolled(int first, int last, boolean isScrolling) {}

    @Override
    public void onPageChanged(int state, int oldState) {}

    @Override
    public void setWaitList(List<SessionWaitModel> sessions) {
        this.sessions = sessions;
        if(sessions!=null){
            // Only a non-null list updates the stored count, so a null list leaves the previous
            // count in place; for example, 5 waiting sessions store 5.
            AppPreferences.getInstance().setSessionWaitCount(getActivity(), sessions.size());
        }
        // The first call attaches a new adapter; later calls swap the data and redraw every row.
        if (adapter == null) {
            adapter = new BaseRVMultiAdapter<>(getContext(), sessions);
            adapter.setPresenter(getPresenter());
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.setData(sessions);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void acceptSession(SessionWaitModel session, int clickPosition) {
        ((SessionWaitPresenter) getPresenter()).acceptSession(session);
        // The clicked session is saved for onSessionAccepted, which reads it when the presenter's
        // accept request reports back.
        currentPosition = clickPosition;
        currentSessionId = session.getSessionId();
    }

    @Override
    public void onSessionAccepted() {
        // The accepted row is found again by its session id, as a reload (another agent taking a
        // session changes the queue) may have moved it since the click; when it is gone nothing
        // happens, so no chat opens and no toast appears.
        currentPosition = -1;
        // When sessions is null the loop runs zero times. Because the loop does not break, a
        // session id that appears twice resolves to the last matching index.
        for (int i = 0; sessions != null && i < sessions.size(); i++) {
            if (sessions.get(i).getSessionId().equals(currentSessionId)) {
                currentPosition = i;
            }
        }
        if(currentPosition >= 0){
            // The chat screen receives a User built from the waiting session's user model,
            // together with the session id and the current time.
            User loginUser = new User();
            loginUser.setName(sessions.get(currentPosition).getUserModel().getNickname());
            loginUser.setAvatar(sessions.get(currentPosition).getUserModel().getAvatar());
            loginUser.setUserId(sessions.get(currentPosition).getUserModel().getUid());
            Intent intent = HelpDeskChatActivity.createIntent(getActivity(), loginUser, sessions.get(currentPosition).getSessionId(),System.currentTimeMillis());
            ActivityNavigator.startActivity(getActivity(), intent);
            // Values are read from the row before it is removed, since removal shifts the later
            // rows. Removing index 2 of 5 rows leaves 4 rows, and only that one position is
            // reported to the adapter.
            sessions.remove(currentPosition);
            adapter.notifyItemRemoved(currentPosition);
            long n = AppPreferences.getInstance().getSessionWaitCount(getActivity());
            // The count is lowered by one but never below zero: a stored 3 becomes 2, and a stored
            // 0 stays 0.
            long count = n-1>=0?n-1:0;
            AppPreferences.getInstance().setSessionWaitCount(getActivity(), count);
            ToastUtils.show(getActivity(), "接入成功");
            // Shows the no-data state once the last waiting row has been accepted.
            updateEmptyState();
        }
    }

    /**
     * Does nothing until the adapter exists; after that, an empty list shows EmptyView's no-data
     * state and a non-empty list hides it.
     */
    public void updateEmptyState(){
        if (adapter != null) {
            if (sessions.size() <= 0) {
                mEmptyView.showNoData();
            } else {
                mEmptyView.hide();
            }
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // A pull can start only when the RecyclerView is at its top.
        return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, mRecyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        ((SessionWaitPresenter) getPresenter()).reload();
    }

    /**
     * Empty because this list has no mode to switch.
     */
    @Override
    public void setListMode(boolean isSessionHistory) {
    }

    @Override
    public void onLoadMore() {
        ((SessionWaitPresenter) getPresenter()).loadNextPage();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads the queue each time the fragment becomes visible again.
        if (!hidden) {
            ((SessionWaitPresenter) getPresenter()).reload();
        }
    }

}
