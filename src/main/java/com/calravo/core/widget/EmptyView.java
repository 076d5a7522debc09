/*
 * A frame that inflates one layout holding four state pages and shows at most one of them at a
 * time. Each public show method goes through a private switch that makes the chosen page visible,
 * hides the other three and reveals the frame. hide only hides the frame and leaves the pages as
 * they were. The getters expose three of the pages so callers can reach their contents.
 */
package com.calravo.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.priletor.helpdesk.R;

/**
 * Stands in for a list while it has nothing to show: loading, no data, network error or server
 * error (the two error pages carry an R.id.bt_refresh button).
 */
public class EmptyView extends FrameLayout {

    private View loadingView;
    private View emptyView;
    private View errorView;
    private View abnormalView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot set to true, the layout's content goes inside this frame. The four ids
        // below must exist in core_empty_view, or show would meet a null view.
        LayoutInflater.from(context).inflate(R.layout.core_empty_view, this, true);
        loadingView = findViewById(R.id.empty_loading);
        emptyView = findViewById(R.id.empty_no_data);
        errorView = findViewById(R.id.empty_network_error);
        abnormalView = findViewById(R.id.empty_server_error);
    }

    public View getEmptyView() {
        return emptyView;
    }

    public View getErrorView() {
        return errorView;
    }

    public View getAbnormalView() {
        return abnormalView;
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showNoData() {
        show(emptyView);
    }

    public void showNetworkError() {
        show(errorView);
    }

    public void showServerError() {
        show(abnormalView);
    }

    /**
     * The next show call makes the frame visible again with its chosen page.
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Pages are matched by reference, so passing any other view hides all four pages but still
     * shows the frame.
     */
    private void show(View page) {
        loadingView.setVisibility(page == loadingView ? VISIBLE : GONE);
        emptyView.setVisibility(page == emptyView ? VISIBLE : GONE);
        errorView.setVisibility(page == errorView ? VISIBLE : GONE);
        abnormalView.setVisibility(page == abnormalView ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }
}
