/*
 * Binds the three @BindView fields of SessionWaitListFragment to views looked up by id under a
 * root view, and nulls them on unbind. Each lookup requires the view to exist with the declared
 * type.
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
import com.calravo.core.widget.EmptyView;

public class SessionWaitListFragment_ViewBinding implements Unbinder {
  private SessionWaitListFragment target;

  @UiThread
  public SessionWaitListFragment_ViewBinding(SessionWaitListFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or has another view type; the quoted text names the field in
    // that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_view, "field 'mPtrFrameLayout'", PullRefreshView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SessionWaitListFragment target = this.target;
    // Calling unbind a second time throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mPtrFrameLayout = null;
    target.mEmptyView = null;
  }
}
