package com.priletor.helpdesk.ui.waiterswitch.view;

import com.priletor.helpdesk.base.view.PullRefreshMvpView;
import com.priletor.helpdesk.ui.waiterswitch.module.WaiterSwitchModel;

import java.util.List;

/**
 * MVP
 *
 */
public interface WaiterSwitchView extends PullRefreshMvpView {

    /**
     * 显示客服列表
     * @param waiterSwitchList
     */
    void showWaiterList(List<WaiterSwitchModel> waiterSwitchList);

    /**
     * 显示转接目标
     * @param model
     */
    void showSwitchTarget(WaiterSwitchModel model);

}
