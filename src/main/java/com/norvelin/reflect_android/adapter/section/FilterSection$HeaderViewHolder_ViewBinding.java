/*
 * Finds the title text, expand icon and stroke layout of a filter section header by id and assigns
 * them to FilterSection.HeaderViewHolder's fields. The constructor does every lookup up front.
 * Unbind clears the fields once, and any later call throws because the target is already null.
 */
package com.norvelin.reflect_android.adapter.section;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvelin.reflect_android.R;

public class FilterSection$HeaderViewHolder_ViewBinding implements Unbinder {
  private FilterSection.HeaderViewHolder target;

  public FilterSection$HeaderViewHolder_ViewBinding(FilterSection.HeaderViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a wrong view type fails here, and the quoted field name appears in the
    // error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'tvTitle'", TextView.class);
    target.ivExpandIcon = Utils.findRequiredViewAsType(source, R.id.image_expand_icon, "field 'ivExpandIcon'", ImageView.class);
    target.llStroke = Utils.findRequiredViewAsType(source, R.id.linear_layout_stroke, "field 'llStroke'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FilterSection.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivExpandIcon = null;
    target.llStroke = null;
  }
}
