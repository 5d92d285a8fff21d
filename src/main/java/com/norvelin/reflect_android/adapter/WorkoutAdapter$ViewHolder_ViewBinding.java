/*
 * Finds the five required child views of a workout cell by id and stores them in the matching
 * fields of a WorkoutAdapter.ViewHolder, then clears those fields again in unbind. All lookups
 * happen once, in the constructor. Unbind works only once, because a second call finds the target
 * reference already null and throws.
 */
package com.norvelin.reflect_android.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;

public class WorkoutAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WorkoutAdapter.ViewHolder target;

  public WorkoutAdapter$ViewHolder_ViewBinding(WorkoutAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the cell layout or the view has another
    // type, and the quoted field name is put into that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'tvTitle'", TextView.class);
    target.tvInstructor = Utils.findRequiredViewAsType(source, R.id.text_instructor, "field 'tvInstructor'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.text_date_time, "field 'tvDate'", TextView.class);
    target.ivWorkout = Utils.findRequiredViewAsType(source, R.id.image_workout, "field 'ivWorkout'", ImageView.class);
    target.btnMore = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'btnMore'", ImageButton.class);
  }

  @Override
  public void unbind() {
    WorkoutAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later unbind call fails the null check
    // instead of clearing the fields a second time.
    this.target = null;

    target.tvTitle = null;
    target.tvInstructor = null;
    target.tvDate = null;
    target.ivWorkout = null;
    target.btnMore = null;
  }
}
