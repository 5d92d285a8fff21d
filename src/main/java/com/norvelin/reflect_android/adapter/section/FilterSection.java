/*
 * Builds one collapsible group of filter buttons inside a sectioned RecyclerView adapter. It has a
 * header row and one button row per FilterItem. The section keeps its own expanded flag, and the
 * item count is zero unless that flag is set. A header tap does not change the flag itself; it
 * only hands the section and its id to the listener, and setExpanded changes the flag. Each item's
 * selected flag, stored on the FilterItem, decides the button's tint when it is bound, and item
 * taps pass the whole list and a position to the listener.
 */
package com.norvelin.reflect_android.adapter.section;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.model.FilterItem;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.ArrayList;

public class FilterSection extends Section {

    private final Context context;
    private final int id;
    private final String title;
    /**
     * The list is not final because setList can swap it. Binding always reads whichever list is
     * current, including each item's selected flag.
     */
    private ArrayList<FilterItem> list;
    private final ClickListener clickListener;
    /**
     * Sections start collapsed, so at first only the header row is counted.
     */
    private boolean expanded = false;

    public interface ClickListener {
        void onItemClicked(ArrayList<FilterItem> list, int position);
        void onHeaderClicked(FilterSection section, int id);
    }

    public FilterSection(Context context, int id, String title, ArrayList<FilterItem> list, ClickListener clickListener) {
        // These layouts are inflated by the sectioned adapter and then handed to getItemViewHolder
        // and getHeaderViewHolder.
        super(SectionParameters.builder()
                .itemResourceId(R.layout.section_filter_item)
                .headerResourceId(R.layout.section_filter_header)
                .build());

        this.context = context;
        this.id = id;
        this.title = title;
        this.list = list;
        this.clickListener = clickListener;
    }

    /**
     * Only the flags on the items change here; rows already on screen keep their tint until they
     * are bound again.
     */
    public void clearSelected() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelected(false);
        }
    }

    @Override
    public int getContentItemsTotal() {
        // For example, a section with four filters counts four rows when expanded and none when
        // collapsed, so the sectioned adapter shows only its header.
        if (expanded) {
            return list.size();
        } else {
            return 0;
        }

    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<FilterItem> getList() {
        return list;
    }

    public void setList(ArrayList<FilterItem> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new FilterSection.ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterSection.ItemViewHolder itemHolder = (FilterSection.ItemViewHolder) holder;

        // Here position is the row's index within this section, so it indexes straight into list.
        FilterItem item = list.get(position);

        // A single empty state set matches every view state, so each ColorStateList applies one
        // fixed colour.
        ColorStateList colorAccent = new ColorStateList(
                new int[][] { new int[]{} }, new int[] {this.context.getColor(R.color.colorAccent) });

        ColorStateList colorDarkGreyBlue = new ColorStateList(
                new int[][] { new int[]{} }, new int[] {this.context.getColor(R.color.colorDarkGreyBlue) });

        itemHolder.btnFilterItem.setText(item.getName());

        // Selected items are tinted with the accent colour and the rest with dark grey-blue, so a
        // re-bind after any selection change shows the new state.
        if (item.isSelected()) {
            itemHolder.btnFilterItem.setBackgroundTintList(colorAccent);
        } else {
            itemHolder.btnFilterItem.setBackgroundTintList(colorDarkGreyBlue);
        }

        // The listener is set on every bind, so a recycled button always reports against the
        // current list. The position is read at tap time from the holder's place in the whole
        // adapter.
        itemHolder.btnFilterItem.setOnClickListener(view -> clickListener.onItemClicked(list, itemHolder.getAdapterPosition()));
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new FilterSection.HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        FilterSection.HeaderViewHolder headerHolder = (FilterSection.HeaderViewHolder) holder;

        ColorStateList colorAccent = new ColorStateList(
                new int[][] { new int[]{} }, new int[] {this.context.getColor(R.color.colorAccent) });

        ColorStateList colorPassiveGrey = new ColorStateList(
                new int[][] { new int[]{} }, new int[] {this.context.getColor(R.color.colorPassiveGrey) });

        ColorStateList colorLightGrey = new ColorStateList(
                new int[][] { new int[]{} }, new int[] {this.context.getColor(R.color.colorLightGrey) });

        headerHolder.tvTitle.setText(title);

        // Expanded headers get an up chevron with accent colour on the icon, title and stroke;
        // collapsed headers get a down chevron, passive grey on the icon and title, and light grey
        // on the stroke.
        if (expanded) {
            headerHolder.ivExpandIcon.setImageDrawable(this.context.getDrawable(R.drawable.ic_chevron_up));
            headerHolder.ivExpandIcon.setImageTintList(colorAccent);
            headerHolder.tvTitle.setTextColor(colorAccent);
            headerHolder.llStroke.setBackgroundTintList(colorAccent);
        } else {
            headerHolder.ivExpandIcon.setImageDrawable(this.context.getDrawable(R.drawable.ic_chevron_down));
            headerHolder.ivExpandIcon.setImageTintList(colorPassiveGrey);
            headerHolder.tvTitle.setTextColor(colorPassiveGrey);
            headerHolder.llStroke.setBackgroundTintList(colorLightGrey);
        }
    }

    /**
     * The class is non-static so its click handler can reach the section's clickListener and id.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_title) TextView tvTitle;
        @BindView(R.id.image_expand_icon) ImageView ivExpandIcon;
        @BindView(R.id.linear_layout_stroke) LinearLayout llStroke;

        HeaderViewHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
            // The enclosing section is passed on, so the listener can call setExpanded or
            // clearSelected on this exact instance.
            view.setOnClickListener(view1 -> { clickListener.onHeaderClicked(FilterSection.this, id); });
        }
    }

    /**
     * This holder sets no click listener of its own; onBindItemViewHolder sets one on the button
     * at each bind.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btn_filter_item) Button btnFilterItem;

        ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
