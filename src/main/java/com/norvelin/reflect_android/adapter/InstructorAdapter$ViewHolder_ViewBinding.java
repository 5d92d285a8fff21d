/*
 * Finds the name text, gradient overlay image and portrait image of an instructor cell and assigns
 * them to an InstructorAdapter.ViewHolder. ButterKnife.bind in that holder's constructor creates
 * the binding, and unbind nulls the same three fields.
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

public class InstructorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InstructorAdapter.ViewHolder target;

  @UiThread
  public InstructorAdapter$ViewHolder_ViewBinding(InstructorAdapter.ViewHolder target, View source) {
    this.target = target;

    // This lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in the message.
    target.tvInstructorName = Utils.findRequiredViewAsType(source, R.id.text_instructor, "field 'tvInstructorName'", TextView.class);
    target.gradientView = Utils.findRequiredViewAsType(source, R.id.gradient_view, "field 'gradientView'", ImageView.class);
    target.imageInstructor = Utils.findRequiredViewAsType(source, R.id.image_instructor, "field 'imageInstructor'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InstructorAdapter.ViewHolder target = this.target;
    // Because target was set to null on the first unbind, a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvInstructorName = null;
    target.gradientView = null;
    target.imageInstructor = null;
  }
}
