/*
 * Lists the waiters that can be switched to, with pull-to-refresh. The presenter pushes the list
 * in through showWaiterList. On the first call that builds a multi-type adapter wired to the
 * presenter; later calls swap the adapter's data. Pulling down calls the presenter's reload. A
 * chosen waiter comes back through showSwitchTarget and is handed to the presenter's switchTo. The
 * EmptyView carries two custom texts, one for an empty list and one for a failed load.
 */
package com.priletor.helpdesk.ui.waiterswitch.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.base.view.activity.BaseActivity;
import com.priletor.helpdesk.ui.waiterswitch.presenter.WaiterSwitchPresenter;
import com.priletor.helpdesk.ui.waiterswitch.view.WaiterSwitchView;
import com.priletor.helpdesk.ui.waiterswitch.module.WaiterSwitchModel;
import com.priletor.helpdesk.widget.footerview.FooterStateListener;
import com.priletor.helpdesk.widget.pullrefresh.PullRefreshLayout;
import com.priletor.helpdesk.widget.pullrefresh.PullRefreshView;
import com.priletor.helpdesk.widget.topbarview.TopBarStyle;
import com.priletor.helpdesk.widget.topbarview.TopBarView;
import com.calravo.core.adapter.recyclerview.OnScrollListener;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.presenter.BasePresenter;
import com.calravo.core.recyclerview.BaseRVMultiAdapter;
import com.calravo.core.view.MvpView;
import com.calravo.core.widget.EmptyView;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class WaiterSwitchListActivity extends BaseActivity implements WaiterSwitchView, OnScrollListener.Callback, PtrHandler {

    @BindView(R.id.pull_refresh_view)
    PullRefreshView mPtrFrameLayout;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    @BindView(R.id.rl_topBar)
    TopBarView topBarView;
    /**
     * Null until the first showWaiterList call, and that null check is what decides between
     * creating the adapter and refreshing it.
     */
    private BaseRVMultiAdapter<WaiterSwitchModel, WaiterSwitchPresenter> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_waiter_switch_list;
    }

    /**
     * Writes the empty-list and load-failure messages into the EmptyView's own subviews. It also
     * gives the top bar a back icon and a title, and sets a vertical LinearLayoutManager, which
     * the RecyclerView needs before it can lay out any items.
     */
    @Override
    public void initViews() {
        ((CustomTextView) mEmptyView.getEmptyView().findViewById(R.id.emptySearchText)).setText("当前无在线客服，不能转接");
        ((CustomTextView) mEmptyView.getAbnormalView().findViewById(R.id.tv_request_fail)).setText("在线客服信息加载失败");
        topBarView.setTopBarStyle(TopBarStyle.BACK_TITLE);
        topBarView.getLeftView().getImageView().setImageResource(R.drawable.im_detail_topbar_back_icon);
        topBarView.getMiddleView().getTextView().setText(getResources().getString(R.string.select_switch_waiter));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {
        // This activity is the PtrHandler, so checkCanDoRefresh and onRefreshBegin below decide on
        // and run each pull.
        mPtrFrameLayout.setPtrHandler(this);
        // The scroll callbacks below are all empty, so this listener triggers no paging from this
        // class.
        mRecyclerView.addOnScrollListener(new OnScrollListener(this));
        // The top-bar back icon behaves the same as the system back key.
        topBarView.getLeftView().getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onContentReady() {

    }

    @Override
    public PullRefreshLayout getPullRefreshController() {
        // These three overrides give the base class the pull view as refresh controller, the
        // EmptyView for empty and error states, and no footer.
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

    /**
     * createPresenter and createView back providePresenter and getMvpView, so a subclass can
     * substitute either one. The activity is its own WaiterSwitchView.
     */
    protected BasePresenter providePresenter() {
        return createPresenter();
    }

    @Override
    protected MvpView getMvpView() {
        return createView();
    }

    protected WaiterSwitchPresenter createPresenter() {
        return new WaiterSwitchPresenter(false);
    }

    protected WaiterSwitchView createView() {
        return this;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Checks the RecyclerView rather than the content argument, so a pull starts a refresh
        // only when the list is at its top. With the list scrolled down, the same gesture scrolls
        // the list instead.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, mRecyclerView, header);
    }

    /**
     * The cast relies on createPresenter returning a WaiterSwitchPresenter.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        ((WaiterSwitchPresenter) getPresenter()).reload();
    }

    public void onScrollStateChanged(boolean b) {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPageChanged(int newState, int oldState) {

    }

    @Override
    public void onPageScrolled(int first, int last, boolean isScrolling) {

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    public void showWaiterList(List<WaiterSwitchModel> datas) {

        // On the first call, the adapter is created with this list and given the presenter so rows
        // can call back into it. On later calls the data is replaced and every row is redrawn with
        // notifyDataSetChanged, since the whole list changes at once.
        if (adapter == null) {
            adapter = new BaseRVMultiAdapter<>(this, datas);
            adapter.setPresenter(getPresenter());
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.setData(datas);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes the waiter picked in a row and forwards it unchanged to the presenter's switchTo.
     */
    @Override
    public void showSwitchTarget(WaiterSwitchModel model) {
        ((WaiterSwitchPresenter) getPresenter()).switchTo(model);
    }

}
