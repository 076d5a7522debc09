/*
 * Connects WaiterSwitchListActivity's four view fields to views in its layout by id, and releases
 * them in unbind. Each lookup requires the view to exist with the field's type. unbind nulls the
 * target first, so a repeated call throws instead of clearing the fields twice.
 */
package com.priletor.helpdesk.ui.waiterswitch.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.widget.pullrefresh.PullRefreshView;
import com.priletor.helpdesk.widget.topbarview.TopBarView;
import com.calravo.core.widget.EmptyView;

public class WaiterSwitchListActivity_ViewBinding implements Unbinder {
    private WaiterSwitchListActivity target;

    @UiThread
    public WaiterSwitchListActivity_ViewBinding(WaiterSwitchListActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type. The
        // quoted field name goes into that error message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_view, "field 'mPtrFrameLayout'", PullRefreshView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
        target.topBarView = Utils.findRequiredViewAsType(source, R.id.rl_topBar, "field 'topBarView'", TopBarView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WaiterSwitchListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields lets the views be garbage-collected even while the activity object
        // lives on.
        target.mRecyclerView = null;
        target.mPtrFrameLayout = null;
        target.mEmptyView = null;
        target.topBarView = null;
    }
}
