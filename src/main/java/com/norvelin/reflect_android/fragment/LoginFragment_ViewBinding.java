/*
 * Connects LoginFragment's views: the constructor looks up each required view by id, assigns it to
 * the fragment's field, and gives the show-password button a debounced listener that calls
 * showPassword. unbind reverses this by clearing the fields and removing the listener, and it may
 * run only once per binding.
 */
package com.norvelin.reflect_android.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View showPasswordView;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error raised when the view is missing or has
    // the wrong type.
    target.mBtnContinue = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'mBtnContinue'", Button.class);
    target.mEmailInput = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'mEmailInput'", EditText.class);
    target.mPasswordInput = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'mPasswordInput'", EditText.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    view = Utils.findRequiredView(source, R.id.btn_show_password, "method 'showPassword'");
    showPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Casts the clicked view to Button before passing it to showPassword.
        target.showPassword(Utils.castParam(p0, "doClick", 0, "showPassword", 0, Button.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // target is nulled first, so a second unbind call finds it empty and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnContinue = null;
    target.mEmailInput = null;
    target.mPasswordInput = null;
    target.mLoadingView = null;

    showPasswordView.setOnClickListener(null);
    showPasswordView = null;
  }
}
