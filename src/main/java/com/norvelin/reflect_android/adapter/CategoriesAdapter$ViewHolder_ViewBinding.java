/*
 * Finds the four views of a category cell in an inflated layout and stores them in the matching
 * fields of a CategoriesAdapter.ViewHolder. ButterKnife.bind in that holder's constructor creates
 * this binding, and unbind later nulls the same fields.
 */
package com.norvelin.reflect_android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;

public class CategoriesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CategoriesAdapter.ViewHolder target;

  @UiThread
  public CategoriesAdapter$ViewHolder_ViewBinding(CategoriesAdapter.ViewHolder target, View source) {
    this.target = target;

    // This lookup throws if the id is missing or the view has another type, and the quoted field
    // name goes into that error message.
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.text_category_cell, "field 'tvCategory'", TextView.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.image_background, "field 'ivBackground'", ImageView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.image_icon, "field 'ivIcon'", ImageView.class);
    target.viewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoriesAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCategory = null;
    target.ivBackground = null;
    target.ivIcon = null;
    target.viewDivider = null;
  }
}
