package com.priletor.helpdesk.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 下拉刷新控件: the classic ultra-ptr header over the list it wraps. A horizontal move is left to
 * the list, so swipe menus on its rows still open.
 */
public class PullRefreshView extends PtrClassicFrameLayout implements PullRefreshLayout {

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableWhenHorizontalMove(true);
    }
}
