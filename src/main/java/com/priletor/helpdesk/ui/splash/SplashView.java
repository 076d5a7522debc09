package com.priletor.helpdesk.ui.splash;

import com.priletor.helpdesk.base.view.PullRefreshView2;

/**
 * Marker view for the splash screen.
 */
public interface SplashView extends PullRefreshView2 {
}
