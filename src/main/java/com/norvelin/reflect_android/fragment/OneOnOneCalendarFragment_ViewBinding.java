/*
 * Finds OneOnOneCalendarFragment's three view fields by ID and routes clicks on the book button to
 * bookOnClick through a DebouncingOnClickListener, which ignores clicks that come in quick
 * succession. The button is kept in bookView so unbind can remove that listener; the listener's
 * anonymous class captures the fragment, so leaving it set would keep the fragment reachable from
 * the button after the fields are nulled.
 */
package com.norvelin.reflect_android.fragment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class OneOnOneCalendarFragment_ViewBinding implements Unbinder {
  private OneOnOneCalendarFragment target;

  private View bookView;

  @UiThread
  public OneOnOneCalendarFragment_ViewBinding(OneOnOneCalendarFragment target, View source) {
    this.target = target;

    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", MaterialCalendarView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_book, "field 'btnBook' and method 'bookOnClick'");
    target.btnBook = Utils.castView(view, R.id.btn_book, "field 'btnBook'", Button.class);
    bookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bookOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OneOnOneCalendarFragment target = this.target;
    // target is nulled first, so a second unbind throws here before touching bookView, which is
    // null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarView = null;
    target.recyclerView = null;
    target.btnBook = null;

    bookView.setOnClickListener(null);
    bookView = null;
  }
}
