// Stand-in for sectionedrecyclerviewadapter's Section: an optional header followed by content items.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {
    private final SectionParameters mParameters;

    public Section(SectionParameters parameters) {
        mParameters = parameters;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Returns a bare holder, while the library's default throws unless a section with a header
     * overrides it.
     */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) { };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    public final boolean hasHeader() { return mParameters.headerResourceId != null; }

    public final int getSectionItemsTotal() { return getContentItemsTotal() + (hasHeader() ? 1 : 0); }

    final Integer getItemResourceId() { return mParameters.itemResourceId; }

    final Integer getHeaderResourceId() { return mParameters.headerResourceId; }
}
