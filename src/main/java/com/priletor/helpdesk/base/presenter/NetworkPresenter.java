/*
 * Base presenter for screens that load data over the network. It lazily builds a data provider
 * through createDataProvider and registers itself as that provider's view. It turns the provider's
 * callbacks into changes to the host: the loading indicator, the empty view, the pull-to-refresh
 * header and the list footer. Attaching a view starts a load at once through reload, using the map
 * from getParams. getHostType decides whether loading shows as the activity's dialog or inside the
 * empty view. The empty view comes from the attached view when it has one, and otherwise from a
 * presenter-owned instance.
 */
package com.priletor.helpdesk.base.presenter;

import android.view.View;

import com.alibaba.fastjson.JSONException;
import com.priletor.helpdesk.base.data.BasePagedView;
import com.priletor.helpdesk.base.data.MvpPresenter;
import com.priletor.helpdesk.base.view.PullRefreshMvpView;
import com.priletor.helpdesk.module.common.ResponseResult;
import com.priletor.helpdesk.widget.emptyview.EmptyViewHelper;
import com.priletor.helpdesk.widget.emptyview.RefreshListener;
import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.widget.EmptyView;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import retrofit2.adapter.rxjava.HttpException;

/**
 * 需要网络连接的presenter，主要是处理网络请求过程中的状态
 */
