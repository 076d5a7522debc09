/*
 * Binds OrderActivity's six view fields to their layout views by id, and clears them on unbind.
 * Utils.findRequiredViewAsType fails when a required id is missing, and names the field in its
 * message.
 */
package com.priletor.helpdesk.ui.order.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.widget.topbarview.TopBarView;
import com.calravo.core.widget.EmptyView;

public class OrderActivity_ViewBinding implements Unbinder {
  private OrderActivity activity;

  @UiThread
  public OrderActivity_ViewBinding(OrderActivity activity, View source) {
    this.activity = activity;
    activity.mFeedList = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mFeedList'", RecyclerView.class);
    activity.mSuspensionTv = Utils.findRequiredViewAsType(source, R.id.text_section, "field 'mSuspensionTv'", TextView.class);
    activity.toggleButtonSection = Utils.findRequiredViewAsType(source, R.id.toggle_button_section, "field 'toggleButtonSection'", ToggleButton.class);
    activity.mSuspensionBar = Utils.findRequiredViewAsType(source, R.id.suspension_bar, "field 'mSuspensionBar'", RelativeLayout.class);
    activity.topBarView = Utils.findRequiredViewAsType(source, R.id.rl_topBar, "field 'topBarView'", TopBarView.class);
    activity.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderActivity activity = this.activity;
    // A second unbind throws, because the first call has already cleared the activity reference.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first sends any later call into the guard above. Nulling the fields
    // drops the activity's hold on its views.
    this.activity = null;
    activity.mFeedList = null;
    activity.mSuspensionTv = null;
    activity.toggleButtonSection = null;
    activity.mSuspensionBar = null;
    activity.topBarView = null;
    activity.emptyView = null;
  }
}
