/*
 * Finds the icon, name text and workout-count text of a subcategory row and assigns them to a
 * CelebritySubcategoryAdapter.SubCategoryViewHolder. ButterKnife.bind in that holder's constructor
 * creates the binding, and unbind nulls the same three fields.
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

public class CelebritySubcategoryAdapter$SubCategoryViewHolder_ViewBinding implements Unbinder {
  private CelebritySubcategoryAdapter.SubCategoryViewHolder target;

  @UiThread
  public CelebritySubcategoryAdapter$SubCategoryViewHolder_ViewBinding(
      CelebritySubcategoryAdapter.SubCategoryViewHolder target, View source) {
    this.target = target;

    // This lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in the message.
    target.icon = Utils.findRequiredViewAsType(source, R.id.image_icon, "field 'icon'", ImageView.class);
    target.subcategory = Utils.findRequiredViewAsType(source, R.id.text_subcategory, "field 'subcategory'", TextView.class);
    target.workoutCount = Utils.findRequiredViewAsType(source, R.id.text_workout_count, "field 'workoutCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CelebritySubcategoryAdapter.SubCategoryViewHolder target = this.target;
    // Because target was set to null on the first unbind, a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.subcategory = null;
    target.workoutCount = null;
  }
}