public abstract class NetworkPresenter<U extends PullRefreshMvpView, M extends MvpPresenter, T extends ResponseResult> extends com.calravo.core.presenter.ActivityPresenter<U>
        implements BasePagedView<T>, RefreshListener {

    /**
     * Values returned by getHostType. Any other value makes showLoadingIndicator do nothing.
     */
    protected static final int HOST_TYPE_ACTIVITY = 1;
    protected static final int HOST_TYPE_FRAGMENT = 2;

    /**
     * Created on first use by getDataProvider and kept for the presenter's lifetime.
     */
    private M dataProvider;
    private boolean lazyLoad;
    /**
     * Fallback empty view, used only when the attached view supplies none.
     */
    private EmptyView emptyView;

    public NetworkPresenter(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
    }

    protected abstract M createDataProvider();

    /**
     * If createDataProvider returns null, the field stays null and each later call retries
     * creation and logs again. The first successful call needs a non-null activity for the
     * application context. attachView guarantees this, because it reaches this method through
     * reload only after super.attachView.
     */
    protected M getDataProvider() {
        if (dataProvider == null) {
            dataProvider = createDataProvider();
            if (dataProvider != null) {
                // The presenter receives the provider's loading, success, error and paging
                // callbacks.
                dataProvider.setView(this);
                dataProvider.setContext(getActivity().getApplicationContext());
            } else {
                LogUtils.warn(">>>>>>>>>> DataProvider is null after onCreateDataProvider() <<<<<<<<<");
            }
        }

        return dataProvider;
    }

    public boolean isLazyLoad() {
        return lazyLoad;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The view's empty view gets this presenter as its refresh listener, so tapping it leads
        // to onRefreshClick.
        if (getView() != null && getView().getEmptyView() != null) {
            EmptyViewHelper.bindRefresh(getActivity(), getView().getEmptyView(), NetworkPresenter.this);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The null check keeps this from creating a provider; only an existing provider is
        // unsubscribed.
        if (dataProvider != null) {
            getDataProvider().unsubscribe();
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
    }

    abstract protected int getHostType();

    /**
     * Returns the view's empty view when it exists, and otherwise the presenter-owned one. The
     * result is non-null in every case.
     */
    public EmptyView getEmptyView() {
        if (getView() != null && getView().getEmptyView() != null) {
            return getView().getEmptyView();
        } else {
            return createEmptyView();
        }
    }

    private EmptyView createEmptyView() {
        if (emptyView == null) {
            emptyView = new EmptyView(getActivity());
        }
        return emptyView;
    }

    /**
     * An activity host shows the activity's dialog and a fragment host shows the empty view's
     * loading state.
     */
    public void showLoadingIndicator() {
        if (getHostType() == HOST_TYPE_ACTIVITY) {
            getActivity().showLoading();
        } else if (getHostType() == HOST_TYPE_FRAGMENT) {
            getEmptyView().showLoading();
        }
    }

    /**
     * Unlike showLoadingIndicator, an unknown host type falls back to the activity's dialog. Once
     * the view is detached there is nothing to hide.
     */
    public void hideLoadingIndicator() {
        if (getActivity() == null) {
            return;
        }
        if (getHostType() == HOST_TYPE_ACTIVITY) {
            getActivity().hideLoading();
        } else if (getHostType() == HOST_TYPE_FRAGMENT) {
            getEmptyView().hide();
        } else {
            getActivity().hideLoading();
        }
    }

    @Override
    public void attachView(U view, BaseCoreActivity activity) {
        super.attachView(view, activity);
        // Each attach triggers a load. The lazyLoad flag is not consulted here.
        reload();
    }

    public void reload() {
        refreshData();
    }

    public void refreshData() {
        LogUtils.debug("network", "refresh");
        if (getDataProvider() != null) {
            getDataProvider().load(getParams());
        }
    }

    public void loadNextPage() {
        LogUtils.debug("network", "requestNextPage");
        if (getDataProvider() != null) {
            // Despite the method name, this calls the provider's refresh(), not load(getParams()).
            getDataProvider().refresh();
        }
    }


    @Override
    public void showLoading() {
        LogUtils.debug("network", "onPreRequest");
        showLoadingIndicator();
    }

    /**
     * A request has ended: the loading indicator and the pull-to-refresh header close.
     */
    @Override
    public void hideLoading() {
        hideLoadingIndicator();
        onRefreshComplete();
    }

    @Override
    public boolean isViewDestroyed() {
        LogUtils.debug("network", "isUiDead");
        // Each query of this method also hides the loading indicator.
        hideLoadingIndicator();
        // A detached view counts as destroyed.
        return getView() != null ? getView().isUiDestroyed() : true;
    }

    @Override
    public void onSuccess(T data) {
        LogUtils.debug("network", "onSuccess");
        if (getEmptyView() != null) {
            getEmptyView().hide();
        }
    }

    @Override
    public void showRequestError(Throwable e, boolean showError) {
        LogUtils.error("network", e.getMessage());
        // When showError is false, the error is only logged.
        if (getEmptyView() != null && showError) {
            // Connection, timeout and DNS failures count as network errors. Parse, EOF, no-route
            // and HTTP status errors count as server errors. Any other type leaves the empty view
            // unchanged.
            if ((e instanceof ConnectException
                    || e instanceof SocketTimeoutException
                    || e instanceof UnknownHostException)) {
                getEmptyView().showNetworkError();
            } else if (e instanceof JSONException
                    || e instanceof EOFException
                    || e instanceof NoRouteToHostException
                    || e instanceof HttpException) {
                getEmptyView().showServerError();
            }
        }
    }

    @Override
    public void showServerError(int code, String msg) {
        LogUtils.error("network", "code:" + code + ", info:" + msg);
        // Only code 500 changes the page. For example, code 404 is logged and nothing else
        // happens.
        if (code == 500 && getEmptyView() != null) {
            getEmptyView().showServerError();
        }
    }

    @Override
    public void showEmpty() {
        LogUtils.debug("network", "onNoData");
        if (getEmptyView() != null) {
            getEmptyView().showNoData();
        }
    }

    @Override
    public void showNoResponse() {
        LogUtils.debug("network", "onNoResponse");
        if (getEmptyView() != null) {
            // No response is shown the same way as empty data.
            getEmptyView().showNoData();
        }
    }

    @Override
    public void showLoadingMore() {
        LogUtils.debug("network", "onNextPage");
        if (getView() != null && getView().getFooterController() != null) {
            // showNoMore passes the same two flags in reverse.
            getView().getFooterController().updateState(true, false);
        }
    }

    @Override
    public void showNoMore() {
        LogUtils.debug("network", "onLastPage");
        if (getView() != null && getView().getFooterController() != null) {
            getView().getFooterController().updateState(false, true);
        }
    }

    public void onRefreshComplete() {
        LogUtils.debug("network", "onRefreshComplete");
        if (getView() != null && getView().getPullRefreshController() != null) {
            getView().getPullRefreshController().refreshComplete();
        }
    }

    public abstract Map<String, String> getParams();

    @Override
    public void onRefreshClick(View v) {
        // The activity dialog shows here whatever the host type is. The later hideLoading follows
        // getHostType, so a fragment host hides the empty view rather than this dialog.
        getActivity().showLoading();
        reload();
    }

}
