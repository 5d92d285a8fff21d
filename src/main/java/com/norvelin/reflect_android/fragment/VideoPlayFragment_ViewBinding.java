/*
 * Connects a video-playback fragment to the views of its inflated layout and reverses that link
 * later. The constructor looks up each view by resource id in the source view and stores it in a
 * field of the fragment. A lookup fails at once if the view is missing or is not of the expected
 * class. Five of the views also get click listeners that call handler methods on the fragment, and
 * those views are kept here so unbind can detach the listeners. unbind then nulls every fragment
 * field; it can run only once.
 */
package com.norvelin.reflect_android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;

public class VideoPlayFragment_ViewBinding implements Unbinder {
  /**
   * Stays set until unbind; null afterwards marks the bindings as cleared.
   */
  private VideoPlayFragment target;

  /**
   * The clickable views below are held only so unbind can remove the listeners set on them.
   */
  private View favoriteView;

  private View bluetoothView;

  private View heartRateView;

  private View thumbsUpView;

  private View thumbsDownView;

  @UiThread
  public VideoPlayFragment_ViewBinding(final VideoPlayFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a typed field and a click listener.
    View view;
    target.mSeekBrightness = Utils.findRequiredViewAsType(source, R.id.seek_brightness, "field 'mSeekBrightness'", SeekBar.class);
    target.mSeekVolume = Utils.findRequiredViewAsType(source, R.id.seek_volume, "field 'mSeekVolume'", SeekBar.class);
    target.mTextVolume = Utils.findRequiredViewAsType(source, R.id.text_volume, "field 'mTextVolume'", TextView.class);
    target.mTextInstructor = Utils.findRequiredViewAsType(source, R.id.text_instructor, "field 'mTextInstructor'", TextView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_workout, "field 'mTextTitle'", TextView.class);
    target.mTextTimer = Utils.findRequiredViewAsType(source, R.id.text_timer, "field 'mTextTimer'", TextView.class);
    target.mImageVolume = Utils.findRequiredViewAsType(source, R.id.image_volume, "field 'mImageVolume'", ImageView.class);
    target.mImageWorkout = Utils.findRequiredViewAsType(source, R.id.image_workout, "field 'mImageWorkout'", ImageView.class);
    target.mImageBlurred = Utils.findRequiredViewAsType(source, R.id.image_blurred, "field 'mImageBlurred'", ImageView.class);
    // findRequiredView plus castView is used instead of findRequiredViewAsType because the same
    // object is needed as a plain View for the listener. The description string names both the
    // field and the handler method, so a failure message points at both.
    view = Utils.findRequiredView(source, R.id.btn_favorite, "field 'mBtnFavorite' and method 'favoriteClick'");
    target.mBtnFavorite = Utils.castView(view, R.id.btn_favorite, "field 'mBtnFavorite'", ToggleButton.class);
    favoriteView = view;
    // The debouncing listener drops a click that arrives before the previous one has been
    // dispatched, so rapid taps do not call favoriteClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.favoriteClick();
      }
    });
    // The play/pause button is bound without a listener, so its clicks are not routed through this
    // class.
    target.mBtnPlayPause = Utils.findRequiredViewAsType(source, R.id.btn_play_pause, "field 'mBtnPlayPause'", ToggleButton.class);
    target.mBlurGroup = Utils.findRequiredViewAsType(source, R.id.blur_group, "field 'mBlurGroup'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_bluetooth, "field 'mBtnBluetooth' and method 'bluetoothClick'");
    target.mBtnBluetooth = Utils.castView(view, R.id.btn_bluetooth, "field 'mBtnBluetooth'", ToggleButton.class);
    bluetoothView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam casts the clicked view to ToggleButton, the parameter type of bluetoothClick.
        // Its strings and indexes identify the listener method and the target method for the error
        // message if the cast fails.
        target.bluetoothClick(Utils.castParam(v, "doClick", 0, "bluetoothClick", 0, ToggleButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_heartRate, "field 'mBtnHeartRate' and method 'heartRateClick'");
    target.mBtnHeartRate = Utils.castView(view, R.id.btn_heartRate, "field 'mBtnHeartRate'", ToggleButton.class);
    heartRateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.heartRateClick(Utils.castParam(v, "doClick", 0, "heartRateClick", 0, ToggleButton.class));
      }
    });
    // The thumbs-up and thumbs-down views are ImageViews, and their handlers take no arguments,
    // unlike the two toggle handlers above.
    view = Utils.findRequiredView(source, R.id.rating_up, "field 'ratingUp' and method 'onThumbsUp'");
    target.ratingUp = Utils.castView(view, R.id.rating_up, "field 'ratingUp'", ImageView.class);
    thumbsUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onThumbsUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.rating_down, "field 'ratingDown' and method 'onThumbsDown'");
    target.ratingDown = Utils.castView(view, R.id.rating_down, "field 'ratingDown'", ImageView.class);
    thumbsDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onThumbsDown();
      }
    });
    target.volumeMix = Utils.findRequiredViewAsType(source, R.id.seek_volume_mix, "field 'volumeMix'", SeekBar.class);
    target.volumeMixUi = Utils.findRequiredViewAsType(source, R.id.volume_mix_ui, "field 'volumeMixUi'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so a second call fails at the check above rather than nulling
    // fields twice.
    this.target = null;

    target.mSeekBrightness = null;
    target.mSeekVolume = null;
    target.mTextVolume = null;
    target.mTextInstructor = null;
    target.mTextTitle = null;
    target.mTextTimer = null;
    target.mImageVolume = null;
    target.mImageWorkout = null;
    target.mImageBlurred = null;
    target.mBtnFavorite = null;
    target.mBtnPlayPause = null;
    target.mBlurGroup = null;
    target.mBtnBluetooth = null;
    target.mBtnHeartRate = null;
    target.ratingUp = null;
    target.ratingDown = null;
    target.volumeMix = null;
    target.volumeMixUi = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which capture
    // target.
    favoriteView.setOnClickListener(null);
    favoriteView = null;
    bluetoothView.setOnClickListener(null);
    bluetoothView = null;
    heartRateView.setOnClickListener(null);
    heartRateView = null;
    thumbsUpView.setOnClickListener(null);
    thumbsUpView = null;
    thumbsDownView.setOnClickListener(null);
    thumbsDownView = null;
  }
}
