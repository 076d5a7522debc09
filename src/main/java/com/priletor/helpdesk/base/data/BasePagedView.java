package com.priletor.helpdesk.base.data;

/**
 * What a data provider (BasePresenter/BasePagedPresenter) reports to while a request runs.
 */
public interface BasePagedView<M> {

    void showLoading();

    void hideLoading();

    boolean isViewDestroyed();

    void showNoResponse();

    void onSuccess(M response);

    void showEmpty();

    void showServerError(int status, String info);

    void showRequestError(Throwable e, boolean showError);

    void showLoadingMore();

    void showNoMore();
}
