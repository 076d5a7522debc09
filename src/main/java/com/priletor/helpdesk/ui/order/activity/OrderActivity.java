/*
 * Shows orders in collapsible sections with a floating bar that names the section of the first
 * visible row. initViews builds the SectionDataManager over the RecyclerView. showOrders fills
 * five sections from the response in a fixed order, refreshes, and syncs the bar. On scroll, the
 * bar resyncs when the first visible row changes. When the row after it is a section header, the
 * bar is pushed upward by its overlap, so the next header appears to shove it off. Tapping the bar
 * toggles currentSection through the adapter and re-reads the first visible row.
 */
package com.priletor.helpdesk.ui.order.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.base.view.activity.BaseActivity;
import com.priletor.helpdesk.module.OrderResponse;
import com.priletor.helpdesk.ui.order.presenter.OrderActivityPresenter;
import com.priletor.helpdesk.ui.order.bean.OrderInfoItemBean;
import com.priletor.helpdesk.ui.order.bean.OrderModel;
import com.priletor.helpdesk.ui.order.bean.OrderPriceBean;
import com.priletor.helpdesk.ui.order.bean.ProductItemBean;
import com.priletor.helpdesk.ui.order.view.OrderView;
import com.priletor.helpdesk.webview.CustomWebViewActivity;
import com.priletor.helpdesk.widget.SectionedExpandableRecyclerView.model.SectionItem;
import com.priletor.helpdesk.widget.SectionedExpandableRecyclerView.adapters.OnSectionActionListener;
import com.priletor.helpdesk.widget.SectionedExpandableRecyclerView.adapters.SectionDataManager;
import com.priletor.helpdesk.widget.footerview.FooterStateListener;
import com.priletor.helpdesk.widget.pullrefresh.PullRefreshLayout;
import com.priletor.helpdesk.widget.topbarview.TopBarStyle;
import com.priletor.helpdesk.widget.topbarview.TopBarView;
import com.calravo.core.presenter.ActivityPresenter;
import com.calravo.core.view.MvpView;
import com.calravo.core.widget.EmptyView;

import java.util.ArrayList;

public class OrderActivity extends BaseActivity implements OrderView, OnSectionActionListener {

    @BindView(R.id.recycler_view)
    RecyclerView mFeedList;
    @BindView(R.id.text_section)
    TextView mSuspensionTv;
    @BindView(R.id.toggle_button_section)
    ToggleButton toggleButtonSection;
    @BindView(R.id.suspension_bar)
    RelativeLayout mSuspensionBar;
    @BindView(R.id.rl_topBar)
    TopBarView topBarView;
    @BindView(R.id.empty_view)
    EmptyView emptyView;

    /**
     * Null until initViews runs; the listeners set in initData and showOrders both call into it.
     */
    private SectionDataManager sectionAdapter;
    /**
     * currentPosition is the adapter index of the first visible row the bar last synced to.
     * suspensionHeight is the bar's height, which stays 0 until the first scroll-state change.
     */
    private int currentPosition = 0, suspensionHeight;
    /**
     * The section the bar currently shows; while it is null, taps on the bar do nothing.
     */
    private SectionItem currentSection;

    @Override
    protected MvpView getMvpView() {
        return getView();
    }

    @Override
    protected ActivityPresenter createPresenter() {
        return createOrderPresenter();
    }

    /**
     * Subclasses override this to supply a different presenter. The false flag is passed to
     * OrderActivityPresenter as it stands.
     */
    protected OrderActivityPresenter createOrderPresenter(){
        return new OrderActivityPresenter(false);
    }

    /**
     * Used as the MvpView for the presenter; subclasses can override it to supply another
     * OrderView.
     */
    protected OrderView getView(){
        return this;
    }

    @Override
    public void initViews() {
        topBarView.setTopBarStyle(TopBarStyle.BACK_TITLE);
        topBarView.getLeftView().getImageView().setImageResource(R.drawable.im_detail_topbar_back_icon);
        topBarView.getMiddleView().getTextView().setText(getResources().getString(R.string.chuchu_order));
        sectionAdapter = new SectionDataManager(this, mFeedList, this);
    }

    @Override
    public EmptyView getEmptyView() {
        // Returns null, so the base class gets no empty view, footer controller or pull-refresh
        // controller from this screen.
        return null;
    }

