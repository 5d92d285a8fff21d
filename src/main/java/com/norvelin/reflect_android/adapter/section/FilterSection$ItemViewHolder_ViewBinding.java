/*
 * Finds the single filter button of a filter section item by id and assigns it to
 * FilterSection.ItemViewHolder. Unbind nulls it once, and a repeated call throws because the
 * target is gone.
 */
package com.norvelin.reflect_android.adapter.section;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;

public class FilterSection$ItemViewHolder_ViewBinding implements Unbinder {
  private FilterSection.ItemViewHolder target;

  public FilterSection$ItemViewHolder_ViewBinding(FilterSection.ItemViewHolder target, View source) {
    this.target = target;

    target.btnFilterItem = Utils.findRequiredViewAsType(source, R.id.btn_filter_item, "field 'btnFilterItem'", Button.class);
  }

  @Override
  public void unbind() {
    FilterSection.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind hit the null check above.
    this.target = null;

    target.btnFilterItem = null;
  }
}
