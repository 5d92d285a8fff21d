// Stand-in for sectionedrecyclerviewadapter's SectionedRecyclerViewAdapter: lays out each section's header and items in order.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM_LOADED = 2;

    private final List<Section> mSections = new ArrayList<>();

    /**
     * Returns nothing here, while the library's addSection returns the tag it generates for the
     * section.
     */
    public void addSection(Section section) {
        mSections.add(section);
    }

    public SectionAdapter getAdapterForSection(Section section) {
        if (!mSections.contains(section)) throw new IllegalArgumentException("Section is not in this adapter");
        return new SectionAdapter(this, section);
    }

    int getSectionPosition(Section section) {
        int position = 0;
        for (Section s : mSections) {
            if (s == section) return position;
            position += s.getSectionItemsTotal();
        }
        throw new IllegalArgumentException("Section is not in this adapter");
    }

    private int sectionIndex(int position) {
        int start = 0;
        for (int i = 0; i < mSections.size(); i++) {
            int total = mSections.get(i).getSectionItemsTotal();
            if (position >= start && position < start + total) return i;
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    private Section getSectionForPosition(int position) {
        return mSections.get(sectionIndex(position));
    }

    public int getSectionItemViewType(int position) {
        Section section = getSectionForPosition(position);
        return section.hasHeader() && position == getSectionPosition(section) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM_LOADED;
    }

    public int getPositionInSection(int position) {
        Section section = getSectionForPosition(position);
        return position - getSectionPosition(section) - (section.hasHeader() ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : mSections) count += section.getSectionItemsTotal();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Gives each section two view types, even for the header and odd for items, which
        // onCreateViewHolder decodes. The library reserves six per section: header, footer,
        // loaded, loading, failed and empty.
        return sectionIndex(position) * 2 + (getSectionItemViewType(position) == VIEW_TYPE_HEADER ? 0 : 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = mSections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        int layout = header ? section.getHeaderResourceId() : section.getItemResourceId();
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section section = getSectionForPosition(position);
        if (getSectionItemViewType(position) == VIEW_TYPE_HEADER) {
            section.onBindHeaderViewHolder(holder);
        } else {
            section.onBindItemViewHolder(holder, getPositionInSection(position));
        }
    }
}
