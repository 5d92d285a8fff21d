/*
 * Binds ProgressViewAllFragment's recycler and empty-state views by id in the constructor and
 * nulls both in unbind; a second unbind throws because target is cleared by the first.
 */
package com.norvelin.reflect_android.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;

public class ProgressViewAllFragment_ViewBinding implements Unbinder {
  private ProgressViewAllFragment target;

  public ProgressViewAllFragment_ViewBinding(ProgressViewAllFragment target, View source) {
    this.target = target;

    // Either lookup fails with the quoted field name if its view is missing or of another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyState = Utils.findRequiredViewAsType(source, R.id.empty_state_view, "field 'mEmptyState'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProgressViewAllFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyState = null;
  }
}
