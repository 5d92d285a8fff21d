/*
 * Binds ProgressDetailFragment's eleven views into its fields for a given root view and clears
 * them on unbind. Each lookup requires the id to exist with the expected type, and the quoted text
 * names the field in any failure. It binds no click handlers, so it keeps only the target
 * reference.
 */
package com.norvelin.reflect_android.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;
import com.github.mikephil.charting.charts.HorizontalBarChart;

public class ProgressDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind sees the null and throws.
   */
  private ProgressDetailFragment target;

  /**
   * Runs when the fragment binds in onCreateView, so a layout missing any of these ids fails
   * before the view is returned.
   */
  public ProgressDetailFragment_ViewBinding(ProgressDetailFragment target, View source) {
    this.target = target;

    target.mTextDateTime = Utils.findRequiredViewAsType(source, R.id.text_date_time, "field 'mTextDateTime'", TextView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    target.mTextInstructor = Utils.findRequiredViewAsType(source, R.id.text_instructor, "field 'mTextInstructor'", TextView.class);
    target.mTextRank = Utils.findRequiredViewAsType(source, R.id.text_rank, "field 'mTextRank'", TextView.class);
    target.mTextLastBpm = Utils.findRequiredViewAsType(source, R.id.text_last_bpm, "field 'mTextLastBpm'", TextView.class);
    target.mTextHrPoints = Utils.findRequiredViewAsType(source, R.id.text_hr_points, "field 'mTextHrPoints'", TextView.class);
    target.mTextHrZone = Utils.findRequiredViewAsType(source, R.id.text_hr_zone, "field 'mTextHrZone'", TextView.class);
    target.mTextCalories = Utils.findRequiredViewAsType(source, R.id.text_calories, "field 'mTextCalories'", TextView.class);
    target.mBtnViewLeaderboard = Utils.findRequiredViewAsType(source, R.id.btn_view_leaderboard, "field 'mBtnViewLeaderboard'", Button.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_workout, "field 'mImageView'", ImageView.class);
    target.mBarChart = Utils.findRequiredViewAsType(source, R.id.chart_heart_rate, "field 'mBarChart'", HorizontalBarChart.class);
  }

  /**
   * Throws if called twice; nulls every bound field so the fragment stops holding the destroyed
   * view tree, which is why ProgressDetailFragment calls it from onDestroyView.
   */
  @Override
  public void unbind() {
    ProgressDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextDateTime = null;
    target.mTextTitle = null;
    target.mTextInstructor = null;
    target.mTextRank = null;
    target.mTextLastBpm = null;
    target.mTextHrPoints = null;
    target.mTextHrZone = null;
    target.mTextCalories = null;
    target.mBtnViewLeaderboard = null;
    target.mImageView = null;
    target.mBarChart = null;
  }
}
