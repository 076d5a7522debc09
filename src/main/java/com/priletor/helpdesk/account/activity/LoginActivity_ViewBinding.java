/*
 * Wires LoginActivity's view fields to views in a given layout and later releases them. The
 * constructor looks up each view by resource id and casts it to the field's type, and unbind()
 * sets the same fields back to null. The constructor must run before the activity reads those
 * fields, and unbind() may run only once per binding.
 */
package com.priletor.helpdesk.account.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.widget.layout.percentlayout.PercentRelativeLayout;
import com.calravo.core.fonts.CustomButton;
import com.calravo.core.fonts.CustomEditText;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.widget.CustomImageView;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are bound; unbind() sets it to null, which is how a second unbind() is
   * detected.
   */
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup is required: Butterknife throws if no view with this id exists under source or
    // if it has another type, and the quoted text names the field in that error message.
    target.loginIcon = Utils.findRequiredViewAsType(source, R.id.login_icon, "field 'loginIcon'", ImageView.class);
    target.loginPhone = Utils.findRequiredViewAsType(source, R.id.login_phone, "field 'loginPhone'", AutoCompleteTextView.class);
    target.loginPwd = Utils.findRequiredViewAsType(source, R.id.login_pwd, "field 'loginPwd'", CustomEditText.class);
    target.imageVerifyImage = Utils.findRequiredViewAsType(source, R.id.image_verify_image, "field 'imageVerifyImage'", CustomImageView.class);
    target.imageVerifyText = Utils.findRequiredViewAsType(source, R.id.image_verify_text, "field 'imageVerifyText'", CustomEditText.class);
    target.accountHint = Utils.findRequiredViewAsType(source, R.id.account_hint, "field 'accountHint'", CustomTextView.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'loginBtn'", CustomButton.class);
    target.loginThird = Utils.findRequiredViewAsType(source, R.id.login_third, "field 'loginThird'", CustomTextView.class);
    target.loginContainer = Utils.findRequiredViewAsType(source, R.id.login_container, "field 'loginContainer'", PercentRelativeLayout.class);
    target.loginPhoneIcon = Utils.findRequiredViewAsType(source, R.id.login_phone_icon, "field 'loginPhoneIcon'", ImageView.class);
    target.loginPwdIcon = Utils.findRequiredViewAsType(source, R.id.login_pwd_icon, "field 'loginPwdIcon'", ImageView.class);
    target.iconDeleteAccount = Utils.findRequiredViewAsType(source, R.id.icon_delete_account, "field 'iconDeleteAccount'", ImageView.class);
    target.iconDeletePwd = Utils.findRequiredViewAsType(source, R.id.icon_delete_pwd, "field 'iconDeletePwd'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A repeated call fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views once the layout is torn
    // down.
    target.loginIcon = null;
    target.loginPhone = null;
    target.loginPwd = null;
    target.imageVerifyImage = null;
    target.imageVerifyText = null;
    target.accountHint = null;
    target.loginBtn = null;
    target.loginThird = null;
    target.loginContainer = null;
    target.loginPhoneIcon = null;
    target.loginPwdIcon = null;
    target.iconDeleteAccount = null;
    target.iconDeletePwd = null;
  }
}
