/*
 * Looks up the name text, profile image and background layout of an account row by id and stores
 * them in the holder. Unbind clears the fields again and may run only once.
 */
package com.norvelin.reflect_android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;

public class SwitchAccountsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SwitchAccountsAdapter.ViewHolder target;
    
    public SwitchAccountsAdapter$ViewHolder_ViewBinding(SwitchAccountsAdapter.ViewHolder target, View source) {
        this.target = target;
        
        target.tvName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'tvName'", TextView.class);
        target.ivProfile = Utils.findRequiredViewAsType(source, R.id.image_profile, "field 'ivProfile'", ImageView.class);
        // Throws if the row layout has no LinearLayout with this id, naming the field in the
        // message.
        target.llBackground = Utils.findRequiredViewAsType(source, R.id.LinearLayout_background, "field 'llBackground'", LinearLayout.class);
    }
    
    @Override
    public void unbind() {
        SwitchAccountsAdapter.ViewHolder target = this.target;
        // Target is nulled just below, so a repeated unbind ends here with an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.tvName = null;
        target.ivProfile = null;
        target.llBackground = null;
    }
}
