/*
 * Binds views from an inflated layout to the fields of a VideoDetailFragment and connects click
 * listeners that call the fragment's handler methods; unbind reverses this. The constructor looks
 * up each view by id and casts it to the field's declared type. It also keeps a private reference
 * to each view that gets a listener, so unbind can detach those listeners later. The binding must
 * be built once and unbound once, because a second unbind throws.
 */
package com.norvelin.reflect_android.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;

public class VideoDetailFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private VideoDetailFragment target;

  /**
   * This and the next five View fields keep the views that have click listeners, so unbind can
   * remove each listener.
   */
  private View rateButtonView;

  private View shareButtonView;

  private View bluetoothButtonView;

  private View heartRateButtonView;

  private View ratingUpView;

  private View ratingDownView;

  public VideoDetailFragment_ViewBinding(final VideoDetailFragment target, View source) {
    this.target = target;

    // One local variable is reused for each view that is both stored in a field and given a
    // listener.
    View view;
    // findRequiredViewAsType fails with an exception naming the field when the id is missing or
    // the view has the wrong type, so a layout change breaks binding at once instead of leaving a
    // null field.
    target.mVideoTitle = Utils.findRequiredViewAsType(source, R.id.text_video_title, "field 'mVideoTitle'", TextView.class);
    target.mVideoDescription = Utils.findRequiredViewAsType(source, R.id.text_video_description, "field 'mVideoDescription'", TextView.class);
    target.mVideoInstructor = Utils.findRequiredViewAsType(source, R.id.text_instructor, "field 'mVideoInstructor'", TextView.class);
    target.mVideoImage = Utils.findRequiredViewAsType(source, R.id.image_video_detail, "field 'mVideoImage'", ImageView.class);
    target.mBtnStartWorkout = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'mBtnStartWorkout'", Button.class);
    target.mBtnFavorite = Utils.findRequiredViewAsType(source, R.id.btn_favorite, "field 'mBtnFavorite'", ToggleButton.class);
    // The lookup and the cast are split because the same View object is needed for three things:
    // the typed field, the stored reference and the listener.
    view = Utils.findRequiredView(source, R.id.btn_rate, "field 'mBtnRate' and method 'onRateClick'");
    target.mBtnRate = Utils.castView(view, R.id.btn_rate, "field 'mBtnRate'", ImageButton.class);
    rateButtonView = view;
    // DebouncingOnClickListener ignores extra clicks that arrive before it resets, so a fast
    // double tap calls onRateClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'mBtnShare' and method 'onShareClick'");
    target.mBtnShare = Utils.castView(view, R.id.btn_share, "field 'mBtnShare'", ImageButton.class);
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bluetooth, "field 'mBtnBluetooth' and method 'bluetoothClick'");
    target.mBtnBluetooth = Utils.castView(view, R.id.btn_bluetooth, "field 'mBtnBluetooth'", ToggleButton.class);
    bluetoothButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to ToggleButton so bluetoothClick receives its declared
        // parameter type, and the strings name the methods for its error message.
        target.bluetoothClick(Utils.castParam(p0, "doClick", 0, "bluetoothClick", 0, ToggleButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_heartRate, "field 'mBtnHeartRate' and method 'heartRateClick'");
    target.mBtnHeartRate = Utils.castView(view, R.id.btn_heartRate, "field 'mBtnHeartRate'", ToggleButton.class);
    heartRateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.heartRateClick(Utils.castParam(p0, "doClick", 0, "heartRateClick", 0, ToggleButton.class));
      }
    });
    target.gradientView = Utils.findRequiredViewAsType(source, R.id.gradient_view, "field 'gradientView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rating_up, "field 'ratingUp' and method 'onThumbsUp'");
    target.ratingUp = Utils.castView(view, R.id.rating_up, "field 'ratingUp'", ImageView.class);
    ratingUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThumbsUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.rating_down, "field 'ratingDown' and method 'onThumbsDown'");
    target.ratingDown = Utils.castView(view, R.id.rating_down, "field 'ratingDown'", ImageView.class);
    ratingDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThumbsDown();
      }
    });
    target.ratingUpCount = Utils.findRequiredViewAsType(source, R.id.rating_up_count, "field 'ratingUpCount'", TextView.class);
    target.ratingDownCount = Utils.findRequiredViewAsType(source, R.id.rating_down_count, "field 'ratingDownCount'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoDetailFragment target = this.target;
    // A second unbind, or an unbind after clearing, throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared first, so the binding no longer keeps the fragment alive.
    this.target = null;

    target.mVideoTitle = null;
    target.mVideoDescription = null;
    target.mVideoInstructor = null;
    target.mVideoImage = null;
    target.mBtnStartWorkout = null;
    target.mBtnFavorite = null;
    target.mBtnRate = null;
    target.mBtnShare = null;
    target.mBtnBluetooth = null;
    target.mBtnHeartRate = null;
    target.gradientView = null;
    target.ratingUp = null;
    target.ratingDown = null;
    target.ratingUpCount = null;
    target.ratingDownCount = null;

    // Each listener is removed before the reference is dropped, so the views stop holding
    // listeners that capture the fragment.
    rateButtonView.setOnClickListener(null);
    rateButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    bluetoothButtonView.setOnClickListener(null);
    bluetoothButtonView = null;
    heartRateButtonView.setOnClickListener(null);
    heartRateButtonView = null;
    ratingUpView.setOnClickListener(null);
    ratingUpView = null;
    ratingDownView.setOnClickListener(null);
    ratingDownView = null;
  }
}
