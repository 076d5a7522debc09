/*
 * Drives the manual session handover screen. It loads the current shop's waiters through
 * WaiterSwitchListInteractor and shows them on the view. When a waiter is chosen, it sends a
 * switch request built from the account prefs and the extras of the activity's intent. The
 * interactor reports back through the WaiterSwitchListCallback methods implemented here. A
 * successful switch shows a toast, returns to the main page and posts an EventBus event so the
 * conversation list learns of the move.
 */
package com.priletor.helpdesk.ui.waiterswitch.presenter;

import com.priletor.helpdesk.EventBusEvent.ConversationListEvent;
import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.base.data.MvpPresenter;
import com.priletor.helpdesk.base.presenter.ActivityPresenter;
import com.priletor.helpdesk.module.SwitchWaiterResponse;
import com.priletor.helpdesk.module.common.ResponseResult;
import com.priletor.helpdesk.template.TemplateUtils;
import com.priletor.helpdesk.ui.waiterswitch.module.WaiterSwitchListCallback;
import com.priletor.helpdesk.ui.waiterswitch.module.WaiterSwitchListInteractor;
import com.priletor.helpdesk.ui.waiterswitch.module.WaiterSwitchListResponse;
import com.priletor.helpdesk.ui.waiterswitch.module.WaiterSwitchModel;
import com.priletor.helpdesk.ui.waiterswitch.view.WaiterSwitchView;
import com.calravo.core.utils.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 手动转接
 */
public class WaiterSwitchPresenter extends ActivityPresenter<WaiterSwitchView, MvpPresenter, WaiterSwitchListResponse> implements WaiterSwitchListCallback {

    public WaiterSwitchPresenter(boolean lazyLoad) {
        super(lazyLoad);
    }

    @Override
    protected MvpPresenter createDataProvider() {
        // The casts to WaiterSwitchListInteractor in showWaiters and switchTo rely on this
        // returning that type, including in any override of createInteractor.
        return createInteractor();
    }

    protected WaiterSwitchListInteractor createInteractor() {
        return new WaiterSwitchListInteractor();
    }

    @Override
    public void onSuccess(WaiterSwitchListResponse response) {
        showWaiters(response);
    }

    @Override
    public Map<String, String> getParams() {
        // Query for the waiter list: the current shop and the logged-in waiter.
        Map<String, String> buildParam = new HashMap<>();
        buildParam.put("shopId", AccountPrefs.getShopId(getContext()));
        buildParam.put("waiterId", AccountPrefs.getWaiterId());
        return buildParam;
    }

    //　构建转接参数
    public Map<String, String> buildSwitchParams(String waiterId) {
        Map<String, String> buildParam = new HashMap<>();
        buildParam.put("shopId", AccountPrefs.getShopId(getContext()));
        buildParam.put("targetWaiterId", waiterId);
        // The launching intent must carry extras with String values for sessionId and userId. A
        // missing extras bundle throws, and a value of another type fails the cast.
        buildParam.put("sessionId", (String) getActivity().getIntent().getExtras().get("sessionId"));
        buildParam.put("userId", (String) getActivity().getIntent().getExtras().get("userId"));
        //　前置客服ID
        buildParam.put("preWaiterId", AccountPrefs.getWaiterId());
        return buildParam;
    }

    public void showWaiters(WaiterSwitchListResponse response) {
        // Runs the base success handling before reading the items back from the interactor, whose
        // handleData filled them from the list response.
        super.onSuccess(response);
        getView().showWaiterList(((WaiterSwitchListInteractor) getDataProvider()).getItems());
    }

    public void showSwitchTarget(WaiterSwitchModel waiterModel) {
        getView().showSwitchTarget(waiterModel);
    }

    public void switchTo(WaiterSwitchModel waiterModel) {
        // A null selection sends nothing and gives no feedback to the user.
        if (null != waiterModel) {
            ((WaiterSwitchListInteractor) getDataProvider()).switchWaiter(buildSwitchParams(waiterModel.getUid()));
        }
    }

    @Override
    public void onSwitchSuccess(SwitchWaiterResponse response) {
        //　转接成功
        ToastUtils.show(getContext(), "转接成功");
        //　跳转至主页
        TemplateUtils.goMainPage(1);
        //　通知会话列表会话已转接
        EventBus.getDefault().post(ConversationListEvent.SESSION_SWITCH_EVENT);
    }

    @Override
    public void onSwitchFailure() {
        ToastUtils.show(getContext(), "转接失败");
    }

}
