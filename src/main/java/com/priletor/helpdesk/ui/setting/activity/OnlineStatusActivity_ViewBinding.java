/*
 * Binds OnlineStatusActivity's five view fields from the inflated layout and clears them again on
 * unbind. The constructor looks up each field by id with findRequiredViewAsType, which throws if a
 * view is missing or has another type, so the layout must contain all five.
 */
package com.priletor.helpdesk.ui.setting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.widget.MyListView;
import com.priletor.helpdesk.widget.topbarview.TopBarView;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.widget.CustomImageView;

public class OnlineStatusActivity_ViewBinding implements Unbinder {
  private OnlineStatusActivity target;

  @UiThread
  public OnlineStatusActivity_ViewBinding(OnlineStatusActivity target, View source) {
    this.target = target;

    target.topBarView = Utils.findRequiredViewAsType(source, R.id.setting_topBar, "field 'topBarView'", TopBarView.class);
    target.onlineStatusList = Utils.findRequiredViewAsType(source, R.id.online_status_list, "field 'onlineStatusList'", MyListView.class);
    target.logoutBtn = Utils.findRequiredViewAsType(source, R.id.logout_btn, "field 'logoutBtn'", CustomTextView.class);
    target.waiterAvatar = Utils.findRequiredViewAsType(source, R.id.waiter_avatar, "field 'waiterAvatar'", CustomImageView.class);
    target.storeName = Utils.findRequiredViewAsType(source, R.id.store_name, "field 'storeName'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlineStatusActivity target = this.target;
    // unbind works only once: it nulls the target first, so a second call throws instead of
    // silently doing nothing. The assignments below drop the activity's references to its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarView = null;
    target.onlineStatusList = null;
    target.logoutBtn = null;
    target.waiterAvatar = null;
    target.storeName = null;
  }
}
