/*
 * Runs one request for a screen and routes the reply to a view. load() builds the Observable
 * through the subclass, and execute() runs it on the io scheduler with callbacks on the main
 * thread. The subscriber passes each reply to onResult and each error to onRequestError. setView()
 * must be called before load(), because the subscriber calls the view as soon as it starts.
 */
package com.priletor.helpdesk.base.data;

import android.content.Context;

import com.priletor.helpdesk.module.common.ResponseResult;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BasePresenter<M extends ResponseResult, L extends BasePagedView<M>> extends BaseRequester
        implements MvpPresenter<M, L> {

    /**
     * Holds only the latest subscriber; each load() replaces it, so unsubscribe() cancels just the
     * most recent request.
     */
    protected Subscriber<M> subscriber;

    private Context context;

    private L view;

    public L getView() {
        return view;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setView(L view) {
        this.view = view;
    }



    @Override
    public void load(Map<String, String> query) {
        // Unlike the paged version, this path does not skip a null Observable, so createObservable
        // must return one.
        Observable<M> observable = createObservable(query);
        execute(observable, createSubscriber());
    }

    @Override
    public void refresh() {
    }

    @Override
    public void unsubscribe() {
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }

    @Override
    protected void execute(Observable observable, Subscriber subscriber) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private Subscriber<M> createSubscriber() {
        subscriber = new Subscriber<M>() {
            @Override
            public void onStart() {
                super.onStart();
                // onStart runs on the thread that subscribes, before observeOn switches threads,
                // so showLoading() happens inside load().
                getView().showLoading();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onRequestError(e);
            }

            public void onNext(M m) {
                deliver(m);
            }

            public void deliver(M result) {
                onResult(result);
            }
        };
        return subscriber;
    }

    //请求失败时的统一处理
    protected void onRequestError(Throwable e) {
        if (!getView().isViewDestroyed()) {
            // Passes false for the empty flag, as this presenter keeps no list.
            getView().showRequestError(e, false);
        }
    }

    //返回结果的统一处理
    protected void onResult(M results) {

        // hideLoading() runs even when the view is already destroyed; only the later calls are
        // guarded.
        getView().hideLoading();

        if (!getView().isViewDestroyed()) {
            if (results == null) {
                getView().showNoResponse();
            } else if (results.isSuccess()) {
                if (results.hasData()) {
                    handleData(results);
                    getView().onSuccess(results);
                } else {
                    getView().showEmpty();
                }
            } else {
                getView().showServerError(results.getStatus(), results.getInfo());
            }
        }

    }

    //处理返回的结果数据
    protected abstract void handleData(M response) ;

    //通用创建 Observable
    protected abstract Observable<M> createObservable(Map<String, String> query);
}
