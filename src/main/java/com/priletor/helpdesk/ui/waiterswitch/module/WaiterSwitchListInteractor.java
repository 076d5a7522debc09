/*
 * Fetches the waiters a session can be handed to and sends the handover request, both through the
 * API service with parameters signed by RequestSigner. The list path runs through the paged base
 * class: createObservable builds the request and handleData stores the returned list as items. The
 * switch path is started by switchWaiter, and its outcome reaches the view callback as
 * onSwitchSuccess or onSwitchFailure.
 */
package com.priletor.helpdesk.ui.waiterswitch.module;

import com.priletor.helpdesk.base.data.BasePagedPresenter;
import com.priletor.helpdesk.module.SwitchWaiterResponse;
import com.priletor.helpdesk.network.RequestSigner;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class WaiterSwitchListInteractor extends BasePagedPresenter<WaiterSwitchListResponse, WaiterSwitchListCallback, WaiterSwitchModel> {

    /**
     * 客服列表请求
     *
     * @param params
     * @return
     */
    @Override
    protected Observable<WaiterSwitchListResponse> createObservable(Map<String, String> params) {
        return getApiService().getManualSwitchList(RequestSigner.buildSignedParams(params));
    }

    /**
     * 转接请求
     *
     * @param params
     * @return
     */
    protected Observable<SwitchWaiterResponse> requestSwitch(Map<String, String> params) {
        return getApiService().manualSwitch(RequestSigner.buildSignedParams(params));
    }

    @Override
    protected void handleData(WaiterSwitchListResponse response) {
        // Stores the waiter list from the response payload as the paged items, which
        // WaiterSwitchPresenter.showWaiters later reads back with getItems.
        setItems(response.getData().getManualSwitchList());
    }

    /**
     * 执行转接
     */
    public void switchWaiter(Map<String, String> params) {
        execute(requestSwitch(params), new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A stream error, such as a network failure, ends as a switch failure with no
                // detail passed on.
                WaiterSwitchListInteractor.this.getView().onSwitchFailure();
            }

            @Override
            public void onNext(Object o) {
                // A response counts as success only if it is non-null, flagged successful and
                // carries data; any other response is reported as a failure.
                SwitchWaiterResponse response = (SwitchWaiterResponse) o;
                if (response != null && response.isSuccess() && response.hasData()) {
                    WaiterSwitchListInteractor.this.getView().onSwitchSuccess(response);
                } else {
                    WaiterSwitchListInteractor.this.getView().onSwitchFailure();
                }
            }
        });
    }

}
