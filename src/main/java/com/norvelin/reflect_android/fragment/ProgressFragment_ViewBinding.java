/*
 * Wires ProgressFragment to its layout: the constructor looks up each view by id, casts it to the
 * field's type and assigns it, and hooks the two buttons to the fragment's calendarModeSwap and
 * viewAllClick methods. unbind reverses this by nulling every bound field and removing both click
 * listeners, and can succeed only once per binding.
 */
package com.norvelin.reflect_android.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class ProgressFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a second unbind is detected.
   */
  private ProgressFragment target;

  /**
   * The two button views are kept so unbind can take their listeners off.
   */
  private View btnCalendarModeView;
  private View btnViewAllView;

  public ProgressFragment_ViewBinding(final ProgressFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing from the layout
    // or the view has another type.
    target.mTextWorkoutNum = Utils.findRequiredViewAsType(source, R.id.text_workout_num, "field 'mTextWorkoutNum'", TextView.class);
    target.mTextDuration = Utils.findRequiredViewAsType(source, R.id.text_duration, "field 'mTextDuration'", TextView.class);
    target.mTextCalories = Utils.findRequiredViewAsType(source, R.id.text_calories, "field 'mTextCalories'", TextView.class);
    target.mTextWorkoutsComplete = Utils.findRequiredViewAsType(source, R.id.text_workouts_complete, "field 'mTextWorkoutsComplete'", TextView.class);
    target.mTextGoals = Utils.findRequiredViewAsType(source, R.id.text_goals, "field 'mTextGoals'", TextView.class);
    target.mTextStats = Utils.findRequiredViewAsType(source, R.id.text_stats, "field 'mTextStats'", TextView.class);
    target.mProgressWorkout = Utils.findRequiredViewAsType(source, R.id.progress_workout, "field 'mProgressWorkout'", ProgressBar.class);
    target.mLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingIndicator'", LinearLayout.class);
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", MaterialCalendarView.class);
    View view;
    // The toggle is both a field and a click target, so it is found once as a View, cast for the
    // field, and then given the listener.
    view = Utils.findRequiredView(source, R.id.btn_calendar_mode, "field 'mBtnToggleCalendarMode' and method 'calendarModeSwap'");
    target.mBtnToggleCalendarMode = Utils.castView(view, R.id.btn_calendar_mode, "field 'mBtnToggleCalendarMode'", ToggleButton.class);
    btnCalendarModeView = view;
    // DebouncingOnClickListener drops clicks that follow too quickly, so a fast double tap runs
    // calendarModeSwap once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.calendarModeSwap();
      }
    });
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_progress_workouts, "field 'mRecycler'", RecyclerView.class);
    target.mEmptyState = Utils.findRequiredViewAsType(source, R.id.text_empty_state, "field 'mEmptyState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_view_all, "method 'viewAllClick'");
    btnViewAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewAllClick();
      }
    });
  }

  @Override
  public void unbind() {
    ProgressFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextWorkoutNum = null;
    target.mTextDuration = null;
    target.mTextCalories = null;
    target.mTextWorkoutsComplete = null;
    target.mTextGoals = null;
    target.mTextStats = null;
    target.mProgressWorkout = null;
    target.mLoadingIndicator = null;
    target.mCalendarView = null;
    target.mBtnToggleCalendarMode = null;
    target.mRecycler = null;
    target.mEmptyState = null;

    // Clearing the listeners drops the views' references back to the fragment.
    btnCalendarModeView.setOnClickListener(null);
    btnCalendarModeView = null;
    btnViewAllView.setOnClickListener(null);
    btnViewAllView = null;
  }
}
