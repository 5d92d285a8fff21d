/*
 * Wires a ControllerFragment to its inflated layout: the constructor stores the gesture area in
 * the fragment and attaches a debouncing click listener to each of the seven buttons that calls
 * the matching fragment handler. Each button view is also kept in a field here so unbind can
 * detach its listener and drop the reference. unbind may run once; a second call throws
 * IllegalStateException.
 */
package com.norvelin.reflect_android.fragment;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;

public class ControllerFragment_ViewBinding implements Unbinder {
  private ControllerFragment target;

  /**
   * One field per bound button, holding the view only so unbind can remove its click listener.
   */
  private View view7f0a0084;

  private View view7f0a0062;

  private View view7f0a006a;

  private View view7f0a0076;

  private View view7f0a006c;

  private View view7f0a005c;

  private View view7f0a006b;

  public ControllerFragment_ViewBinding(ControllerFragment target, View source) {
    this.target = target;

    // The gesture area gets no listener here; the fragment installs its own touch listener on it.
    target.mGestureArea = Utils.findRequiredViewAsType(source, R.id.gesture_area, "field 'mGestureArea'", ConstraintLayout.class);
    View view;
    // findRequiredView throws if the id is missing from the layout, using the description string
    // to name the method in its message.
    view = Utils.findRequiredView(source, R.id.btn_up, "method 'upClick'");
    view7f0a0084 = view;
    // DebouncingOnClickListener ignores a further click until it re-enables itself on the main
    // thread, so rapid repeat taps can collapse into one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.upClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_down, "method 'downClick'");
    view7f0a0062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'leftClick'");
    view7f0a006a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "method 'rightClick'");
    view7f0a0076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_menu, "method 'menuClick'");
    view7f0a006c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_categories, "method 'categoriesClick'");
    view7f0a005c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.categoriesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_live, "method 'liveClick'");
    view7f0a006b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.liveClick();
      }
    });
  }

  @Override
  public void unbind() {
    ControllerFragment target = this.target;
    // Reading target into a local and clearing the field first makes a repeated unbind fail
    // instead of touching views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGestureArea = null;

    view7f0a0084.setOnClickListener(null);
    view7f0a0084 = null;
    view7f0a0062.setOnClickListener(null);
    view7f0a0062 = null;
    view7f0a006a.setOnClickListener(null);
    view7f0a006a = null;
    view7f0a0076.setOnClickListener(null);
    view7f0a0076 = null;
    view7f0a006c.setOnClickListener(null);
    view7f0a006c = null;
    view7f0a005c.setOnClickListener(null);
    view7f0a005c = null;
    view7f0a006b.setOnClickListener(null);
    view7f0a006b = null;
  }
}
