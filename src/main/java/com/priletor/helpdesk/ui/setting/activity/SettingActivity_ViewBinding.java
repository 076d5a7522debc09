/*
 * Connects SettingActivity's layout to its fields and click handler, and undoes both on unbind.
 * The top bar is only assigned. Each of the four rows is found, cast to RelativeLayout, and stored
 * both in the activity and in a private field of this binding. Each row then gets a listener that
 * calls onViewClicked. The private fields let unbind reach the views to remove those listeners
 * after the activity's fields are nulled.
 */
package com.priletor.helpdesk.ui.setting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.widget.topbarview.TopBarView;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Row views kept by this binding only so their click listeners can be detached in unbind.
   */
  private View onlineStatusView;
  private View maxReceiveNumView;
  private View aboutUsView;
  private View checkUpdateView;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    target.topBarView = Utils.findRequiredViewAsType(source, R.id.setting_topBar, "field 'topBarView'", TopBarView.class);
    View view;
    // findRequiredView throws if the id is absent, and castView throws if the view is not a
    // RelativeLayout. The description string names the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.online_status_rl, "field 'onlineStatusRl' and method 'onViewClicked'");
    target.onlineStatusRl = Utils.castView(view, R.id.online_status_rl, "field 'onlineStatusRl'", RelativeLayout.class);
    onlineStatusView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still being
    // handled in the same frame, so a double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.max_receive_num_rl, "field 'maxReceiveNumRl' and method 'onViewClicked'");
    target.maxReceiveNumRl = Utils.castView(view, R.id.max_receive_num_rl, "field 'maxReceiveNumRl'", RelativeLayout.class);
    maxReceiveNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_us_rl, "field 'aboutUsRl' and method 'onViewClicked'");
    target.aboutUsRl = Utils.castView(view, R.id.about_us_rl, "field 'aboutUsRl'", RelativeLayout.class);
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_update_rl, "field 'checkUpdateRl' and method 'onViewClicked'");
    target.checkUpdateRl = Utils.castView(view, R.id.check_update_rl, "field 'checkUpdateRl'", RelativeLayout.class);
    checkUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarView = null;
    target.onlineStatusRl = null;
    target.maxReceiveNumRl = null;
    target.aboutUsRl = null;
    target.checkUpdateRl = null;

    // Listeners are removed through this binding's own references, since the activity's fields are
    // already null. After unbind, clicking a row no longer calls into the activity.
    onlineStatusView.setOnClickListener(null);
    onlineStatusView = null;
    maxReceiveNumView.setOnClickListener(null);
    maxReceiveNumView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
  }
}
