/*
 * Binds the four @BindView fields of HistorySessionListFragment to views looked up by id under a
 * given root view, and clears them again on unbind. The constructor requires each view to exist
 * with the declared type, and unbind nulls the same fields and drops the target.
 */
package com.priletor.helpdesk.ui.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.widget.pullrefresh.PullRefreshView;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.widget.EmptyView;

public class HistorySessionListFragment_ViewBinding implements Unbinder {
  private HistorySessionListFragment target;

  @UiThread
  public HistorySessionListFragment_ViewBinding(HistorySessionListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_view, "field 'mPtrFrameLayout'", PullRefreshView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    target.connectState = Utils.findRequiredViewAsType(source, R.id.connect_state, "field 'connectState'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistorySessionListFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mPtrFrameLayout = null;
    target.mEmptyView = null;
    target.connectState = null;
  }
}
