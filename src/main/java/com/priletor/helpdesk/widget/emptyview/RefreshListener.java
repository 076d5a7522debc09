/*
 * Callback for the refresh button that EmptyViewHelper binds inside an EmptyView.
 */
package com.priletor.helpdesk.widget.emptyview;

import android.view.View;

/**
 * 刷新按钮监听
 */
public interface RefreshListener {
    void onRefreshClick(View v);
}
