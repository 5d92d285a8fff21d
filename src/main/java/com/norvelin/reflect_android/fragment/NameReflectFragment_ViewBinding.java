/*
 * Finds NameReflectFragment's two view fields by ID in the inflated layout and nulls them on
 * unbind. A missing or mistyped view makes the constructor throw. Because target is nulled first,
 * a second unbind call throws IllegalStateException rather than clearing twice.
 */
package com.norvelin.reflect_android.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;

public class NameReflectFragment_ViewBinding implements Unbinder {
  private NameReflectFragment target;

  @UiThread
  public NameReflectFragment_ViewBinding(NameReflectFragment target, View source) {
    this.target = target;

    target.mEditName = Utils.findRequiredViewAsType(source, R.id.edit_reflect_name, "field 'mEditName'", TextView.class);
    target.mBtnContinue = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'mBtnContinue'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NameReflectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditName = null;
    target.mBtnContinue = null;
  }
}
