/*
 * Looks up the three views of a category row by id and stores them in the ViewHolder's fields,
 * then clears them again on unbind. The constructor needs the row's inflated view as source, and
 * unbind works only once.
 */
package com.norvelin.reflect_android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;

public class LiveCategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LiveCategoryAdapter.ViewHolder target;

  @UiThread
  public LiveCategoryAdapter$ViewHolder_ViewBinding(LiveCategoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup finds the view with that id under source and casts it to the given class. The
    // quoted text names the field in the error raised when the id is missing.
    target.liveCategoryText = Utils.findRequiredViewAsType(source, R.id.text_live_category, "field 'liveCategoryText'", TextView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.live_category_background, "field 'background'", LinearLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.live_category_icon, "field 'icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveCategoryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.liveCategoryText = null;
    target.background = null;
    target.icon = null;
  }
}
