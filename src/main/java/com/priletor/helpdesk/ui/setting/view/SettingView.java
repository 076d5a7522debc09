package com.priletor.helpdesk.ui.setting.view;

import com.priletor.helpdesk.base.view.PullRefreshMvpView;

/**
 * Marker view for the settings screen; it adds nothing to PullRefreshMvpView.
 */
public interface SettingView extends PullRefreshMvpView {

}
