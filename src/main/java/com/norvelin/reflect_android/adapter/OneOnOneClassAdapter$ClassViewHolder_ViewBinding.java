/*
 * Looks up the four views of a session row by id (time, title, price and selection mark) and
 * stores them in the fields of OneOnOneClassAdapter.ClassViewHolder, then clears them on unbind.
 * Every id must exist under source with the stated type. unbind works only once, because it nulls
 * its own reference first.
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

public class OneOnOneClassAdapter$ClassViewHolder_ViewBinding implements Unbinder {
  private OneOnOneClassAdapter.ClassViewHolder target;

  @UiThread
  public OneOnOneClassAdapter$ClassViewHolder_ViewBinding(
      OneOnOneClassAdapter.ClassViewHolder target, View source) {
    this.target = target;

    // The quoted field name appears in the error raised when that id is not found under source.
    target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
    target.textClass = Utils.findRequiredViewAsType(source, R.id.text_class, "field 'textClass'", TextView.class);
    target.textPrice = Utils.findRequiredViewAsType(source, R.id.text_price, "field 'textPrice'", TextView.class);
    target.selectionIndicator = Utils.findRequiredViewAsType(source, R.id.selection_indicator, "field 'selectionIndicator'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OneOnOneClassAdapter.ClassViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTime = null;
    target.textClass = null;
    target.textPrice = null;
    target.selectionIndicator = null;
  }
}
