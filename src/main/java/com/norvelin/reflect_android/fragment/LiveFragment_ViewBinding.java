/*
 * Connects a LiveFragment to its inflated layout: the constructor finds the calendar, the video
 * and category lists, the progress bar and the empty-state text by id. It casts each view to its
 * field's type and stores it in the fragment, and unbind nulls those fields again.
 */
package com.norvelin.reflect_android.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class LiveFragment_ViewBinding implements Unbinder {
  private LiveFragment target;

  public LiveFragment_ViewBinding(LiveFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a layout without one of these ids makes binding fail instead of
    // leaving a field null.
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarWeekView, "field 'mCalendarView'", MaterialCalendarView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_live_video_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mRecyclerCategories = Utils.findRequiredViewAsType(source, R.id.recycler_live_categories, "field 'mRecyclerCategories'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", ProgressBar.class);
    target.mEmptyState = Utils.findRequiredViewAsType(source, R.id.text_empty_state, "field 'mEmptyState'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveFragment target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCalendarView = null;
    target.mRecyclerView = null;
    target.mRecyclerCategories = null;
    target.mLoadingView = null;
    target.mEmptyState = null;
  }
}
