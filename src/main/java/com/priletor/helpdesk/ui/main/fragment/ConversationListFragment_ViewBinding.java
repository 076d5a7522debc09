/*
 * Connects ConversationListFragment's bound view fields to its inflated layout and clears them
 * again. The constructor looks each view up by id under the source view and casts it to the
 * field's type, and it fails when a required view is missing or has another type. unbind nulls the
 * same fields and drops the target.
 */
package com.priletor.helpdesk.ui.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.widget.pullrefresh.PullRefreshView;
import com.priletor.helpdesk.widget.swiperecyclerview.SwipeMenuRecyclerView;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.widget.EmptyView;

public class ConversationListFragment_ViewBinding implements Unbinder {
  private ConversationListFragment target;

  @UiThread
  public ConversationListFragment_ViewBinding(ConversationListFragment target, View source) {
    this.target = target;

    target.mSwipeMenuRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mSwipeMenuRecyclerView'", SwipeMenuRecyclerView.class);
    target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_view, "field 'mPtrFrameLayout'", PullRefreshView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    target.mConnectionStatus = Utils.findRequiredViewAsType(source, R.id.connect_state, "field 'mConnectionStatus'", CustomTextView.class);
    target.reachMaxReceiveNumber = Utils.findRequiredViewAsType(source, R.id.reach_max_receive_number, "field 'reachMaxReceiveNumber'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationListFragment target = this.target;
    // The target is cleared right after this check, so unbind works once and any later call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeMenuRecyclerView = null;
    target.mPtrFrameLayout = null;
    target.mEmptyView = null;
    target.mConnectionStatus = null;
    target.reachMaxReceiveNumber = null;
  }
}
