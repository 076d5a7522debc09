/*
 * Loads a list page by page: load() resets paging and asks for the first page, and refresh() asks
 * for the next one. Each successful response sets the next query and whether another page exists.
 * Results pass through a subscriber whose callbacks toggle the loading flag and drive the view's
 * loading, load-more and no-more states. Subclasses supply createObservable for a query and
 * handleData for each page's response.
 */
package com.priletor.helpdesk.base.data;

import com.priletor.helpdesk.module.common.ResponseResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 列表分页加载通用组件
 */
public abstract class BasePagedPresenter<M extends ResponseResult, L extends BasePagedView<M>, N> extends BasePresenter<M, L> implements MvpPresenter<M, L> {

    /**
     * 列表所有已存在item
     */
    protected List<N> items = new ArrayList<>();

    /**
     * Query for the next request. The caller's map is used only for the first page; each
     * successful response then replaces it with getNextQuery().
     */
    private Map<String, String> query;

    /**
     * Tells onResult to clear old items before the first page's data is handled.
     */
    private boolean firstPage;

    private boolean hasNextPage;

    /**
     * 是否正在加载
     */
    private boolean loading;


    public List<N> getItems() {
        return items;
    }

    /**
     * 设置所有数据
     */
    public void setItems(List<N> items) {
        this.items = items;
    }

    /**
     * 清空所有数据
     */
    protected void clearItems() {
        items.clear();
    }

    /**
     * 加载第一页数据
     */
    @Override
    public void load(Map<String, String> query) {
        hasNextPage = true; // 默认要加载第一页
        firstPage = true;
        this.query = query;
        // If a request is still loading, refresh() sends nothing; call unsubscribe() first to make
        // a new query take effect.
        refresh();
    }

    @Override
    protected void onResult(M response) {

        getView().hideLoading();

        if (!getView().isViewDestroyed()) {
            if (response == null) {
                getView().showNoResponse();
            } else if (response.isSuccess()) {
                // Items are cleared only on a successful first page, so a failed reload keeps the
                // old list shown.
                if (firstPage) {
                    clearItems();
                }
                if (response.hasData()) {
                    handleData(response);
                    getView().onSuccess(response);
                } else {
                    // A page without data shows the empty state only when no items exist: after 20
                    // items, a dataless page leaves them on screen.
                    if (isEmpty()) {
                        getView().showEmpty();
                    }
                }

                query = response.getNextQuery();
                hasNextPage = response.hasNextPage();
                firstPage = false;
            } else {
                // Paging state is left as it was, so the next refresh() asks for the same page
                // again.
                getView().showServerError(response.getStatus(), response.getInfo());
            }
        }
    }

    /**
     * 列表是否为空
     */
    private boolean isEmpty() {
        return items.size() == 0;
    }

    @Override
    protected void onRequestError(Throwable e) {
        if (!getView().isViewDestroyed()) {
            getView().hideLoading();
            getView().showRequestError(e, isEmpty());
        }
    }

    @Override
    public void refresh() {
        // At most one page request runs at a time, and none after the server has reported the last
        // page.
        if (!loading && hasNextPage) {
            Observable<M> observable = createObservable(query);
            if (observable != null) {
                execute(observable, createPagedSubscriber());
            }
        }
    }

    /**
     * A cancelled page request no longer counts as loading, so the next refresh() runs.
     */
    @Override
    public void unsubscribe() {
        super.unsubscribe();
        loading = false;
    }

    private Subscriber<M> createPagedSubscriber() {
        subscriber = new Subscriber<M>() {
            @Override
            public void onStart() {
                super.onStart();
                // onStart runs when subscribe is called, before any reply, so a second refresh()
                // right after is blocked.
                loading = true;
                getView().showLoading();
                if (!firstPage) {
                    getView().showLoadingMore();
                }
            }

            @Override
            public void onCompleted() {
                // hasNextPage already holds this response's value, since onNext runs before
                // onCompleted.
                if (!hasNextPage) {
                    getView().showNoMore();
                }

                // Cleared on completion, error or unsubscribe.
                loading = false;
            }

            @Override
            public void onError(Throwable e) {
                onRequestError(e);
                loading = false;
            }

            public void onNext(M m) {
                deliver(m);
            }

            public void deliver(M response) {
                onResult(response);
            }
        };
        return subscriber;
    }

    /**
     * 创建对应的被观察者
     */
    @Override
    protected abstract Observable<M> createObservable(Map<String, String> query);
}
