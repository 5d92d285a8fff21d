/*
 * Looks up the three views of an instructor cell by id in the inflated row and stores them in the
 * holder's fields, and unbind later sets those fields back to null. The constructor fills the
 * fields, and unbind may run only once for each binding object.
 */
package com.norvelin.reflect_android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;

public class OneOnOneInstructorAdapter$ViewHolder_ViewBinding implements Unbinder {
    private OneOnOneInstructorAdapter.ViewHolder target;
    
    public OneOnOneInstructorAdapter$ViewHolder_ViewBinding(OneOnOneInstructorAdapter.ViewHolder target, View source) {
        this.target = target;
        
        // If the view is missing or of another type, the lookup throws with the quoted field
        // description in the message.
        target.instructorImage = Utils.findRequiredViewAsType(source, R.id.image_celebrity, "field 'instructorImage'", ImageView.class);
        target.instructorName = Utils.findRequiredViewAsType(source, R.id.text_celebrity, "field 'instructorName'", TextView.class);
        target.gradientView = Utils.findRequiredViewAsType(source, R.id.gradient_view, "field 'gradientView'", ImageView.class);
    }
    
    @Override
    public void unbind() {
        OneOnOneInstructorAdapter.ViewHolder target = this.target;
        // Target is cleared first, so a second unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.instructorImage = null;
        target.instructorName = null;
        target.gradientView = null;
    }
}
