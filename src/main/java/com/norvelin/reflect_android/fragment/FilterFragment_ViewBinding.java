/*
 * Connects a FilterFragment to its inflated layout: the constructor finds the recycler, the show
 * button and the loading views by id and stores them in the fragment's fields. It also makes a
 * debounced click on the button call showClick. unbind reverses all of this and may run only once.
 */
package com.norvelin.reflect_android.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;

public class FilterFragment_ViewBinding implements Unbinder {
  private FilterFragment target;

  private View view7f0a007b;

  public FilterFragment_ViewBinding(final FilterFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_show, "field 'mBtnShow' and method 'showClick'");
    target.mBtnShow = Utils.castView(view, R.id.btn_show, "field 'mBtnShow'", Button.class);
    // The button view is kept so unbind can detach its click listener after the fragment's fields
    // are cleared.
    view7f0a007b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showClick();
      }
    });
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FilterFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mBtnShow = null;
    target.mLoadingView = null;

    view7f0a007b.setOnClickListener(null);
    view7f0a007b = null;
  }
}
