/*
 * Binds a VideoListFragment to its inflated layout. The constructor looks up four required views
 * by id, stores them in the fragment's fields, and attaches a debounced click listener to the
 * floating action button that calls the fragment's handler. unbind reverses this: it clears the
 * fields and the listener, and a second call throws.
 */
package com.norvelin.reflect_android.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class VideoListFragment_ViewBinding implements Unbinder {
  private VideoListFragment target;

  /**
   * Kept so that unbind can still detach the click listener after the fragment's button field is
   * nulled.
   */
  private View fabView;

  public VideoListFragment_ViewBinding(final VideoListFragment target, View source) {
    this.target = target;

    target.mEmptyState = Utils.findRequiredViewAsType(source, R.id.text_empty_state, "field 'mEmptyState'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_video_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LinearLayout.class);
    // Fetched once as a plain View so the same lookup serves both the cast field and the listener.
    View view = Utils.findRequiredView(source, R.id.fab, "field 'mFloatingActionButton' and method 'onFloatingActionButtonClick'");
    target.mFloatingActionButton = Utils.castView(view, R.id.fab, "field 'mFloatingActionButton'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFloatingActionButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    VideoListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeat call fail the null check above.
    this.target = null;

    target.mEmptyState = null;
    target.mRecyclerView = null;
    target.mLoadingView = null;
    target.mFloatingActionButton = null;

    fabView.setOnClickListener(null);
    fabView = null;
  }
}
