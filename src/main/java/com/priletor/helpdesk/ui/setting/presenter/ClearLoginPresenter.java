/*
 * Clears the current waiter's login on request. clearLogin builds a map holding the waiter id from
 * AccountPrefs and hands it to the ClearLoginModel that createDataProvider supplies. Success is
 * reported through onClearLoginSuccess as a toast. Nothing loads on its own, since reload is empty
 * and getParams returns null.
 */
package com.priletor.helpdesk.ui.setting.presenter;

import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.base.data.MvpPresenter;
import com.priletor.helpdesk.base.presenter.ActivityPresenter;
import com.priletor.helpdesk.base.view.PullRefreshMvpView;
import com.priletor.helpdesk.module.SimpleResponse;
import com.priletor.helpdesk.ui.setting.model.ClearLoginCallback;
import com.priletor.helpdesk.ui.setting.model.ClearLoginModel;

import java.util.HashMap;
import java.util.Map;

import com.calravo.core.utils.toast.ToastUtils;

/**
 * Presenter for clearing a waiter's login. It implements ClearLoginCallback itself, so the model's
 * success callback is handled here as a toast.
 */
public class ClearLoginPresenter extends ActivityPresenter<PullRefreshMvpView, MvpPresenter, SimpleResponse> implements ClearLoginCallback {
    public ClearLoginPresenter(boolean lazyLoad) {
        super(lazyLoad);
    }

    @Override
    protected MvpPresenter createDataProvider() {
        return createModel();
    }

    protected ClearLoginModel createModel() {
        return new ClearLoginModel();
    }

    @Override
    public void reload() {

    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public void onClearLoginSuccess() {
        ToastUtils.show(getContext(), "清除登录信息成功");
    }

    /**
     * The map has one entry, keyed waiterId. For example, with waiter id "42" stored, the map is
     * {waiterId=42}.
     */
    public Map<String, String> buildClearLoginParams() {
        Map<String, String> map = new HashMap<>();
        map.put("waiterId", AccountPrefs.getWaiterId());
        return map;
    }

    /**
     * The cast holds only because createDataProvider returns createModel(). A subclass that
     * overrides createModel must still return a ClearLoginModel.
     */
    public void clearLogin() {
        ((ClearLoginModel) getDataProvider()).requestData(buildClearLoginParams());
    }
}
