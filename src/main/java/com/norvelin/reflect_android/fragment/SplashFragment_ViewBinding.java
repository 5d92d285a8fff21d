/*
 * Looks up the splash fragment's title, body and video texture views by id and stores them in its
 * fields. unbind sets the fields back to null and throws IllegalStateException if called a second
 * time. No click handlers are attached.
 */
package com.norvelin.reflect_android.fragment;

import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;

public class SplashFragment_ViewBinding implements Unbinder {
  private SplashFragment target;

  @UiThread
  public SplashFragment_ViewBinding(SplashFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title_splash, "field 'mTextTitle'", TextView.class);
    target.mTextBody = Utils.findRequiredViewAsType(source, R.id.text_body_splash, "field 'mTextBody'", TextView.class);
    target.mVideoBG = Utils.findRequiredViewAsType(source, R.id.video_background, "field 'mVideoBG'", TextureView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextTitle = null;
    target.mTextBody = null;
    target.mVideoBG = null;
  }
}
