/*
 * Pages through the agent's session history, assuming 10 sessions per page. The first request uses
 * getParams with page "1" and is handled by handleHistoryResponse. That method shows the model's
 * items, works out pageCount from the total count and sets pageIndex to 1. loadNextHistoryPage
 * then asks the model for page pageIndex+1, and setSessionList appends each page that arrives. The
 * loading flag stops requests from overlapping, and network status toggles the view's refreshing
 * indicator.
 */
package com.priletor.helpdesk.ui.main.presenter;

import com.priletor.helpdesk.HelpDeskApplication;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.base.AppManager;
import com.priletor.helpdesk.base.data.MvpPresenter;
import com.priletor.helpdesk.base.presenter.ActivityPresenter;
import com.priletor.helpdesk.module.HistorySessionListResponse;
import com.priletor.helpdesk.module.HistorySessionModel;
import com.priletor.helpdesk.module.common.ResponseResult;
import com.priletor.helpdesk.ui.main.model.HistorySessionListCallback;
import com.priletor.helpdesk.ui.main.model.HistorySessionListModel;
import com.priletor.helpdesk.ui.main.view.HistorySessionView;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.number.NumberUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.callback.ConnectionListener;
import com.calravo.imlib.core.callback.NetworkStatus;

import java.util.HashMap;
import java.util.Map;

public class HistorySessionPresenter extends ActivityPresenter<HistorySessionView, MvpPresenter, HistorySessionListResponse> implements HistorySessionListCallback, ConnectionListener {

    /**
     * Number of pages loaded so far; 0 until the first response arrives.
     */
    private int pageIndex = 0;
    private int pageCount = 1;
    /**
     * Starts as true, so loadNextHistoryPage sends nothing until the first page arrives and
     * handleHistoryResponse clears it.
     */
    private boolean loading = true;

    @Override
    protected MvpPresenter createDataProvider() {
        return createModel();
    }

    public HistorySessionPresenter(boolean lazyLoad) {
        super(lazyLoad);
    }

    public void registerListener() {
        ImChatManager.getInstance().addSocketCallback(this);
    }

    public void unregisterListener() {
        ImChatManager.getInstance().removeSocketCallback(this);
    }

    protected HistorySessionListModel createModel() {
        return new HistorySessionListModel();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String,String> params = new HashMap<>();
        params.put("page", "1");
        params.put("waiterId", AppManager.getInstance().getUserId());
        // The start and end times are sent as the literal text null.
        params.put("startTime", "null");
        params.put("endTime", "null");
        return params;
    }

    /**
     * The same parameters as getParams, except the page number is given as text by
     * NumberUtils.format.
     */
    public Map<String, String> buildPageParams(int targetPageIndex) {
        Map<String,String> params = new HashMap<>();
        params.put("page", NumberUtils.format(targetPageIndex));
        params.put("waiterId", AppManager.getInstance().getUserId());
        params.put("startTime", "null");
        params.put("endTime", "null");
        return params;
    }

    public void loadNextHistoryPage() {
        // With no network a toast is shown and nothing is requested. If the network is down but
        // getContext is null, control falls through to the page checks.
        if (!NetworkUtils.isNetworkAvailable(HelpDeskApplication.getAppContext()) && getContext() != null) {
            ToastUtils.show(getContext(), R.string.toast_no_network);
        } else if (pageIndex >= pageCount) {
            if (getView() != null && getView().getFooterController() != null) {
                getView().getFooterController().updateState(false, true);
            }
        } else {
            // The footer shows loading even when a request is already in flight. Only a call made
            // while nothing is loading sends the next page, for example page 2 after page 1.
            getView().getFooterController().updateState(true, false);
            if (!loading) {
                loading = true;
                ((HistorySessionListModel) getDataProvider())
                        .loadPage(buildPageParams(pageIndex + 1));
            }
        }
    }

    @Override
    public void setSessionList(HistorySessionListResponse historyResponse) {
        // loading is cleared here and in showEmptyState; pageIndex advances only on success, so
        // a failed page is asked for again.
        loading = false;
        // Appending page 2 moves pageIndex from 1 to 2.
        pageIndex++;
        getView().appendSessions(historyResponse.getData().getSessionList());
    }

    public void handleHistoryResponse(HistorySessionListResponse historyResponse) {
        super.onSuccess(historyResponse);
        getView().setSessions(((HistorySessionListModel) this.getDataProvider()).getItems());
        // 每页 10 条
        pageCount = (int) Math.ceil(historyResponse.getData().getCount() / 10d);
        // A fresh first-page response restarts paging from page 1.
        pageIndex = 1;
        loading = false;
    }

    @Override
    public void showEmptyState() {
        loading = false;
        // A failed page only shows a toast; the list is left unchanged.
        ToastUtils.show(getContext(), "请求分页数据失败~~~");
    }

    @Override
    public void onSuccess(HistorySessionListResponse result) {
        handleHistoryResponse(result);
    }

    public void onSessionClicked(int position,HistorySessionModel historySessionModel) {
        // The view decides how the tapped session's record is opened.
        getView().openSessionRecord(position, historySessionModel);
    }

    @Override
    public void onNetworkStatus(NetworkStatus status) {
        switch (status) {
            case CONNECTING:
            case NETWORK_UNAVAILABLE:
            case DISCONNECTED:
                // Unlike the conversation list presenter, this presenter uses getView here without
                // a null check.
                getView().setSessionRefreshing(true);
                break;
            case CONNECTED:
                getView().setSessionRefreshing(false);
                break;
        }
    }

    @Override
    public void onConnectionChanged(boolean isOk) {

    }

    @Override
    public void onNetworkError(int code, String error) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the socket callback added by registerListener.
        unregisterListener();
    }
}
