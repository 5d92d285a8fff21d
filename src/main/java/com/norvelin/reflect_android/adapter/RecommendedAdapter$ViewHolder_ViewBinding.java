/*
 * Finds the five views of a recommended-video card by id in the inflated row and assigns them to
 * the matching holder fields, and unbind later sets them back to null. A binding object keeps its
 * holder only from the constructor until the first unbind call.
 */
package com.norvelin.reflect_android.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;

public class RecommendedAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RecommendedAdapter.ViewHolder target;
    
    public RecommendedAdapter$ViewHolder_ViewBinding(RecommendedAdapter.ViewHolder target, View source) {
        this.target = target;
        
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'tvTitle'", TextView.class);
        target.tvInstructor = Utils.findRequiredViewAsType(source, R.id.text_instructor, "field 'tvInstructor'", TextView.class);
        target.ivWorkoutImage = Utils.findRequiredViewAsType(source, R.id.image_workout_image, "field 'ivWorkoutImage'", ImageView.class);
        // The "new" marker is read as a Button, so the view with this id must be a Button or a
        // subclass, or else the lookup throws.
        target.viewNew = Utils.findRequiredViewAsType(source, R.id.btn_new, "field 'viewNew'", Button.class);
        target.cardBg = Utils.findRequiredViewAsType(source, R.id.card_bg, "field 'cardBg'", ConstraintLayout.class);
    }
    
    @Override
    public void unbind() {
        RecommendedAdapter.ViewHolder target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.tvTitle = null;
        target.tvInstructor = null;
        target.ivWorkoutImage = null;
        target.viewNew = null;
        target.cardBg = null;
    }
}
