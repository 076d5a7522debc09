/*
 * Binds the update dialog's views and click handlers onto UpdateDialogActivity's annotated fields,
 * in the form ButterKnife generates. The constructor looks up each view in source, assigns it to
 * the target's field, and wires the later and now buttons to onViewClicked. unbind clears every
 * field and listener, and it may run only once.
 */
package com.priletor.helpdesk.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priletor.helpdesk.R;
import com.calravo.core.fonts.CustomCheckBox;
import com.calravo.core.fonts.CustomTextView;

public class UpdateDialogActivity_ViewBinding implements Unbinder {
  private UpdateDialogActivity target;

  private View updateLaterView;
  private View updateNowView;

  @UiThread
  public UpdateDialogActivity_ViewBinding(final UpdateDialogActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException, with the quoted description in the message, when the id is
    // missing from the layout or the view has another type.
    target.updateVersion = Utils.findRequiredViewAsType(source, R.id.update_version, "field 'updateVersion'", CustomTextView.class);
    target.updateVersionSize = Utils.findRequiredViewAsType(source, R.id.update_version_size, "field 'updateVersionSize'", CustomTextView.class);
    target.updateContent = Utils.findRequiredViewAsType(source, R.id.update_content, "field 'updateContent'", CustomTextView.class);
    target.updateIgnored = Utils.findRequiredViewAsType(source, R.id.update_ignored, "field 'updateIgnored'", CustomCheckBox.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", CustomTextView.class);
    // One lookup serves both the field and the click method, hence the combined description in any
    // error.
    view = Utils.findRequiredView(source, R.id.update_later, "field 'updateLater' and method 'onViewClicked'");
    target.updateLater = Utils.castView(view, R.id.update_later, "field 'updateLater'", CustomTextView.class);
    // Keeps the raw view so unbind can detach its listener after the target's fields are nulled.
    updateLaterView = view;
    // ButterKnife's debouncing listener drops clicks that arrive before the main thread re-enables
    // it after a click, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.update_now, "field 'updateNow' and method 'onViewClicked'");
    target.updateNow = Utils.castView(view, R.id.update_now, "field 'updateNow'", CustomTextView.class);
    updateNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.downloadProgressBar = Utils.findRequiredViewAsType(source, R.id.download_progress_bar, "field 'downloadProgressBar'", ProgressBar.class);
    target.updateButtonLl = Utils.findRequiredViewAsType(source, R.id.update_button_ll, "field 'updateButtonLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateDialogActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Drops the target reference first, so the binding no longer holds the activity.
    this.target = null;

    target.updateVersion = null;
    target.updateVersionSize = null;
    target.updateContent = null;
    target.updateIgnored = null;
    target.tvProgress = null;
    target.updateLater = null;
    target.updateNow = null;
    target.downloadProgressBar = null;
    target.updateButtonLl = null;

    // Detaches the listeners, which capture the target activity, so the views stop referencing it.
    updateLaterView.setOnClickListener(null);
    updateLaterView = null;
    updateNowView.setOnClickListener(null);
    updateNowView = null;
  }
}
