/*
 * View for the max-receive-number screen: a loading hook and a hook for the update result.
 */
package com.priletor.helpdesk.ui.setting.view;

import com.priletor.helpdesk.base.view.PullRefreshMvpView;
import com.priletor.helpdesk.module.SimpleResponse;

public interface MaxReceiveNumView extends PullRefreshMvpView {

    void showLoading();

    void onUpdateResult(SimpleResponse response);
}
