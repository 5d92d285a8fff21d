/*
 * Connects the regular video holder's view fields to the views of one inflated cell and clears
 * them on unbind. It works the same way as the live holder's binder, but it also binds viewLive,
 * which only this holder uses as its "new" badge. The constructor runs from ButterKnife.bind
 * inside the holder's constructor. Every field it assigns must be nulled again in unbind.
 */
package com.norvelin.reflect_android.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;

public class VideoAdapter$VideoViewHolder_ViewBinding implements Unbinder {
  private VideoAdapter.VideoViewHolder target;

  /**
   * Fields are filled in the holder's declaration order. A missing id or a view of the wrong class
   * makes the lookup throw, and the quoted field name appears in the error.
   */
  public VideoAdapter$VideoViewHolder_ViewBinding(VideoAdapter.VideoViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_video_title, "field 'tvTitle'", TextView.class);
    target.tvInstructor = Utils.findRequiredViewAsType(source, R.id.text_instructor, "field 'tvInstructor'", TextView.class);
    target.tvLength = Utils.findRequiredViewAsType(source, R.id.text_length, "field 'tvLength'", TextView.class);
    target.tvTimeUntil = Utils.findRequiredViewAsType(source, R.id.text_time_until, "field 'tvTimeUntil'", TextView.class);
    target.tvLiveTime = Utils.findRequiredViewAsType(source, R.id.text_live_time, "field 'tvLiveTime'", TextView.class);
    target.ivVideoImage = Utils.findRequiredViewAsType(source, R.id.image_video_image, "field 'ivVideoImage'", ImageView.class);
    target.btnFavorite = Utils.findRequiredViewAsType(source, R.id.btn_favorite, "field 'btnFavorite'", ToggleButton.class);
    target.viewLive = Utils.findRequiredViewAsType(source, R.id.btn_live, "field 'viewLive'", Button.class);
    target.viewExplicit = Utils.findRequiredViewAsType(source, R.id.btn_explicit, "field 'viewExplicit'", Button.class);
    target.btnCountMeIn = Utils.findRequiredViewAsType(source, R.id.btn_count_me_in, "field 'btnCountMeIn'", Button.class);
    target.cardBg = Utils.findRequiredViewAsType(source, R.id.card_bg, "field 'cardBg'", ConstraintLayout.class);
    target.cellGradient = Utils.findRequiredViewAsType(source, R.id.cell_gradient, "field 'cellGradient'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoAdapter.VideoViewHolder target = this.target;
    // target is cleared on the first call, so any repeated unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references lets the cell's views be collected even if the holder object lives
    // on.
    target.tvTitle = null;
    target.tvInstructor = null;
    target.tvLength = null;
    target.tvTimeUntil = null;
    target.tvLiveTime = null;
    target.ivVideoImage = null;
    target.btnFavorite = null;
    target.viewLive = null;
    target.viewExplicit = null;
    target.btnCountMeIn = null;
    target.cardBg = null;
    target.cellGradient = null;
  }
}
