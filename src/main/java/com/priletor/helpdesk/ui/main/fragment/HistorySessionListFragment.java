/*
 * Shows a paged, pull-to-refresh list of past help-desk sessions whose data and paging are driven
 * by a HistorySessionPresenter. The presenter pushes rows in through setSessions, which builds the
 * adapter once and then swaps its data, and through appendSessions, which adds a further page to
 * the same list. Pulling down or showing the fragment again calls reload, and onLoadMore asks for
 * the next page. openSessionRecord opens the record screen for one session, and
 * setSessionRefreshing toggles the connection-state banner.
 */
package com.priletor.helpdesk.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.base.view.fragment.BaseFragment;
import com.priletor.helpdesk.module.HistorySessionModel;
import com.priletor.helpdesk.ui.main.presenter.HistorySessionPresenter;
import com.priletor.helpdesk.ui.main.view.HistorySessionView;
import com.priletor.helpdesk.ui.sessionrecord.activity.SessionRecordActivity;
import com.priletor.helpdesk.widget.footerview.FooterLoadingView;
import com.priletor.helpdesk.widget.footerview.FooterStateListener;
import com.priletor.helpdesk.widget.pullrefresh.PullRefreshLayout;
import com.priletor.helpdesk.widget.pullrefresh.PullRefreshView;
import com.calravo.core.adapter.recyclerview.OnScrollListener;
import com.calravo.core.presenter.ActivityPresenter;
import com.calravo.core.view.MvpView;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.recyclerview.BaseRVMultiAdapter;
import com.calravo.core.recyclerview.HeaderFooterRVAdapter;
import com.calravo.core.widget.EmptyView;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * Description:历史记录列表
 */

public class HistorySessionListFragment extends BaseFragment implements HistorySessionView, OnScrollListener.Callback, PtrHandler {

    /**
     * The generated HistorySessionListFragment_ViewBinding fills these fields, so they are null
     * before binding and again after unbind.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.pull_refresh_view)
    PullRefreshView mPtrFrameLayout;

    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    /**
     * Banner that setSessionRefreshing shows while the presenter reports a refresh and hides
     * otherwise.
     */
    @BindView(R.id.connect_state)
    CustomTextView connectState;

    /**
     * Created in initViews and attached as the list footer when the adapter is first built;
     * getFooterController hands it to the presenter so it can drive load-more states.
     */
    private FooterLoadingView footerView;

    /**
     * Built on the first setSessions call; headerFooterAdapter wraps it and is the adapter
     * actually attached to the RecyclerView.
     */
    private BaseRVMultiAdapter<HistorySessionModel, HistorySessionPresenter> adapter;
    private HeaderFooterRVAdapter headerFooterAdapter;

    /**
     * The same list object the adapter holds, so appendSessions can add to it in place and only
     * notify the new range.
     */
    List<HistorySessionModel> sessions;

    /**
     * Holds 1 for session history and 2 otherwise, as set by setListMode.
     */
    int listMode;

    @Override
    protected MvpView getMvpView() {
        return provideView();
    }

    protected ActivityPresenter createDelegatePresenter() {
        return createPresenter();
    }

    /**
     * A null args leaves the arguments unset instead of storing an empty Bundle.
     */
    public static Fragment newInstance(Bundle args) {
        Fragment fragment = new HistorySessionListFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_history_message;
    }

    @Override
    public void initViews() {
        // Replaces the default texts shown by EmptyView's no-data and load-failure states.
        CustomTextView emptySearchText = (CustomTextView) mEmptyView.getEmptyView().findViewById(R.id.emptySearchText);
        emptySearchText.setText("无历史会话");

        CustomTextView tvAbnormal = (CustomTextView) mEmptyView.getAbnormalView().findViewById(R.id.tv_request_fail);
        tvAbnormal.setText("历史会话加载失败");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The footer is created here so that it already exists when setSessions adds it to the
        // wrapper adapter.
        footerView = new FooterLoadingView(getActivity());
    }

    @Override
    public void initData() {
        // This fragment decides both whether a pull may start (checkCanDoRefresh) and what the
        // pull does (onRefreshBegin).
        mPtrFrameLayout.setPtrHandler(this);
        mRecyclerView.addOnScrollListener(new OnScrollListener(this));
        ((HistorySessionPresenter) getPresenter()).registerListener();
    }

    @Override
    public void onContentReady() {
    }

    @Override
    public void onLoadMore() {
        ((HistorySessionPresenter) getPresenter()).loadNextHistoryPage();
    }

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
        return footerView;
    }

    /**
     * Protected so that a subclass can supply a different presenter instance.
     */
    protected HistorySessionPresenter createPresenter() {
        return new HistorySessionPresenter(true);
    }

    protected HistorySessionView provideView() {
        return this;
    }

    @Override
    public void onPageScrolled(int first, int last, boolean isScrolling) {
    }

    @Override
    public void onPageChanged(int state, int oldState) {
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // A pull can start only when mRecyclerView is scrolled to its top; the RecyclerView is
        // checked in place of the content view that is passed in.
        return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, mRecyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        ((HistorySessionPresenter) getPresenter()).reload();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Every time the fragment becomes visible again, the list is fetched anew.
        if (!hidden) {
            ((HistorySessionPresenter) getPresenter()).reload();
        }
    }

    @Override
    public void setSessions(List<HistorySessionModel> sessions) {
        this.sessions = sessions;
        // The first call builds the adapter, wraps it with the footer and attaches the wrapper.
        // Later calls only replace the data and notify the wrapper, because the wrapper is what
        // the RecyclerView observes.
        if (adapter == null) {
            adapter = new BaseRVMultiAdapter<>(getContext(),sessions);

            headerFooterAdapter = new HeaderFooterRVAdapter(getActivity(), adapter);
            headerFooterAdapter.addFooterView(footerView);

            // Gives the rows access to the presenter.
            adapter.setPresenter(getPresenter());
            mRecyclerView.setAdapter(headerFooterAdapter);
        } else {
            adapter.setData(sessions);
            headerFooterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void appendSessions(List<HistorySessionModel> list) {
        // Must run before notifying, because the start index comes from the grown size. For
        // example, with 20 rows and a page of 10, the size becomes 30 and the range inserted
        // starts at 20 and covers 10 rows.
        sessions.addAll(list);
        if(adapter != null){
            adapter.notifyItemRangeInserted(sessions.size()-list.size(),list.size());
        }
    }

    @Override
    public void openSessionRecord(int position, HistorySessionModel session) {
        // Each session field travels as its own Bundle extra: shopId as an int and the other
        // fields as strings.
        Intent intent = new Intent(getActivity(), SessionRecordActivity.class);
        Bundle args = new Bundle();
        args.putString("sessionId", session.getSessionId());
        args.putString("waiterId", session.getWaiterId());
        args.putInt("shopId", session.getShopId());
        args.putString("user_name", session.getUserName());
        args.putString("userId", session.getUserId());
        args.putString("user_avatar", session.getAvatar());
        intent.putExtras(args);
        getActivity().startActivity(intent);
    }

    @Override
    public void setListMode(boolean isSessionHistory) {
        if(isSessionHistory){
            this.listMode = 1;
        }else{
            this.listMode = 2;
        }
    }

    @Override
    public void setSessionRefreshing(boolean refreshing) {
        // VISIBLE while refreshing; GONE removes the banner from the layout entirely.
        if(refreshing){
            connectState.setVisibility(View.VISIBLE);
        }else{
            connectState.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }
}
