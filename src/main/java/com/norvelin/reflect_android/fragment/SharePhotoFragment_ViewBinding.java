/*
 * Connects SharePhotoFragment's view fields to views found by id in the inflated layout, and
 * routes clicks on the photo, cancel and switch-camera buttons to takePhoto, cancel and
 * switchCamera. The constructor does every lookup and listener assignment at once. unbind reverses
 * it by clearing the fields and detaching the three listeners. The three view fields keep the
 * clicked views only so unbind can reach them after the target's fields are cleared.
 */
package com.norvelin.reflect_android.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;
import com.otaliastudios.cameraview.CameraView;

public class SharePhotoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private SharePhotoFragment target;

  private View view7f0a006f;

  private View view7f0a005b;

  private View view7f0a0081;

  @UiThread
  public SharePhotoFragment_ViewBinding(final SharePhotoFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type throws an exception whose message names the field,
    // so a layout mismatch shows up at bind time rather than on first use.
    target.mTextHr = Utils.findRequiredViewAsType(source, R.id.text_hr, "field 'mTextHr'", TextView.class);
    target.mTextCalories = Utils.findRequiredViewAsType(source, R.id.text_calories, "field 'mTextCalories'", TextView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    target.mTextInstructor = Utils.findRequiredViewAsType(source, R.id.text_instructor, "field 'mTextInstructor'", TextView.class);
    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera_preview, "field 'mCameraView'", CameraView.class);
    target.mCaptureView = Utils.findRequiredViewAsType(source, R.id.capture_view, "field 'mCaptureView'", ConstraintLayout.class);
    target.mImagePreview = Utils.findRequiredViewAsType(source, R.id.image_preview, "field 'mImagePreview'", ImageView.class);
    // This button is both a field and a click target, so it is found untyped first and then cast,
    // letting the same view get the listener.
    view = Utils.findRequiredView(source, R.id.btn_photo, "field 'mBtnPhoto' and method 'takePhoto'");
    target.mBtnPhoto = Utils.castView(view, R.id.btn_photo, "field 'mBtnPhoto'", Button.class);
    view7f0a006f = view;
    // The debouncing listener ignores further clicks until the main thread has run its pending
    // work, so a quick double tap does not start two snapshots or two shares.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'cancel'");
    target.mBtnCancel = Utils.castView(view, R.id.btn_cancel, "field 'mBtnCancel'", Button.class);
    view7f0a005b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    target.mTextCancel = Utils.findRequiredViewAsType(source, R.id.text_cancel, "field 'mTextCancel'", TextView.class);
    // The switch-camera button has no field, only a click handler, so the lookup needs no cast.
    view = Utils.findRequiredView(source, R.id.btn_switch_camera, "method 'switchCamera'");
    view7f0a0081 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchCamera();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SharePhotoFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextHr = null;
    target.mTextCalories = null;
    target.mTextTitle = null;
    target.mTextInstructor = null;
    target.mCameraView = null;
    target.mCaptureView = null;
    target.mImagePreview = null;
    target.mBtnPhoto = null;
    target.mBtnCancel = null;
    target.mTextCancel = null;

    // Removing the listeners drops the views' references to the target through the anonymous
    // listener classes.
    view7f0a006f.setOnClickListener(null);
    view7f0a006f = null;
    view7f0a005b.setOnClickListener(null);
    view7f0a005b = null;
    view7f0a0081.setOnClickListener(null);
    view7f0a0081 = null;
  }
}
