/*
 * Connects the views in the fragment's layout to its fields and its four click methods. The
 * constructor looks up each view by id and throws if any is missing or of the wrong type. It keeps
 * the four button views so that unbind can remove their listeners later. unbind clears every field
 * it set, after which the binding cannot be used again.
 */
package com.norvelin.reflect_android.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;
import com.github.mikephil.charting.charts.LineChart;

public class PostWorkoutFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * cleared.
   */
  private PostWorkoutFragment target;

  /**
   * The share button, kept so unbind can remove its listener.
   */
  private View view7f0a0079;

  private View view7f0a0068;

  private View view7f0a0080;

  private View view7f0a0067;

  @UiThread
  public PostWorkoutFragment_ViewBinding(final PostWorkoutFragment target, View source) {
    this.target = target;

    View view;
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    target.mTextMessage = Utils.findRequiredViewAsType(source, R.id.text_message, "field 'mTextMessage'", TextView.class);
    target.mTextRank = Utils.findRequiredViewAsType(source, R.id.text_rank, "field 'mTextRank'", TextView.class);
    target.mTextDuration = Utils.findRequiredViewAsType(source, R.id.text_duration, "field 'mTextDuration'", TextView.class);
    target.mTextHrPoints = Utils.findRequiredViewAsType(source, R.id.text_hr_points, "field 'mTextHrPoints'", TextView.class);
    target.mTextAverageHr = Utils.findRequiredViewAsType(source, R.id.text_average_hr, "field 'mTextAverageHr'", TextView.class);
    target.mTextCalories = Utils.findRequiredViewAsType(source, R.id.text_calories, "field 'mTextCalories'", TextView.class);
    target.mLineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'mLineChart'", LineChart.class);
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'shareClick'");
    view7f0a0079 = view;
    // The debouncing listener drops clicks that arrive right after another, so a fast double tap
    // calls shareClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_google_fit, "method 'googleFit'");
    view7f0a0068 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.googleFit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_strava, "method 'strava'");
    view7f0a0080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.strava();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fitbit, "method 'fitbit'");
    view7f0a0067 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fitbit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PostWorkoutFragment target = this.target;
    // A second unbind call throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextTitle = null;
    target.mTextMessage = null;
    target.mTextRank = null;
    target.mTextDuration = null;
    target.mTextHrPoints = null;
    target.mTextAverageHr = null;
    target.mTextCalories = null;
    target.mLineChart = null;

    // Removing each listener lets the button views no longer hold the fragment.
    view7f0a0079.setOnClickListener(null);
    view7f0a0079 = null;
    view7f0a0068.setOnClickListener(null);
    view7f0a0068 = null;
    view7f0a0080.setOnClickListener(null);
    view7f0a0080 = null;
    view7f0a0067.setOnClickListener(null);
    view7f0a0067 = null;
  }
}
