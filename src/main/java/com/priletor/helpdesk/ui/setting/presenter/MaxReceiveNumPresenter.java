/*
 * Sends a new maximum receive number for the current waiter. updateMaxReceiveNum builds the
 * request map and passes it to the MaxReceiveNumModel returned by createDataProvider. The model's
 * progress and result come back through the two WaiterSettingCallback methods. Nothing loads
 * automatically: reload is empty and getParams returns null, so a request goes out only when
 * updateMaxReceiveNum is called.
 */
package com.priletor.helpdesk.ui.setting.presenter;

import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.base.data.MvpPresenter;
import com.priletor.helpdesk.base.presenter.ActivityPresenter;
import com.priletor.helpdesk.module.SimpleResponse;
import com.priletor.helpdesk.ui.setting.model.MaxReceiveNumModel;
import com.priletor.helpdesk.ui.setting.model.WaiterSettingCallback;
import com.priletor.helpdesk.ui.setting.view.MaxReceiveNumView;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter for the maximum-receive-number setting. It implements WaiterSettingCallback so the model
 * can report back through showProgress and onResponse, which it forwards to the MaxReceiveNumView.
 */
public class MaxReceiveNumPresenter extends ActivityPresenter<MaxReceiveNumView, MvpPresenter, SimpleResponse> implements WaiterSettingCallback {

    public MaxReceiveNumPresenter(boolean lazyLoad) {
        super(lazyLoad);
    }

    @Override
    protected MvpPresenter createDataProvider() {
        return createModel();
    }

    protected MaxReceiveNumModel createModel() {
        return new MaxReceiveNumModel();
    }

    @Override
    public void reload() {

    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    /**
     * The cast holds only while createModel returns a MaxReceiveNumModel.
     */
    public void updateMaxReceiveNum(String maxReceiveNum) {
        ((MaxReceiveNumModel) getDataProvider()).requestData(buildMaxReceiveNumParams(maxReceiveNum));
    }

    /**
     * The value is passed on as text, with no parsing or range check. For input "5" the map is
     * {maxReceiveNum=5, shopId=the stored shop id, uid=the stored waiter id}. Note that the waiter
     * id goes under the key uid, not waiterId.
     */
    public Map<String, String> buildMaxReceiveNumParams(String maxReceiveNum) {
        Map<String, String> map = new HashMap<>();
        map.put("maxReceiveNum", maxReceiveNum);
        map.put("shopId", AccountPrefs.getShopId(getContext()));
        map.put("uid", AccountPrefs.getWaiterId());
        return map;
    }

    @Override
    public void showProgress() {
        getView().showLoading();
    }

    @Override
    public void onResponse(SimpleResponse response) {
        getView().onUpdateResult(response);
    }
}
