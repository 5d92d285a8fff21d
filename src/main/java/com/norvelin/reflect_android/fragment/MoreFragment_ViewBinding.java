/*
 * Binds and clears MoreFragment's two views. The constructor, reached through ButterKnife.bind in
 * onCreateView, finds the menu list and the instructor recycler in the inflated view and stores
 * them in the fragment; unbind sets both back to null.
 */
package com.norvelin.reflect_android.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;

public class MoreFragment_ViewBinding implements Unbinder {
  private MoreFragment target;

  @UiThread
  public MoreFragment_ViewBinding(MoreFragment target, View source) {
    this.target = target;

    // Both views are required, so a layout missing either id fails when binding.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_more, "field 'mListView'", ListView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_instructors, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreFragment target = this.target;
    // A second unbind throws, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mRecyclerView = null;
  }
}
