/*
 * View contract for the splash screen; it adds nothing to PullRefreshMvpView.
 */
package com.priletor.helpdesk.ui.splash;

import com.priletor.helpdesk.base.view.PullRefreshMvpView;

public interface SplashView extends PullRefreshMvpView {
}
