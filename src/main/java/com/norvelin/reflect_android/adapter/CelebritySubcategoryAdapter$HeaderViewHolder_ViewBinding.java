/*
 * Finds the name text, description text and portrait image of the celebrity header row and assigns
 * them to a CelebritySubcategoryAdapter.HeaderViewHolder. The binding is created by
 * ButterKnife.bind in that holder's constructor, and unbind nulls the same three fields.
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

public class CelebritySubcategoryAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private CelebritySubcategoryAdapter.HeaderViewHolder target;

  @UiThread
  public CelebritySubcategoryAdapter$HeaderViewHolder_ViewBinding(
      CelebritySubcategoryAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // This lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in the message.
    target.celebrity = Utils.findRequiredViewAsType(source, R.id.text_celebrity, "field 'celebrity'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.text_description, "field 'description'", TextView.class);
    target.celebrityImage = Utils.findRequiredViewAsType(source, R.id.image_celebrity, "field 'celebrityImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CelebritySubcategoryAdapter.HeaderViewHolder target = this.target;
    // Because target was set to null on the first unbind, a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.celebrity = null;
    target.description = null;
    target.celebrityImage = null;
  }
}
