/*
 * Binds the fragment's RecyclerView field to the view with id recycler_accounts when constructed.
 * unbind sets the field back to null and throws IllegalStateException if the bindings were already
 * cleared.
 */
package com.norvelin.reflect_android.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;

public class SwitchAccountsFragment_ViewBinding implements Unbinder {
  private SwitchAccountsFragment target;

  @UiThread
  public SwitchAccountsFragment_ViewBinding(SwitchAccountsFragment target, View source) {
    this.target = target;

    // A missing id or a view that is not a RecyclerView throws at bind time with a message naming
    // the field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_accounts, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchAccountsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
