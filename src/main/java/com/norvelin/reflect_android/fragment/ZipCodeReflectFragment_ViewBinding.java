/*
 * Binds the zip-code fragment's text field and continue button from its layout and routes button
 * clicks to onContinueClick. The button view is kept so unbind can detach its listener after
 * nulling the fragment's fields. unbind can run only once, because it clears target first and
 * fails when target is already null.
 */
package com.norvelin.reflect_android.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;

public class ZipCodeReflectFragment_ViewBinding implements Unbinder {
  private ZipCodeReflectFragment target;

  /**
   * Held only so unbind can remove the click listener from it.
   */
  private View continueView;

  @UiThread
  public ZipCodeReflectFragment_ViewBinding(final ZipCodeReflectFragment target, View source) {
    this.target = target;

    View view;
    target.mEditZipCode = Utils.findRequiredViewAsType(source, R.id.edit_reflect_zip_code, "field 'mEditZipCode'", TextView.class);
    // Looked up as a plain View first, because the same object is both cast into the field and
    // given the listener.
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mBtnContinue' and method 'onContinueClick'");
    target.mBtnContinue = Utils.castView(view, R.id.btn_continue, "field 'mBtnContinue'", Button.class);
    continueView = view;
    // The debouncing listener drops a click that comes before the previous one is dispatched, so a
    // double tap calls onContinueClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ZipCodeReflectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditZipCode = null;
    target.mBtnContinue = null;

    // Detaching the listener drops the view's reference to the anonymous listener, which captures
    // target.
    continueView.setOnClickListener(null);
    continueView = null;
  }
}
