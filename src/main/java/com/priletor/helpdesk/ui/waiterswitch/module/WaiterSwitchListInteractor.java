package com.priletor.helpdesk.ui.waiterswitch.module;

import com.priletor.helpdesk.base.data.BasePagedPresenter;
import com.priletor.helpdesk.module.SwitchWaiterResponse;
import com.priletor.helpdesk.network.RequestSigner;
import com.priletor.helpdesk.ui.waiterswitch.view.WaiterSwitchListView;

import java.util.Map;

import rx.c_2;
import rx.i;

public class WaiterSwitchListInteractor extends BasePagedPresenter<WaiterSwitchListResponse, WaiterSwitchListView, WaiterSwitchModel> {

    /**
     * 客服列表请求
     *
     * @param params
     * @return
     */
    @Override
    protected c_2<WaiterSwitchListResponse> createObservable(Map<String, String> params) {
        return getApiService().getManualSwitchList(RequestSigner.buildSignedParams(params));
    }

    /**
     * 转接请求
     *
     * @param params
     * @return
     */
    protected c_2<SwitchWaiterResponse> requestSwitch(Map<String, String> params) {
        return getApiService().switchWaiter(RequestSigner.buildSignedParams(params));
    }

    @Override
    protected void dispatchData(WaiterSwitchListResponse response) {
        setItems(response.getData().getManualSwitchList());
    }

    /**
     * 执行转接
     */
    public void switchWaiter(Map<String, String> params) {
        subscribe(requestSwitch(params), new i() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                SwitchWaiterResponse response = (SwitchWaiterResponse) o;
                if (response != null && response.isSuccess() && response.hasData()) {
                    WaiterSwitchListInteractor.this.getCallback().onSwitchSuccess(response);
                } else {
                    WaiterSwitchListInteractor.this.getCallback().onSwitchFailure();
                }
            }
        });
    }

}
