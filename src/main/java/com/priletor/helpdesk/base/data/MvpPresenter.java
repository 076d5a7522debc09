/*
 * Contract a screen uses to drive its presenter: set the context and view, then load, refresh or
 * cancel the running request.
 */
package com.priletor.helpdesk.base.data;

import android.content.Context;

import com.priletor.helpdesk.module.common.ResponseResult;

import java.util.Map;

/**
 * 对应mvp模式的Presenter
 */
public interface MvpPresenter<M extends ResponseResult, L extends BasePagedView<M>> {

    void setContext(Context context);

    void setView(L l);

    void load(Map<String, String> params);

    void refresh();

    void unsubscribe();
}
