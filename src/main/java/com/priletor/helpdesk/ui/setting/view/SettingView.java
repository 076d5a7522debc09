package com.priletor.helpdesk.ui.setting.view;

import com.priletor.helpdesk.base.view.PullRefreshView2;

/**
 * Marker view for the settings screen; it adds nothing to PullRefreshView2.
 */
public interface SettingView extends PullRefreshView2 {

}