    @Override
    public FooterStateListener getFooterController() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    public void initData() {
        topBarView.getLeftView().getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSuspensionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentSection != null) {
                    // Flips the section to the opposite of its current state. Expanding or
                    // collapsing changes which rows exist, so the first visible row is read again
                    // before the bar is synced.
                    sectionAdapter.onSectionToggled(currentSection, !currentSection.expanded);
                    currentPosition = ((LinearLayoutManager) mFeedList.getLayoutManager()).findFirstVisibleItemPosition();
                    updateSuspensionBar();
                }
            }
        });
        mFeedList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Updated on every scroll-state change; while it is still 0, the push-up below
                // applies only once a header's top reaches 0 or above.
                suspensionHeight = mSuspensionBar.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Resyncs only when the first visible row changes. The bar is reset to y 0 because
                // a new first row starts the push-up over.
                if (currentPosition != ((LinearLayoutManager) mFeedList.getLayoutManager()).findFirstVisibleItemPosition()) {
                    currentPosition = ((LinearLayoutManager) mFeedList.getLayoutManager()).findFirstVisibleItemPosition();
                    updateSuspensionBar();
                    mSuspensionBar.setY(0);
                }
                // push the suspension bar up while the next section header reaches it
                if (sectionAdapter.getItems().size() > currentPosition + 1 && sectionAdapter.getAdapter().getItemViewType(currentPosition + 1) == R.layout.order_section_item) {
                    View firstSection = mFeedList.getLayoutManager().findViewByPosition(currentPosition + 1);
                    if (firstSection != null) {
                        // Example: a bar 48px tall with the next header's top at 30px gives
                        // setY(-18), hiding 18px of the bar; a header top at 60px leaves the bar
                        // at 0.
                        if (firstSection.getTop() <= suspensionHeight) {
                            mSuspensionBar.setY(-(suspensionHeight - firstSection.getTop()));
                        } else {
                            mSuspensionBar.setY(0);
                        }
                    }
                }
            }
        });
    }

    private void updateSuspensionBar() {
        // Guards against an empty list or a position past its end, for example before showOrders
        // has added any sections.
        if (sectionAdapter.getItems() != null && !sectionAdapter.getItems().isEmpty() && sectionAdapter.getItems().size() > currentPosition) {
            SectionItem section = null;
            // Each row type leads back to its section: a header row is the SectionItem itself, and
            // info, product and price rows carry it through getSection. Any other view type leaves
            // the bar unchanged.
            if (sectionAdapter.getAdapter().getItemViewType(currentPosition) == R.layout.order_section_item) {
                section = (SectionItem) sectionAdapter.getItems().get(currentPosition);

            } else if (sectionAdapter.getAdapter().getItemViewType(currentPosition) == R.layout.order_info_item) {
                section = ((OrderInfoItemBean) sectionAdapter.getItems().get(currentPosition)).getSection();

            } else if (sectionAdapter.getAdapter().getItemViewType(currentPosition) == R.layout.order_product_item) {
                section = ((ProductItemBean) sectionAdapter.getItems().get(currentPosition)).getSection();
            } else if (sectionAdapter.getAdapter().getItemViewType(currentPosition) == R.layout.order_price_item) {
                section = ((OrderPriceBean) sectionAdapter.getItems().get(currentPosition)).getSection();
            }

            if (section != null) {
                mSuspensionTv.setText(section.getTitle());
                toggleButtonSection.setChecked(section.expanded);
                currentSection = section;
            }
        }
    }

    @Override
    public void onContentReady() {
    }

    @Override
    public void onInfoItemClicked(OrderInfoItemBean bean) {
        // Opens the order's detail URL in the in-app web view under a fixed title.
        CustomWebViewActivity.start(this, "订单详情", bean.getOrderDetailUrl());
    }

    @Override
    public void onSectionClicked(SectionItem section) {

    }

    @Override
    public PullRefreshLayout getPullRefreshController() {
        return null;
    }

    @Override
    public void showOrders(OrderResponse response) {
        // All five sections are added even when their list is null or empty, so each header always
        // appears; non-empty lists are copied into fresh ArrayLists.
        ArrayList<OrderModel> waitPayList = new ArrayList<>();
        if (response.getData().getNoPayment() != null && !response.getData().getNoPayment().isEmpty()) {
            waitPayList.addAll(response.getData().getNoPayment());
        }
        sectionAdapter.addSection("待付款", waitPayList);

        ArrayList<OrderModel> waitDeliveryList = new ArrayList<>();
        if (response.getData().getNoDelivery() != null && !response.getData().getNoDelivery().isEmpty()) {
            waitDeliveryList.addAll(response.getData().getNoDelivery());
        }
        sectionAdapter.addSection("未发货", waitDeliveryList);

        ArrayList<OrderModel> deliveryList = new ArrayList<>();
        if (response.getData().getDelivery() != null && !response.getData().getDelivery().isEmpty()) {
            deliveryList.addAll(response.getData().getDelivery());
        }
        sectionAdapter.addSection("已发货", deliveryList);

        ArrayList<OrderModel> orderCompletionList = new ArrayList<>();
        if (response.getData().getOrderCompletion() != null && !response.getData().getOrderCompletion().isEmpty()) {
            orderCompletionList.addAll(response.getData().getOrderCompletion());
        }
        sectionAdapter.addSection("交易成功", orderCompletionList);

        ArrayList<OrderModel> orderCloseList = new ArrayList<>();
        if (response.getData().getOrderClose() != null && !response.getData().getOrderClose().isEmpty()) {
            orderCloseList.addAll(response.getData().getOrderClose());
        }
        sectionAdapter.addSection("交易关闭", orderCloseList);
        // refresh runs once after all five addSection calls; the bar is then synced to whatever
        // row is now first.
        sectionAdapter.refresh();
        updateSuspensionBar();
    }
}
